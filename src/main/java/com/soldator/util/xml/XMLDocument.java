package com.soldator.util.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A parsed XML document.
 */
public class XMLDocument {
	private XMLElement m_coreElement;

	/**
	 * Parses the document; a document that can't be parsed has no core element.
	 */
	public XMLDocument(InputStream in) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(in);
			m_coreElement = new XMLElement(doc.getDocumentElement());
		} catch (Exception e) {
			m_coreElement = null;
		}
	}

	/**
	 * Returns the root element, or null when the document could not be parsed.
	 */
	public XMLElement getCoreElement() {
		return m_coreElement;
	}
}
