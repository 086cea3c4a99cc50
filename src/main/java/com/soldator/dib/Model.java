package com.soldator.dib;

import com.soldator.driver.model.ModelElement;

/**
 * A model of a device: the tree of its elements, from the root element.
 */
public class Model {
	private final int m_deviceId;
	private final ModelElement m_rootElement;

	public Model(int deviceId, ModelElement rootElement) {
		m_deviceId = deviceId;
		m_rootElement = rootElement;
	}

	public int getDeviceId() {
		return m_deviceId;
	}

	public ModelElement getRootElement() {
		return m_rootElement;
	}
}
