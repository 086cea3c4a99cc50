package com.soldator.appserver.flex.controllers;

import com.soldator.appserver.persistence.BaseVO;

import java.io.Serializable;
import java.util.List;

/**
 * What a controller's search gives the Flex client: the rows it shows (devices and device
 * groups) and the count of all matches.
 */
public class ControllerResult implements Serializable {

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
