package com.soldator.service.policymanager;

import java.util.ArrayList;
import java.util.List;

/**
 * One violated policy of a compliance check task's result: the policy, the event the check raised
 * and the rules of the policy the configuration violates.
 */
public class ComplianceTaskResultSection {
	private final String m_policyID;
	private final String m_policyName;
	private final String m_eventID;
	private final List<String> m_ruleIDs = new ArrayList<String>();
	private final List<String> m_ruleNames = new ArrayList<String>();

	ComplianceTaskResultSection(String policyID, String policyName, String eventID) {
		m_policyID = policyID;
		m_policyName = policyName;
		m_eventID = eventID;
	}

	void addRule(String ruleID, String ruleName) {
		m_ruleIDs.add(ruleID);
		m_ruleNames.add(ruleName);
	}

	public String getPolicyID() {
		return m_policyID;
	}

	public String getPolicyName() {
		return m_policyName;
	}

	public String getEventID() {
		return m_eventID;
	}

	/**
	 * @return the IDs of the violated rules, in the order of the result
	 */
	public List getRuleIDs() {
		return m_ruleIDs;
	}

	/**
	 * @return the names of the violated rules, in the order of getRuleIDs
	 */
	public List getRuleNames() {
		return m_ruleNames;
	}
}
