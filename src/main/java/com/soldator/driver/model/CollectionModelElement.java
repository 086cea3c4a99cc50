/*
 * Holds an ordered list of model elements that are built from one template element. The list is
 * both this element's value and its Collection view, so getValue, getElements, the add and remove
 * methods and the Collection methods all work on the same list. shuffleElementsToMatch reorders a
 * changed collection against an original by comparing string forms, and cloneStructure copies only
 * the template.
 */
package com.soldator.driver.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An element holding a list of elements made from its content template. Its value is the list,
 * and it is the collection of those elements itself.
 */
public class CollectionModelElement extends ModelElement implements Collection<ModelElement> {
	/**
	 * Items are made by deep-cloning this template; InputMapper does so once per pattern match.
	 */
	private final ModelElement m_contentTemplate;
	/**
	 * Not final because shuffleElementsToMatch swaps in a new list, so a list obtained earlier
	 * through getValue or getElements is then detached from this element.
	 */
	private List<ModelElement> m_list = new ArrayList<ModelElement>();

	public CollectionModelElement(String name, ModelElement contentTemplate) {
		super(name);
		m_contentTemplate = contentTemplate;
	}

	public ModelElement getContentTemplate() {
		return m_contentTemplate;
	}

	/**
	 * Gives ModelElement.getContainedElement the live list, so it can pick an item by numeric
	 * index.
	 */
	List<ModelElement> getElements() {
		return m_list;
	}

	/**
	 * Returns the live list, not a copy, so InputMapper clearing it empties the collection.
	 */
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
		// If either argument is not a collection, nothing changes.
		if (!(original instanceof CollectionModelElement) || !(changed instanceof CollectionModelElement)) {
			return;
		}
		// Works on a copy, so matched candidates can be taken out while the changed collection
		// keeps its list until the end.
		List<ModelElement> rest = new ArrayList<ModelElement>(((CollectionModelElement) changed).m_list);
		List<ModelElement> ordered = new ArrayList<ModelElement>();
		// Items are matched by toString, so items with equal field values count as the same, and
		// each candidate is used at most once. Example: original [a, b] and changed [b, c, a] give
		// [a, b, c].
		for (ModelElement element : ((CollectionModelElement) original).m_list) {
			for (ModelElement candidate : rest) {
				if (candidate.toString().equals(element.toString())) {
					ordered.add(candidate);
					// The removal is followed directly by break, so the loop's iterator is never
					// advanced after the list changes.
					rest.remove(candidate);
					break;
				}
			}
		}
		// Unmatched items follow the matched ones, in their own relative order.
		ordered.addAll(rest);
		((CollectionModelElement) changed).m_list = ordered;
	}

	public int size() { return m_list.size(); }
	public boolean isEmpty() { return m_list.isEmpty(); }
	public boolean contains(Object o) { return m_list.contains(o); }
	public Iterator<ModelElement> iterator() { return m_list.iterator(); }
	public Object[] toArray() { return m_list.toArray(); }
	public <T> T[] toArray(T[] a) { return m_list.toArray(a); }
	public boolean add(ModelElement e) { return m_list.add(e); }
	public boolean remove(Object o) { return m_list.remove(o); }
	public boolean containsAll(Collection<?> c) { return m_list.containsAll(c); }
	public boolean addAll(Collection<? extends ModelElement> c) { return m_list.addAll(c); }
	public boolean removeAll(Collection<?> c) { return m_list.removeAll(c); }
	public boolean retainAll(Collection<?> c) { return m_list.retainAll(c); }
	public void clear() { m_list.clear(); }

	/**
	 * The deep flag has no effect here: the template is always copied deeply, and the copy starts
	 * with an empty list.
	 */
	@Override
	public ModelElement cloneStructure(boolean deep) {
		return new CollectionModelElement(m_name, m_contentTemplate.cloneStructure(true));
	}

	@Override
	public String toString() {
		// Equal items in the same order give equal strings; shuffleElementsToMatch and
		// OutputMapper rely on this string form to compare items.
		return m_list.toString();
	}
}
