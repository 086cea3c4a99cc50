/*
 * Builds an empty model tree by walking the description XML recursively. Each element child
 * becomes a ModelElement, and each collection child becomes a CollectionModelElement whose
 * template is built from that child's own subelements.
 */
package com.soldator.driver.model;

import com.soldator.util.xml.XMLElement;

import java.util.List;

/**
 * Makes empty models from their descriptions.
 */
public class ModelElementFactory {
	/**
	 * Returns the root element of a model of the description, without values.
	 */
	public static ModelElement create(int deviceID, String modelName, String modelVersion,
			ModelElementDescriptionStream description) {
		ModelElement root = new ModelElement(modelName);
		addElements(root, description.getRoot());
		return root;
	}

	private static void addElements(ModelElement parent, XMLElement description) {
		// Children with other tag names are skipped. Because addElement keys elements by name, a
		// later sibling with the same name replaces an earlier one.
		for (XMLElement child : (List<XMLElement>) description.getSubelements()) {
			if (child.getName().equals("collection")) {
				ModelElement template = new ModelElement(child.getAttribute("name"));
				addElements(template, child);
				parent.addElement(new CollectionModelElement(child.getAttribute("name"), template));
			} else if (child.getName().equals("element")) {
				ModelElement element = new ModelElement(child.getAttribute("name"));
				addElements(element, child);
				parent.addElement(element);
			}
		}
	}
}
