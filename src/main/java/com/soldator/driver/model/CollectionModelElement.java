package com.soldator.driver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An element holding a list of elements made from its content template. Its value is the list.
 */
public class CollectionModelElement extends ModelElement {
	private final ModelElement m_contentTemplate;
	private List<ModelElement> m_list = new ArrayList<ModelElement>();

	public CollectionModelElement(String name, ModelElement contentTemplate) {
		super(name);
		m_contentTemplate = contentTemplate;
	}

	public ModelElement getContentTemplate() {
		return m_contentTemplate;
	}

	List<ModelElement> getElements() {
		return m_list;
	}

	@Override
	public Object getValue() {
		return m_list;
	}

	public void addModelElement(ModelElement element) {
		m_list.add(element);
	}

	public void removeModelElement(int index) {
		m_list.remove(index);
	}

	/**
	 * Puts the elements of the changed collection that equal elements of the original in the
	 * original's order, ahead of the others.
	 */
	public static void shuffleElementsToMatch(ModelElement original, ModelElement changed) {
		if (!(original instanceof CollectionModelElement) || !(changed instanceof CollectionModelElement)) {
			return;
		}
		List<ModelElement> rest = new ArrayList<ModelElement>(((CollectionModelElement) changed).m_list);
		List<ModelElement> ordered = new ArrayList<ModelElement>();
		for (ModelElement element : ((CollectionModelElement) original).m_list) {
			for (ModelElement candidate : rest) {
				if (candidate.toString().equals(element.toString())) {
					ordered.add(candidate);
					rest.remove(candidate);
					break;
				}
			}
		}
		ordered.addAll(rest);
		((CollectionModelElement) changed).m_list = ordered;
	}

	@Override
	public ModelElement cloneStructure(boolean deep) {
		return new CollectionModelElement(m_name, m_contentTemplate.cloneStructure(true));
	}

	@Override
	public String toString() {
		return m_list.toString();
	}
}
