package com.soldator.driver.model.mapper;

import com.soldator.driver.data.DeviceCompositeData;
import com.soldator.driver.model.CollectionModelElement;
import com.soldator.driver.model.ModelElement;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a model from a text of the device data. Each map gives an element its pattern's first
 * group; for a collection each match makes an element whose fields take the groups in turn:<pre>
 * &lt;inputmapper source="configuration"&gt;
 *   &lt;map element="hostname" pattern="(?m)^hostname (\S+)"/&gt;
 *   &lt;map element="interfaces" pattern="(?m)^interface (\S+)" fields="name"/&gt;
 * &lt;/inputmapper&gt;</pre>
 */
public class InputMapper {
	public static final String MASK = "********";

	private final XMLElement m_description;
	private DeviceCompositeData m_data;
	private Pattern m_masking;

	public InputMapper(String name, String text) {
		m_description = new XMLDocument(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getCoreElement();
		if (m_description == null) {
			throw new RenditionUncheckedException("The input mapper " + name + " is not valid XML");
		}
	}

	public void setData(DeviceCompositeData data) {
		m_data = data;
	}

	/**
	 * Masks the values of the elements whose names match the pattern (a regex).
	 */
	public void setMasking(String masking) {
		m_masking = masking == null || masking.length() == 0 ? null : Pattern.compile(masking);
	}

	public void populate(ModelElement model) {
		Object text = m_data.getStoredDataByTag(m_description.getAttribute("source"));
		String source = text == null ? "" : text.toString();
		for (XMLElement map : (List<XMLElement>) m_description.getSubelements("map")) {
			ModelElement element = model.getContainedElement(map.getAttribute("element"));
			if (element == null) {
				throw new RenditionUncheckedException("The model has no element " + map.getAttribute("element"));
			}
			Matcher m = Pattern.compile(map.getAttribute("pattern")).matcher(source);
			if (element instanceof CollectionModelElement) {
				CollectionModelElement collection = (CollectionModelElement) element;
				((List) collection.getValue()).clear();
				String[] fields = map.getAttribute("fields").split(",");
				while (m.find()) {
					ModelElement item = collection.getContentTemplate().cloneStructure(true);
					for (int i = 0; i < fields.length && i < m.groupCount(); i++) {
						item.getContainedElement(fields[i].trim()).setValue(mask(fields[i].trim(), m.group(i + 1)));
					}
					collection.addModelElement(item);
				}
			} else {
				element.setValue(m.find() ? mask(element.getName(), m.group(m.groupCount() > 0 ? 1 : 0)) : null);
			}
		}
	}

	private String mask(String name, String value) {
		return value != null && m_masking != null && m_masking.matcher(name).matches() ? MASK : value;
	}
}
