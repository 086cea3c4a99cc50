package com.soldator.driver.data;

import com.soldator.driver.access.AccessException;
import com.soldator.driver.access.AccessResult;
import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.Script;
import com.soldator.driver.access.ScriptFragment;
import com.soldator.driver.access.ScriptParser;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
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
 * Each result is stored in the device data under its name.
 */
public class DeviceDataScriptUpdater implements DeviceDataUpdater {
	protected static final LogPrinter s_log = Log.getLog("Driver/Data");

	/** The steps of each script of the description, by script name, in file order. */
	protected Map<String,Vector<ExecutionStep>> m_executionSteps = new LinkedHashMap<String,Vector<ExecutionStep>>();

	/** The fragments of the script file, by name. */
	protected Map m_fragments = new LinkedHashMap();

	/** The script that updateData runs: the first of the description unless set. */
	protected String m_scriptName;

	private DeviceCompositeData m_data;
	private Map<String,String> m_output = new LinkedHashMap<String,String>();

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

	void setData(DeviceCompositeData data) {
		m_data = data;
	}

	/**
	 * Runs the script on the device: each command's fragment in turn, its output going to the
	 * command's results. A failing optional step is logged and skipped.
	 */
	public void updateData(Map variables) {
		Vector<ExecutionStep> steps = m_executionSteps.get(m_scriptName);
		if (steps == null) {
			throw new RenditionUncheckedException("The updater has no script " + m_scriptName);
		}
		m_output = new LinkedHashMap<String,String>();
		for (ExecutionStep step : steps) {
			try {
				for (ExecutionCommand command : (List<ExecutionCommand>) step.m_commands) {
					Fragment fragment = (Fragment) m_fragments.get(command.m_commandName);
					if (fragment == null) {
						throw new RenditionUncheckedException("The updater script has no fragment " + command.m_commandName);
					}
					Script script = new Script(Collections.singletonList(new ScriptFragment(fragment)));
					script.setVariables(variables);
					AccessResult result = m_data.getDeviceAccess().execute(script);
					if (result.getTimeout()) {
						throw new RenditionUncheckedException(result.getError());
					}
					for (String name : command.m_results) {
						m_output.put(name, result.getOutput(fragment.getName()));
						m_data.storeText(name, result.getOutput(fragment.getName()));
					}
				}
			} catch (AccessException | RuntimeException e) {
				if (!step.m_optional) {
					throw e instanceof RuntimeException ? (RuntimeException) e : new RenditionUncheckedException(e);
				}
				s_log.warn(this, "The optional step " + step.m_name + " failed: " + e.getMessage());
			}
		}
	}

	public Map getOutput() {
		return m_output;
	}

	/**
	 * Stores the whole output as the text a model reads, under the model tag (or the model name).
	 */
	public void pushOutputToModelText(String modelName, String modelTag) {
		String tag = modelTag != null ? modelTag : modelName;
		if (tag != null) {
			m_data.storeText(tag, String.join("\n", m_output.values()));
		}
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
