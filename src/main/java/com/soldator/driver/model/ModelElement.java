package com.soldator.driver.model;

import com.soldator.driver.model.mapper.InputMapper;
import com.soldator.driver.model.mapper.OutputMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a model: a value, or named elements it contains.
 */
public class ModelElement {
	protected final String m_name;
	protected Object m_value;
	protected final Map<String,ModelElement> m_elements = new LinkedHashMap<String,ModelElement>();

	public ModelElement(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		return m_value;
	}

	public void setValue(Object value) {
		m_value = value;
	}

	public void addElement(ModelElement element) {
		m_elements.put(element.getName(), element);
	}

	/**
	 * Returns the element at a path of names separated by "." or "/" (a number picks an element
	 * of a collection), or null.
	 */
	public ModelElement getContainedElement(String path) {
		ModelElement element = this;
		for (String name : path.split("[./]")) {
			if (element instanceof CollectionModelElement && name.matches("\\d+")) {
				List<ModelElement> elements = ((CollectionModelElement) element).getElements();
				int index = Integer.parseInt(name);
				element = index < elements.size() ? elements.get(index) : null;
			} else {
				element = element.m_elements.get(name);
			}
			if (element == null) {
				return null;
			}
		}
		return element;
	}

	/**
	 * Fills the model from the device data through the mapper.
	 */
	public void populate(InputMapper mapper) {
		mapper.populate(this);
	}

	/**
	 * Writes the changes of the model to the device through the mapper.
	 */
	public void commit(OutputMapper mapper) {
		mapper.commit(this);
	}

	/**
	 * Returns a copy without values; deep copies the contained elements too.
	 */
	public ModelElement cloneStructure(boolean deep) {
		ModelElement clone = new ModelElement(m_name);
		if (deep) {
			for (ModelElement element : m_elements.values()) {
				clone.addElement(element.cloneStructure(true));
			}
		}
		return clone;
	}

	@Override
	public String toString() {
		if (m_elements.isEmpty()) {
			return String.valueOf(m_value);
		}
		StringBuilder sb = new StringBuilder("{");
		for (ModelElement element : m_elements.values()) {
			sb.append(sb.length() > 1 ? ", " : "").append(element.getName()).append('=').append(element);
		}
		return sb.append('}').toString();
	}
}
