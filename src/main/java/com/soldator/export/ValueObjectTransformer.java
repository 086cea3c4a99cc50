package com.soldator.export;

import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.xml.XMLElement;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

/**
 * Moves values between XML elements and value objects.
 */
public class ValueObjectTransformer
{
	/**
	 * Sets the properties of the value object from the attributes of the element: an attribute
	 * name="x" goes to the object's setName(String), the name matched without regard to case.
	 * Attributes the object has no String setter for are left out.
	 */
	public static void XMLElement2VO(XMLElement element, Object vo)
	{
		Method[] methods = vo.getClass().getMethods();
		Map attributes = element.getAttributes();
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry attribute = (Map.Entry) it.next();
			String setter = "set" + attribute.getKey();
			for (int i = 0; i < methods.length; i++)
			{
				Class[] types = methods[i].getParameterTypes();
				if (methods[i].getName().equalsIgnoreCase(setter) && types.length == 1
						&& types[0] == String.class)
				{
					try
					{
						methods[i].invoke(vo, new Object[] { attribute.getValue() });
					}
					catch (Exception e)
					{
						throw new RenditionUncheckedException("Can't set " + attribute.getKey()
								+ " of " + vo.getClass().getName(), e);
					}
					break;
				}
			}
		}
	}
}
