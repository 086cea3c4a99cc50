package com.soldator.appserver.persistence;

/**
 * A class to map a CustomScript to a ConfigurationRule
 * 
 */
public class CustomScriptConfigRuleMapVO extends BaseVO {

	private Integer customScriptID;

	private Integer configRuleID;

	/**
	 * Leaves both IDs null until the setters are called.
	 */
	public CustomScriptConfigRuleMapVO() {
	}

	/**
	 * Copies both IDs; pOther must not be null. Sharing the Integer values is harmless because
	 * Integer is immutable.
	 */
	public CustomScriptConfigRuleMapVO(CustomScriptConfigRuleMapVO pOther) {
		this.setCustomScriptID(pOther.getCustomScriptID());
		this.setConfigRuleID(pOther.getConfigRuleID());
	}

	/**
	 * @return Returns the customScriptID.
	 */
	public Integer getCustomScriptID() {
		return customScriptID;
	}

	/**
	 * @param pCustomScriptID
	 *            The customScriptID to set.
	 */
	public void setCustomScriptID(Integer pCustomScriptID) {
		this.customScriptID = pCustomScriptID;
	}

	/**
	 * @return Returns the configRuleID.
	 */
	public Integer getConfigRuleID() {
		return configRuleID;
	}

	/**
	 * @param pConfigRuleID
	 *            The configRuleID to set.
	 */
	public void setConfigRuleID(Integer pConfigRuleID) {
		this.configRuleID = pConfigRuleID;
	}
}
