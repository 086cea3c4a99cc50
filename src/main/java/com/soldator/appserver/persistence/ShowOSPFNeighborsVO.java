/*
 * Wraps one text value, taken either from the "showOSPFNeighborsText" element under a model's root
 * or from a string given directly. The getter and toString both return that text unchanged,
 * including null.
 */
package com.soldator.appserver.persistence;

import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.formatting.VOFormatter;
import com.soldator.util.log.Log;

public class ShowOSPFNeighborsVO extends ModelVO
{
    private String m_showOSPFNeighborsText;

    public ShowOSPFNeighborsVO(Model model)
    {
        ModelElement rootElement = model.getRootElement();
        // The message string is built before trace is called, so a null root element fails here,
        // before create runs.
        Log.getLog("API/CLI/Formatting").trace(this, "[constructor()] rootElement: " + rootElement.toString());
        create(rootElement);
    }

    public ShowOSPFNeighborsVO(ModelElement rootElement)
    {       
        create(rootElement);
    }

    public ShowOSPFNeighborsVO(String text)
    {
        // Stores the text as given, without any model lookup.
        m_showOSPFNeighborsText = text;
    }

    //@optional
    //@resultCanBeNull
    public String getShowOSPFNeighborsText()
    {
        return m_showOSPFNeighborsText;
    }

    private void create(ModelElement rootElement)
    {
        extractShowOSPFNeighborsText(rootElement);
    }

    
    private void extractShowOSPFNeighborsText(ModelElement rootElement)
    {
        m_showOSPFNeighborsText = VOFormatter.makeString(rootElement.getContainedElement("showOSPFNeighborsText").getValue());
        
    }

    /**
     * Returns the raw show OSPF neighbors text.
     */
    public String toString()
    {
        return m_showOSPFNeighborsText;
    }
}
