package com.soldator.driver.model;

import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The description of a model: its type and its elements, plain or collections of elements:<pre>
 * &lt;model name="DeviceInformation" type="configuration"&gt;
 *   &lt;element name="hostname"/&gt;
 *   &lt;collection name="interfaces"&gt;&lt;element name="name"/&gt;&lt;/collection&gt;
 * &lt;/model&gt;</pre>
 */
public class ModelElementDescriptionStream {
	private final XMLElement m_root;

	public ModelElementDescriptionStream(String name, String text) {
		m_root = new XMLDocument(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getCoreElement();
		if (m_root == null) {
			throw new RenditionUncheckedException("The model description " + name + " is not valid XML");
		}
	}

	/**
	 * Returns the type: "configuration" for a model read back from the device after a push.
	 */
	public String getModelType() {
		return m_root.getAttribute("type") != null ? m_root.getAttribute("type") : "";
	}

	XMLElement getRoot() {
		return m_root;
	}
}
