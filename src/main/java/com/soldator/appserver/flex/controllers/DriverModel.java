package com.soldator.appserver.flex.controllers;

import java.io.Serializable;

/**
 * A device driver as the Flex client lists it: its name and description.
 */
public class DriverModel implements Serializable {

	static final long serialVersionUID = 1L;

	private String name;
	private String description;

	public DriverModel() {
	}

	public DriverModel(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
