/*
 * Serializable holder for a device group search outcome: the matched groups, a trail of parent
 * groups, and a duplicate-name flag. Each is read and written through plain accessors with no
 * copying or checks.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.DeviceGroupVO;

import java.io.Serializable;
import java.util.List;

public class DeviceGroupSearchResult implements Serializable{

	/**
	 * Pinned so that serialized instances stay readable while the field layout is unchanged.
	 */
	static final long serialVersionUID = 6933887574400337574L;
	
	private boolean containsDuplicationName;
	/**
	 * Both lists stay null until set. Getters hand back the stored reference, so changes to the
	 * returned list change this object.
	 */
	private List<DeviceGroupVO> result;
	private List<DeviceGroupVO> parentTrail;
	public boolean isContainsDuplicationName() {
		return containsDuplicationName;
	}
	public void setContainsDuplicationName(boolean containsDuplicationName) {
		this.containsDuplicationName = containsDuplicationName;
	}
	public List<DeviceGroupVO> getResult() {
		return result;
	}
	public void setResult(List<DeviceGroupVO> result) {
		this.result = result;
	}
	public List<DeviceGroupVO> getParentTrail() {
		return parentTrail;
	}
	public void setParentTrail(List<DeviceGroupVO> parentTrail) {
		this.parentTrail = parentTrail;
	}
	
	
}
