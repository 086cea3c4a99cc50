/*
 * Turns the differences between a model and the model as first read into device commands, and
 * pushes them all in one run of a named script fragment. commit goes through the maps in
 * description order. For a collection it compares item string forms to find removed and added
 * items, and fills the map's remove or add template from each item's fields. For a plain element
 * it emits the set template when the value changed. initialize must run before commit, because it
 * supplies the original model, the device data and any extra variables.
 */
package com.soldator.driver.model.mapper;

import com.soldator.driver.access.AccessException;
import com.soldator.driver.access.AccessResult;
import com.soldator.driver.access.ScriptFragment;
import com.soldator.driver.access.Script;
import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.ScriptParser;
import com.soldator.driver.data.DeviceCompositeData;
import com.soldator.driver.model.CollectionModelElement;
import com.soldator.driver.model.ModelElement;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the changes of a model to the device: the commands its maps make for each changed value
 * ($value) and each added or removed collection element ($field), sent as $commands (lines
 * separated by CR) by the driver fragment it names, with $option the option chosen:<pre>
 * &lt;outputmapper fragment="deploy_config" script="cli.xml"&gt;
 *   &lt;map element="hostname" set="hostname $value"/&gt;
 *   &lt;map element="interfaces" add="interface $name" remove="no interface $name"/&gt;
 * &lt;/outputmapper&gt;</pre>
 */
public class OutputMapper {
	private final XMLElement m_description;
	/**
	 * Script fragments by name, parsed once when the mapper is built. This map is empty when no
	 * scripts text is given, and commit then fails as soon as any command results.
	 */
	private final Map<String,Fragment> m_fragments;
	private String m_option;
	private DeviceCompositeData m_data;
	/**
	 * Extra variables copied into each push; commit's own "commands" and "option" keys override
	 * entries of the same name.
	 */
	private Map m_variables;
	private ModelElement m_original;

	public OutputMapper(String name, String text, String scripts) {
		m_description = new XMLDocument(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getCoreElement();
		if (m_description == null) {
			throw new RenditionUncheckedException("The output mapper " + name + " is not valid XML");
		}
		m_fragments = scripts == null ? new HashMap<String,Fragment>() : new ScriptParser().readFragments(
				new ByteArrayInputStream(scripts.getBytes(StandardCharsets.UTF_8)), m_description.getAttribute("script"));
	}

	public void setOption(String option) {
		m_option = option;
	}

	/**
	 * Sets the device data to write to, more variables for the fragment (may be null) and the model
	 * as it was read, which the changes are taken against.
	 */
	public void initialize(DeviceCompositeData data, Map variables, ModelElement model, ModelElement original) {
		m_data = data;
		m_variables = variables;
		m_original = original;
	}

	public void commit(ModelElement model) {
		List<String> commands = new ArrayList<String>();
		for (XMLElement map : (List<XMLElement>) m_description.getSubelements("map")) {
			ModelElement now = model.getContainedElement(map.getAttribute("element"));
			// Looked up in the original model at the same path, so both trees must have the
			// structure of the same description.
			ModelElement before = m_original.getContainedElement(map.getAttribute("element"));
			if (now instanceof CollectionModelElement) {
				// Items are compared by toString, so an item with a changed field counts as one
				// removal plus one addition: [{name=eth0}] changed to [{name=eth1}] gives "no
				// interface eth0" and then "interface eth1".
				List<String> old = strings((List) before.getValue());
				List<String> current = strings((List) now.getValue());
				// A map's removals are all emitted before its additions.
				for (Object element : (List) before.getValue()) {
					if (!current.contains(element.toString()) && map.getAttribute("remove") != null) {
						commands.add(fill(map.getAttribute("remove"), (ModelElement) element));
					}
				}
				for (Object element : (List) now.getValue()) {
					if (!old.contains(element.toString()) && map.getAttribute("add") != null) {
						commands.add(fill(map.getAttribute("add"), (ModelElement) element));
					}
				}
			} else if (now != null && !Objects.equals(now.getValue(), before.getValue()) && map.getAttribute("set") != null) {
				commands.add(map.getAttribute("set").replace("$value", String.valueOf(now.getValue())));
			}
		}
		// With no changes, the device is not contacted at all.
		if (commands.isEmpty()) {
			return;
		}
		Fragment fragment = m_fragments.get(m_description.getAttribute("fragment"));
		if (fragment == null) {
			throw new RenditionUncheckedException("No fragment " + m_description.getAttribute("fragment") + " to push the model");
		}
		Map variables = new HashMap();
		if (m_variables != null) {
			variables.putAll(m_variables);
		}
		// All commands go in one variable, joined by carriage-return characters; for example, two
		// changes give "hostname r1", a CR, then "interface eth1".
		variables.put("commands", String.join("\r", commands));
		// An unset option is passed as an empty string, so the variable is always defined.
		variables.put("option", m_option == null ? "" : m_option);
		Script script = new Script(Collections.singletonList(new ScriptFragment(fragment)));
		script.setVariables(variables);
		try {
			AccessResult result = m_data.getDeviceAccess().execute(script);
			// A timeout is raised as an unchecked failure carrying the result's error text; an
			// AccessException is wrapped the same way, so commit declares no checked exception.
			if (result.getTimeout()) {
				throw new RenditionUncheckedException(result.getError());
			}
		} catch (AccessException e) {
			throw new RenditionUncheckedException(e);
		}
	}

	private static List<String> strings(List elements) {
		List<String> strings = new ArrayList<String>();
		for (Object element : elements) {
			strings.add(element.toString());
		}
		return strings;
	}

	private static String fill(String template, ModelElement element) {
		// Each $word is looked up as a path inside the item, and unknown names stay in the text as
		// written. Example: "interface $name" with name=eth1 gives "interface eth1".
		Matcher m = Pattern.compile("\\$(\\w+)").matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			ModelElement field = element.getContainedElement(m.group(1));
			// quoteReplacement stops a $ or a backslash in a value from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(field == null ? m.group() : String.valueOf(field.getValue())));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
