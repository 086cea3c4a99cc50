package com.soldator.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An element of an XMLDocument.
 */
public class XMLElement {
	private final Element m_element;

	XMLElement(Element element) {
		m_element = element;
	}

	public String getName() {
		return m_element.getTagName();
	}

	/**
	 * Returns the text directly inside the element (CDATA included), or null when it has none.
	 */
	public String getText() {
		StringBuilder sb = null;
		for (Node n = m_element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				sb.append(n.getNodeValue());
			}
		}
		return sb == null ? null : sb.toString();
	}

	/**
	 * Returns the text of the element, trimmed when asked.
	 */
	public String getText(boolean trim) {
		String text = getText();
		return (text != null && trim) ? text.trim() : text;
	}

	/**
	 * Returns the attributes by name, in document order.
	 */
	public Map getAttributes() {
		Map<String,String> attributes = new LinkedHashMap<String,String>();
		NamedNodeMap nodes = m_element.getAttributes();
		for (int i = 0; i < nodes.getLength(); i++) {
			attributes.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeValue());
		}
		return attributes;
	}

	/**
	 * Returns the value of an attribute, or null when the element has none of that name.
	 */
	public String getAttribute(String name) {
		return m_element.hasAttribute(name) ? m_element.getAttribute(name) : null;
	}

	/**
	 * Returns the child elements.
	 */
	public List getSubelements() {
		return getSubelements(null);
	}

	/**
	 * Returns the child elements of a name (all of them for null).
	 */
	public List getSubelements(String name) {
		List<XMLElement> elements = new ArrayList<XMLElement>();
		for (Node n = m_element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
				elements.add(new XMLElement((Element) n));
			}
		}
		return elements;
	}
}
