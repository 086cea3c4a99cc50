package com.soldator.util;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;
import com.soldator.util.xml.XMLDocument;
import com.soldator.util.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds a flat, insertion-ordered map from element name to its data, and renders it back as one
 * XML document under a single TaskXML root. Each name can appear only once at the top level; a
 * second element with the same name replaces the first.
 */
public class TaskXMLUtil 
{
	private Map m_XMLMap;
	public static final String LAST_EXECUTION_STATUS = "last_execution_status";
	public static final String SESSION_LOG = "session_log";
	public static final String EXCEPTION = "exception";
	public static final String ERROR_MESSAGE = "error_message";
	public static final String TASK_RESULT_MESSAGE = "task_result_message";
	private static final String XML = "TaskXML";
	
	private static LogPrinter sLog = Log.getLog("System/Util");

	
	public TaskXMLUtil()
	{
		m_XMLMap = new LinkedHashMap();
	}
	
	/**
	 * Each top-level child of the parsed root becomes one map entry, so duplicate sibling names
	 * keep only the last one. A null or empty string leaves the map empty, because the conversion
	 * then returns an empty list.
	 */
	public TaskXMLUtil(String xml)
	{
		m_XMLMap = new LinkedHashMap();
		
		List elems = convertStringToXMLElements("XML", xml);
		
		for(int i = 0; i < elems.size(); i++)
			parseXML((XMLElement) elems.get(i));
	}
	
	/**
	 * Returns the children of the parsed root. Input without a leading XML declaration is wrapped
	 * in a root first, so bare fragments such as "<a/><b/>" still parse as one document. Returns
	 * an empty list for null or empty input, and null when the parser yields no root.
	 */
	private List convertStringToXMLElements(String element, String xml) throws RenditionUncheckedException
	{
		List elems = new ArrayList();
		
		if(xml != null && xml.length() > 0)
		{
			// Input starting with the declaration is parsed as is, so its own root's children are
			// returned. A fragment that already starts with the element's own tag is wrapped in
			// <XML> instead, so that tag survives as a child rather than being taken for the root.
			if(xml.indexOf("<?xml version") != 0)
			{
				if(xml.indexOf("<" + element) == 0)
					xml = "<XML>" + xml + "</XML>";
				else
					xml = "<" + element + ">" + xml + "</" + element + ">";
			}

			int length = xml.length();
			char[] buf = new char[length];
			
			//Strip characters outside the accepted range
			int bufI = 0;
			for(int i = 0; i < length; i++)
			{
				char ch = xml.charAt(i);
                // Keeps tab, line feed, carriage return and characters from 0x20 to 0xfffd.
                // Other control characters and the non-characters 0xfffe and 0xffff are dropped.
                if(((ch >= 0x20) && (ch <= 0xfffd)) ||
                   (ch == 0xd) ||
                   (ch == 0xa) ||         
                   (ch == 0x9))
                {
                    buf[bufI++] = ch;
                }
			}

			xml = new String(buf, 0, bufI);
			
			// From here on a parse that finds no root returns null rather than an empty list, and
			// callers that loop over the result will fail on it.
			elems = null;
			
			//Parse the xml
			InputStream is = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
			XMLDocument doc = new XMLDocument(is);
				
			XMLElement root = null;

			root = doc.getCoreElement();
			
			if(root != null)
			{
				elems = root.getSubelements();
				if(elems == null)
					throw new RenditionUncheckedException("Illegal XML could not be parsed: '" + xml + "'"); 
			}
		}
			
		if(sLog.atDebug())
			sLog.debug(this, "'" + xml + "' converted to " + elems);
		return elems;
	}

	private void parseXML(XMLElement element)
	{	
		XMLData xd;
		
		if(element != null)
		{
			xd = new XMLData(element);
			m_XMLMap.put(xd.getName() , xd);
		}
	}
	
	public void addToElement(String element, String value)
	{
		addToElement(element, value, false);
	}
	
	/**
	 * Appends to an existing entry, or creates the entry through setElement if the name is new. A
	 * null value does nothing. Text, or any value not starting with "<", is merged into one CDATA
	 * block. Markup is parsed and added as child elements.
	 */
	public void addToElement(String element, String value, boolean asCData)
	{
		if(value != null)
		{
			//Get the element data
			Object ob = m_XMLMap.get(element);
			
			if(ob != null)
			{
				if(asCData)
				{
					//Convert xml charaters to entities
					value = translateChars(value, true);
				}

				if(ob instanceof String) //Its a single element
				{
					//Append the value to the string element
					value = ob.toString() + value;
					//Reset the string element in the map
					m_XMLMap.put(element , value);
				}
				else //Its an XMLData element
				{
					XMLData xd = (XMLData) ob;
					
					// The existing text is read through getText, which removes its CDATA wrapper,
					// and is then wrapped again together with the new value. This keeps the text
					// as a single block instead of nested CDATA sections.
					if(asCData || value.indexOf("<") != 0)
					{
						//Add as a cdata element
						xd.setText("<![CDATA[" + (xd.getText() != null ? xd.getText() : "") + value.toString() + "]]>");
					}
					else //Add as child elements
					{
						List elems = null;
						
						//Convert the xmlString to XMLElements
						elems = convertStringToXMLElements(element, value);
						
						//Add the sub elements to the existing XMLData
						for(int i = 0; i < elems.size(); i++)
						{
							XMLData axd = new XMLData((XMLElement) elems.get(i));
							xd.add(axd);
						}	
					}
					//Reset the updated XMLData in the map
					m_XMLMap.put(element , xd);
				}
			}
			else
			{
				//Create a new element
				setElement(element, value, asCData);
			}
		}
	}
	
	/**
	 * Values that are null or start with "<" after trimming are ignored. An unknown element is
	 * created empty first, so that an XMLData entry exists to hold the attribute.
	 */
	public void setAttribute(String element, String attribute, String value)
	{
		if(!(value == null || value.trim().indexOf("<") == 0))
		{
			//Get the element data
			Object ob = m_XMLMap.get(element);
			if(ob == null)
			{
				//Create a new element
				setElement(element, "");
				ob = m_XMLMap.get(element);
			}
			
			if(ob instanceof String) //Its a single element a string
			{
				//Append the value to the string element
				value = ob.toString() + value;
				//Reset the string element in the map
				m_XMLMap.put(element , value);
			}
			else //Its an XMLData element
			{
				XMLData xd = (XMLData) ob; 
				
				Map attributes = xd.getAttributes();
				
				attributes.put(attribute, value);				
			}	
		}
	}
	
	/**
	 * With convertTo true, special characters are escaped. Otherwise entities are turned back into
	 * characters. The decode step replaces &amp; last, so text such as "&amp;lt;" decodes to
	 * "&lt;" and not further.
	 */
	private String translateChars(String value, boolean convertTo)
	{
		if(sLog.atDebug())
			sLog.debug(this, "Translating '" + value + "'");

		if(value != null)
		{
			if(convertTo)
			{
				// With "a<b" the escape gives "a&lt;b". If "&" were replaced after "<", the result
				// would be "a&amp;lt;b".
				value = value.replaceAll("&", "&amp;"); //ampersand must be replaced first so it doesn't replace rep all other begging '&'
				value = value.replaceAll("<", "&lt;");
				value = value.replaceAll(">", "&gt;");
				value = value.replaceAll("\"", "&quot;");
				value = value.replaceAll("'", "&apos;");
			}
			else
			{
				value = value.replaceAll("&apos;", "'");
				value = value.replaceAll("&quot;", "\"");
				value = value.replaceAll("&gt;", ">");
				value = value.replaceAll("&lt;", "<");
				value = value.replaceAll("&amp;", "&");
			}
		}
		
		if(sLog.atDebug())
			sLog.debug(this, "Translated to '" + value + "'");
			
		return value;
	}
	
	/**
	 * Casts the entry to XMLData, so an entry stored as a String by addToElement or setAttribute
	 * throws ClassCastException here and in the other cast-only getters.
	 */
	public boolean hasElementText(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null)
		{
			XMLData xd = (XMLData) ob;
			
			return xd.hasText();
		}
		return false;
	}
	
	public boolean hasElement(String element)
	{
		return m_XMLMap.containsKey(element);
	}
	
	//Returns a set of all the elements
	public Set getAllElements() 
	{
		return m_XMLMap.keySet();
	}
	
	public String getElement(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null)
		{
			XMLData xd = (XMLData) ob;
			return xd.toString();
		}
		
		return "";
	}
	
	public void setElement(String element)
	{
		setElement(element, null, false);
	}
	
	public void setElement(String element, String value)
	{
		setElement(element, value, false);
	}
	
	/**
	 * Replaces any existing entry with the given text, or, when the value starts with "<" and
	 * asCData is false, parses the markup and adds it as children of the entry. A null value is
	 * treated as empty, and empty text is stored without a CDATA wrapper.
	 */
	public void setElement(String element, String value, boolean asCData)
	{
		XMLData xd = null;

		if(value == null)
			value = "";

		if(asCData)
		{
			//Convert xml charaters to entities
			value = translateChars(value, true);
		}
		
		//The element doesn't exist in the file so create it.
		if(!m_XMLMap.containsKey(element))
		{
			xd = new XMLData(element, null);
			m_XMLMap.put(element, xd);
		}
		
		if(asCData || value.indexOf("<") != 0)
		{
			if(!value.equals(""))
				xd = new XMLData(element, "<![CDATA[" + value + "]]>");
			else
				xd = new XMLData(element, value);
		
			//Put the new element data into the map
			m_XMLMap.put(element, xd);
		}
		else
		{
			List elems = null;

			//Convert the xmlString to XMLElements
			elems = convertStringToXMLElements(element, value);
			
			//Add the sub elements to the existing XMLData
			for(int i = 0; i < elems.size(); i++)
			{
				xd = new XMLData((XMLElement) elems.get(i));
				
				XMLData oxd = (XMLData) m_XMLMap.get(element);
				
				if(oxd != null)
				{
					oxd.add(xd);
					//Put the new element data into the map
					m_XMLMap.put(element, oxd);
				}
				else //Put the new element data into the map
					m_XMLMap.put(element, xd);
			}	
		}
	}
	
	/**
	 * Fails fast on a blank element or attribute name. A missing element is created with no text,
	 * so it renders as a self-closing tag that carries the attribute.
	 */
	public void setElementAttribute(String element, String attributeName, String attributeValue)
    {
         XMLData xd = null;

        if(element == null || element.equals(""))
        {
            throw new RenditionUncheckedException("Element must not be blank.");
        }

        if(attributeName == null || attributeName.equals(""))
        {
            throw new RenditionUncheckedException("Element attribute must not be blank.");
        }

        //If the element doesn't exist in the file create it.
        xd = (XMLData) m_XMLMap.get(element);
        if (xd == null)
        {
            xd = new XMLData(element, null);

            //Put the new element data into the map
            m_XMLMap.put(element, xd);
        }

        if(xd != null)
            xd.setElementAttributes(attributeName, attributeValue);
    }
	
	public String getElementName(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null)
		{
			XMLData xd = (XMLData) ob;
			return xd.getName();
		}
		
		return null;
	}
	
	/**
	 * Returns the text with its CDATA wrapper removed and entities decoded, which undoes the
	 * escaping applied by the asCData setters. Returns "" for an unknown element.
	 */
	public String getElementText(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		String value = "";
		if(ob != null)
		{
			XMLData xd = (XMLData) ob;
			
			value = xd.getText();
				
			//Convert the xml entites to chars
			value = translateChars(value, false);
		}
		
		return value;
	}

	public boolean hasAttributes(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null && ob instanceof XMLData)
		{
			XMLData xd = (XMLData) ob;
			
			return xd.hasAttributes();
		}
		return false;
	}

	public Map getAttributes(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null && ob instanceof XMLData)
		{
			XMLData xd = (XMLData) ob;
			return xd.getAttributes();
		}
		return null;
	}

	public String getAttribute(String element, String attribute)
	{
		Map attributes = getAttributes(element);
		if(attributes != null)
			return (String)attributes.get(attribute);
		else
			return null;
	}
	
	public String[] getAttributeNames(String element)
	{
		Map attributes = getAttributes(element);
		if(attributes != null)
		{
			String[] names = new String[attributes.size()]; 
			Set keys = attributes.keySet();
			int i = 0;
			for (Iterator it = keys.iterator(); it.hasNext();)
				names[i++] = (String) it.next();
			return names;
		}
		else
			return new String[] {};
	}

	public boolean hasSubElements(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null)
		{
			XMLData xd = (XMLData) ob;
			
			return xd.hasSubElements();
		}
		
		return false;
	}
	
	public int getSubElementCount(String element)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob != null)
		{
			XMLData xd = (XMLData) ob;
			
			return xd.getSubElementsSize();
		}
		
		return 0;
	}
	
	public String getSubElementName(String element, int index)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd.hasSubElements())
			{
			
				// The upper bound allows index == size, so that value reaches List.get and throws
				// there instead. The same check is used in the other index-based accessors below;
				// getSubElement checks against size-1.
				if(index < 0 || index > (xd.getSubElementsSize()))
					throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
				
				List sl = xd.getSubElements();
				XMLData sxd = (XMLData) sl.get(index);
				
				return sxd.getName();
			}
		}
		
		return null;
	}
	
	public boolean hasSubElementText(String element, int index)
	{
		String s = getSubElementText(element, index);
		if (s != null)
			return true;
		else
			return false;
	}
	
	public String getSubElementText(String element, int index)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd.hasSubElements())
			{
				if(index < 0 || index > (xd.getSubElementsSize()))
					throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
				
				List sl = xd.getSubElements();
				XMLData sxd = (XMLData) sl.get(index);
				
				return sxd.getText();
			}
		}
		
		return null;
	}
	
	public String getSubElementTextBySubElementName(String element, String subElementName)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd != null)
			{
				List sl = xd.getSubElements();
				
				for (Iterator it = sl.iterator(); it.hasNext();) 
				{
					XMLData sdx = (XMLData) it.next();
					if(sdx.m_name.equals(subElementName))
						return sdx.getText();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns one TaskXMLUtil for each child of the first sub-element with a matching name. Each
	 * child's XML is parsed again into a new instance.
	 */
	public List getSubElementAttributesBySubElementName(String element, String subElementName)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd != null)
			{
				List sl = xd.getSubElements();
				
				for (Iterator it = sl.iterator(); it.hasNext();) 
				{
					XMLData sxd = (XMLData) it.next();
					if(sxd.m_name.equals(subElementName))
					{
						List xdElems = sxd.getSubElements();
						
						if(xdElems != null)
						{
							List tElems = new ArrayList(xdElems.size());
							
							for (Iterator jt = xdElems.iterator(); jt.hasNext();) 
							{
								XMLData exd = (XMLData) jt.next();
								// The child's toString has no declaration, so the new instance
								// wraps it and stores the child itself under its own name.
								tElems.add(new TaskXMLUtil(exd.toString()));
							}
							return tElems;
						}
					}
				}
			}
		}
		return null;
	}
	
	public String getSubElementTextByAttributeValue(String element, String subElementName, String attributeName, String attributeValue)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd != null)
			{
				List sl = xd.getSubElements();
				
				for (Iterator it = sl.iterator(); it.hasNext();) 
				{
					XMLData sdx = (XMLData) it.next();
					if(sdx.m_name.equals(subElementName))
					{
						String attribute = (String) sdx.getAttributes().get(attributeName);
						
						if((attribute != null) && attribute.equalsIgnoreCase(attributeValue))
						{
							return sdx.getText();
						}	
					}
				}
			}
		}
		return null;
	}

	public boolean hasSubElementAttributes(String element, int index)
	{
		Map se = getSubElementAttributes(element, index);
		if (se != null && !se.isEmpty())
			return true;
		else 
			return false;
	} 
	
	public Map getSubElementAttributes(String element, int index)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd.hasSubElements())
			{
				if(index < 0 || index > (xd.getSubElementsSize()))
					throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
				
				List sl = xd.getSubElements();
				XMLData sxd = (XMLData) sl.get(index);
				
				return sxd.getAttributes();
			}
		}
		
		return null;
	}

	public String[] getSubElementAttributeNames(String element, int index)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd.hasSubElements())
			{
				if(index < 0 || index > (xd.getSubElementsSize()))
					throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
				
				List sl = xd.getSubElements();
				XMLData sxd = (XMLData) sl.get(index);

				Map attributes = sxd.getAttributes();
				if(attributes != null)
				{
					String[] names = new String[attributes.size()]; 
					Set keys = attributes.keySet();
					int i = 0;
					for (Iterator it = keys.iterator(); it.hasNext();)
					{
						// i never passes names.length while iterating the map's own keys, so every
						// slot is filled.
						if(i <= names.length)
							names[i] = (String) it.next();
						i++;
					}
					return names;
				}
			}
		}
		
		return new String[] {};
	}

	public TaskXMLUtil getSubElement(String element, int index)
	{
		XMLData xd = (XMLData) m_XMLMap.get(element);
		
		TaskXMLUtil ixml = null;
		
		if(xd != null && xd.hasSubElements())
		{
			if(index < 0 || index > (xd.getSubElementsSize()-1))
				throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
			
			List sl = xd.getSubElements();
			
			XMLData sxd = (XMLData) sl.get(index);
			
			if(sxd != null)
				ixml = new TaskXMLUtil(sxd.toString());
		}
		
		return ixml;
	}
	
	public String getSubElementAttribute(String element, int index, String attribute)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd.hasSubElements())
			{
				if(index < 0 || index > (xd.getSubElementsSize()))
					throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
				
				List sl = xd.getSubElements();
				XMLData sxd = (XMLData) sl.get(index);
				
				Map attributes = sxd.getAttributes();
				
				if(attributes != null)
					return (String) attributes.get(attribute);
			}
		}
		
		return null;
	}
		
	public String getSubElementAttributeByElementName(String element, String subElement, String attribute)
	{
		XMLData xd = (XMLData) m_XMLMap.get(element);
		
		if(xd != null)
		{	
			XMLData sxd = xd.getSubElement(subElement);
			if(sxd != null)
			{
				Map attributes = sxd.getAttributes();
				return (String)attributes.get(attribute);
			}
		}
		return null;
	}

	/**
	 * Adds a new sub-element even when one with the same name already exists, and returns its
	 * position in the list, or -1 if it was not added.
	 */
	public int setSubElement(String element, String subElement, String value)
	{
		XMLData xd = (XMLData) m_XMLMap.get(element);
		if(xd == null) //Element doesn't exist so create it
		{
			xd = new XMLData(element, null);
			m_XMLMap.put(element, xd);
		}
		
		XMLData axd = new XMLData(subElement, value);
		//Return the position of the added element
		return xd.add(axd);		
	}
	
	public void setSubElementAttribute(String element, int index, String attributeName, String attributeValue)
	{
		//Get the element data
		Object ob = m_XMLMap.get(element);
		
		if(ob instanceof XMLData) //Its an XMLData element
		{
			XMLData xd = (XMLData) ob;
			
			if(xd.hasSubElements())
			{
				if(index < 0 || index > (xd.getSubElementsSize()))
					throw new IndexOutOfBoundsException("Requested index " + index + " is larger then subElements list size: " + xd.getSubElementsSize());
				
				List sl = xd.getSubElements();
				XMLData sxd = (XMLData) sl.get(index);
				
				Map attributes = sxd.getAttributes();
				if(attributes == null)
				{
					attributes = new LinkedHashMap();
					sxd.setAttributes(attributes);
				}
				
				attributes.put(attributeName, attributeValue);
			}
		}
	}

	/**
	 * Sets the attribute on the first sub-element with that name. If sub-elements exist but none
	 * match, the attribute goes on the parent element instead. If the element has no sub-elements,
	 * a new one is created with the attribute set.
	 */
	public void setSubElementAttributeBySubElementName(String element, String subElementName, String attributeName, String attributeValue) 
	{
		XMLData xd = (XMLData) m_XMLMap.get(element);
		if(xd == null) //Element doesn't exist so create it
		{
			xd = new XMLData(element, null);
			m_XMLMap.put(element, xd);
		}

		//Now check if we have subelements
		if(xd.hasSubElements())
		{
			List sl = xd.getSubElements();
			boolean found = false;
			Iterator it = sl.iterator();
			while (it.hasNext())
			{//Look for a subelement with exactly this name
				XMLData sxd = (XMLData) it.next();
				if(sxd.m_name.equals(subElementName))
				{
					sxd.setElementAttributes(attributeName, attributeValue);
					found = true;
					break;
				}
			}
			if(!found)
			{//Subelements exist but none with this name,
				//so set the attribute on the element itself
				Map attributes = new LinkedHashMap();
				attributes.put(attributeName, attributeValue);
				xd.setAttributes(attributes);
			}
		}
		else
		{//No subelements
			//Add the subelement
			xd.setSubElement(subElementName, null);
			XMLData sxd = xd.getSubElement(subElementName);
			if(sxd == null)
			{
				sxd = new XMLData(subElementName, null);
				//dont add, we added it through xd earlier on
			}
			Map attributes = new LinkedHashMap();
			attributes.put(attributeName, attributeValue);
			sxd.setAttributes(attributes);
		}
	}

	public int size()
	{
		return m_XMLMap.size();
	}
	
	public String toString()
	{
		return toXML();
	}	
	    
	/**
	 * Top-level entries are written in insertion order. Entries stored as plain Strings are
	 * written raw, with no tags around them.
	 */
	public String toXML()
	{
		Object elKey = null;
		Object el = null;
		StringBuffer xml = new StringBuffer();
		Set keys = m_XMLMap.keySet();
		
		xml.append("<?xml version=\"1.0\"?>" + "<").append(XML).append(">");
		for (Iterator it = keys.iterator(); it.hasNext();)
		{
			elKey = it.next();
			el = m_XMLMap.get(elKey);
			
			xml.append(el);
		}
		
		xml.append("</").append(XML).append(">");
				
		return xml.toString();
	}
	
	/**
	 * Stores element text still wrapped in CDATA as given. Attribute values are escaped when
	 * written.
	 */
	protected class XMLData
	{
		private String m_name;
		private String m_text;
		private Map m_attributes;
		private List m_subElements;
		
		protected XMLData(String elementName, String value)
		{
			m_name = elementName;
			m_text = value;
			m_attributes = null;
			m_subElements = new ArrayList();			
		}
		
		/**
		 * Parsed text is always wrapped in CDATA so that toString can write it back without
		 * escaping. This does not hold if the text itself contains "]]>".
		 */
		protected XMLData(XMLElement element)
		{
			m_name = element.getName();
			
			//If text exists put it in CDATA
			String text = element.getText();
			if(text != null)
				m_text = "<![CDATA[" + element.getText() + "]]>";
			
			m_attributes = element.getAttributes();
			
			//Init the subElements list
			m_subElements = new ArrayList();
			
			//Parse the sub elements
			parseSubElements(element.getSubelements());
		}
		
		protected int add(XMLData xd)
		{
			//Get the position of the added element
			if(xd != null && m_subElements.add(xd))
			{
				// indexOf finds the first equal entry. XMLData keeps object identity for equality,
				// so this is the position just added.
				return m_subElements.indexOf(xd);
			}
			
			return -1;
		}
		
		protected void setSubElement(String elementName, String value)
		{
			XMLData xd = new XMLData(elementName, value);
			m_subElements.add(xd);
		}
		
		protected Map getAttributes()
		{
			if(m_attributes == null)
				m_attributes = new LinkedHashMap();
			
			return m_attributes;
		}
		
		protected String getName()
		{
			return m_name;
		}
		
		protected String getText()
		{
			String text = m_text;
				
			//Pull the text out of the CDATA
			if(text != null && text.indexOf("<![CDATA[") == 0)
			{
				// lastIndexOf is used so the closing marker found is the last one, which keeps any
				// "]]>" inside the text.
				int end = text.lastIndexOf("]]>", text.length());
				if(end == -1)
					throw new RenditionUncheckedException("Could not locate the end of the CDATA block in '" + text + "'");
					
				text = text.substring("<![CDATA[".length(), end);
			}
			
			return text;
		}
		
		protected boolean hasAttributes()
		{
			if (m_attributes!=null && m_attributes.size()>0)
				return true;
			else
				return false;
		}
		
		protected void setAttributes(Map attributes)
		{
			if(m_attributes == null)
				m_attributes = new LinkedHashMap();
			
			m_attributes.putAll(attributes);
		}
		
		protected boolean hasSubElements()
		{
			if (m_subElements!=null && m_subElements.size()>0)
				return true;
			else
				return false;
		}
		
		protected void setElementAttributes(String attributeName, String attributeValue)
		{
			if(m_attributes == null)
				m_attributes = new LinkedHashMap();
			
			m_attributes.put(attributeName, attributeValue);
		}
		
		protected XMLData getSubElement(String subElement)
		{
			if(subElement != null && m_subElements != null) 
			{
				for (Iterator it = m_subElements.iterator(); it.hasNext();)
				{
					XMLData xd = (XMLData) it.next();
					if(xd.m_name.equals(subElement))
						return xd;
				}
			}
			return null;
		}
	
		protected List getSubElements()
		{
			return m_subElements;
		}
		
		protected int getSubElementsSize()
		{
			return m_subElements.size();
		}
		
		protected boolean hasText()
		{
			if (m_text!=null && !m_text.equals(""))
				return true;
			else
				return false;
		}
		
		private void parseSubElements(List subs)
		{	
			//Do check before pulling any data out
			if(subs != null)
			{
				for(int i = 0; i < subs.size(); i++)
				{
					XMLElement sub = (XMLElement) subs.get(i);
					XMLData xd = new XMLData(sub);
					
					m_subElements.add(xd);
				}
			}
		}
		
		protected void setText(String text)
		{
			m_text = text;
		}
		
		/**
		 * Sub-elements take precedence over text: an element that has both is written with only
		 * its children.
		 */
		public String toString()
		{		
			//Make the xml
			StringBuffer sb = new StringBuffer();
			
			//Append element name
			sb.append("<").append(m_name);
			
			//Append attributes
			if(m_attributes != null)
			{
				Set keys = m_attributes.keySet();
				for (Iterator it = keys.iterator(); it.hasNext();)
				{
					String key = (String) it.next();
					sb.append(" ").append(key).append("=\"").append(translateChars((String) m_attributes.get(key), true)).append("\"");
				}
			}
			
			//Append subelements
			if(m_subElements != null && m_subElements.size() > 0)
			{
				sb.append(">");
				for(int i = 0; i < m_subElements.size(); i++)
				{
					Object xd = m_subElements.get(i);
					sb.append(xd.toString());
				}
				sb.append("</").append(m_name).append(">");
			}
			//Append text and end element
			else if(m_text != null && !m_text.equals(""))
			{
				sb.append(">").append(m_text).append("</").append(m_name).append(">");
			}		
			else //No data just end it
			{
				sb.append("/>");
			}
			
			return sb.toString();
		}
	}
}
