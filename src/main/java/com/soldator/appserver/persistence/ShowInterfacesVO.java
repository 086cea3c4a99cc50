/*
 * Wraps one text value, taken either from the "showInterfacesText" element under a model's root or
 * from a string given directly. The getter and toString both return that text unchanged, including
 * null.
 */
package com.soldator.appserver.persistence;

import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.formatting.VOFormatter;
import com.soldator.util.log.Log;

public class ShowInterfacesVO extends ModelVO
{
    private String m_showInterfacesText;

    public ShowInterfacesVO(Model model)
    {
        ModelElement rootElement = model.getRootElement();
        // rootElement.toString() runs before trace is called, so a model with a null root fails
        // here, before create.
        Log.getLog("API/CLI/Formatting").trace(this, "[constructor()] rootElement: " + rootElement.toString());
        create(rootElement);
    }

    /**
     * Stores the text as given, without any model lookup.
     */
    public ShowInterfacesVO(String text)
    {
        m_showInterfacesText = text;
    }

    public ShowInterfacesVO(ModelElement rootElement)
    {       
        create(rootElement);
    }

    //@optional
    //@resultCanBeNull
    public String getShowInterfacesText()
    {
        return m_showInterfacesText;
    }

    private void create(ModelElement rootElement)
    {
        extractShowInterfacesText(rootElement);
    }

    
    private void extractShowInterfacesText(ModelElement rootElement)
    {
        m_showInterfacesText = VOFormatter.makeString(rootElement.getContainedElement("showInterfacesText").getValue());
        
    }

    /**
     * Returns the raw show interfaces text.
     */
    public String toString()
    {
        return m_showInterfacesText;
    }
}
