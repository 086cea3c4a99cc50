package com.soldator.driver.data;

import com.soldator.driver.access.ScriptParser;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An updater that runs a script of its description against the device. The description lists
 * scripts of steps of commands; each command names a fragment of the updater's script file and the
 * results its output gives:<pre>
 * &lt;description&gt;
 *   &lt;script name="updaterawdata"&gt;
 *     &lt;step name="..." optional="true"&gt;
 *       &lt;command name="show_config"&gt;&lt;result name="configuration"&gt;&lt;/result&gt;&lt;/command&gt;
 *     &lt;/step&gt;
 *   &lt;/script&gt;
 * &lt;/description&gt;</pre>
 */
public class DeviceDataScriptUpdater {
	protected static final LogPrinter s_log = Log.getLog("Driver/Data");

	/** The steps of each script of the description, by script name, in file order. */
	protected Map<String,Vector<ExecutionStep>> m_executionSteps = new LinkedHashMap<String,Vector<ExecutionStep>>();

	/** The fragments of the script file, by name. */
	protected Map m_fragments = new LinkedHashMap();

	/** The script that updateData runs: the first of the description unless set. */
	protected String m_scriptName;

	public DeviceDataScriptUpdater() {
	}

	/**
	 * Takes an init file of the component: its "description" or its "script" (fragments).
	 */
	public void init(String name, InputStream in, String fileName) {
		if ("script".equals(name)) {
			m_fragments = new ScriptParser().readFragments(in, fileName);
			return;
		}
		if (!"description".equals(name)) {
			return;
		}
		XMLElement root = new XMLDocument(in).getCoreElement();
		if (root == null) {
			s_log.error(this, "The updater description " + fileName + " is not valid XML");
			return;
		}
		for (XMLElement script : (List<XMLElement>) root.getSubelements("script")) {
			Vector<ExecutionStep> steps = new Vector<ExecutionStep>();
			for (XMLElement stepElement : (List<XMLElement>) script.getSubelements("step")) {
				ExecutionStep step = new ExecutionStep();
				step.m_name = stepElement.getAttribute("name");
				step.m_optional = "true".equals(stepElement.getAttribute("optional"));
				for (XMLElement commandElement : (List<XMLElement>) stepElement.getSubelements("command")) {
					ExecutionCommand command = new ExecutionCommand();
					command.m_commandName = commandElement.getAttribute("name");
					for (XMLElement result : (List<XMLElement>) commandElement.getSubelements("result")) {
						command.m_results.add(result.getAttribute("name"));
					}
					step.m_commands.add(command);
				}
				steps.add(step);
			}
			m_executionSteps.put(script.getAttribute("name"), steps);
			if (m_scriptName == null) {
				m_scriptName = script.getAttribute("name");
			}
		}
	}

	/**
	 * Picks the script of the description that updateData runs.
	 */
	public void setScriptName(String scriptName) {
		m_scriptName = scriptName;
	}

	/**
	 * A step of a script: commands run in order. A failing optional step doesn't fail the script.
	 */
	public static class ExecutionStep {
		public String m_name;
		public boolean m_optional;
		public List m_commands = new ArrayList();
	}

	/**
	 * A command of a step: the fragment it runs and the results its output gives.
	 */
	public static class ExecutionCommand {
		public String m_commandName;
		public List<String> m_results = new ArrayList<String>();
	}
}
