package com.soldator.service.policymanager;

import java.util.ArrayList;
import java.util.List;

/**
 * The violated policies of a compliance check task's result (the format
 * CheckConfigPolicyComplianceTaskResultTokenizer describes; the header of this version is
 * "Version7FormatFlag").
 */
public class PolicyComplianceTaskResult {
	private final List<ComplianceTaskResultSection> m_sections = new ArrayList<ComplianceTaskResultSection>();

	/**
	 * @param taskResult the whole result of the task; without CONFIG_INDICATOR it has no section
	 * @throws java.util.NoSuchElementException when a section ends before its rule
	 */
	public PolicyComplianceTaskResult(String taskResult) {
		int start = taskResult.indexOf(CheckConfigPolicyComplianceTaskResultTokenizer.CONFIG_INDICATOR);
		if (start < 0) {
			return;
		}
		CheckConfigPolicyComplianceTaskResultTokenizer toker = new CheckConfigPolicyComplianceTaskResultTokenizer(
			taskResult.substring(start + CheckConfigPolicyComplianceTaskResultTokenizer.CONFIG_INDICATOR.length()));
		if (toker.hasNext()) {
			// the header
			toker.nextData();
		}
		while (toker.hasNext()
			&& toker.next().equals(CheckConfigPolicyComplianceTaskResultTokenizer.SECTION_SEPARATOR)) {
			ComplianceTaskResultSection section = new ComplianceTaskResultSection(toker.nextData(),
				toker.nextData(), toker.nextData());
			section.addRule(toker.nextData(), toker.nextData());
			while (!toker.next().equals(CheckConfigPolicyComplianceTaskResultTokenizer.SECTION_SEPARATOR)) {
				section.addRule(toker.nextData(), toker.nextData());
			}
			m_sections.add(section);
		}
	}

	/**
	 * @return the violated policies (ComplianceTaskResultSection), none when the configuration
	 *         is in compliance
	 */
	public List getSections() {
		return m_sections;
	}
}
