package com.soldator.appserver;

import com.soldator.appserver.persistence.BaseVO;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for device search results: one page of the matches and the count of all
 * of them.
 */
public class DeviceSearchResult implements Serializable {

	static final long serialVersionUID = 1L;

	private int total;
	private List<BaseVO> returnList;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<BaseVO> getReturnList() {
		return returnList;
	}
	public void setReturnList(List<BaseVO> returnList) {
		this.returnList = returnList;
	}
}
