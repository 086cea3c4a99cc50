/*
 * Turns the attributes of a model's root element into plain strings: one device type and two
 * String-to-String maps, device info and element info. One constructor takes a Model as it is. The
 * other first wraps DeviceData in a temporary model through the inherited makeModel. Both call
 * create, which runs three independent extractors that each fill one field, and toString prints
 * both maps with their keys sorted.
 */
package com.soldator.appserver.persistence;

import com.soldator.dib.DeviceData;
import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.formatting.VOFormatter;
import com.soldator.util.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DeviceInformationVO extends ModelVO {

  private String m_deviceType;
  private Map m_deviceInfo;
  private Map m_elementInfo;
 
    
  public DeviceInformationVO(Model model) {
    
    ModelElement rootElement = model.getRootElement();
    // The message string, including rootElement.toString(), is built before trace is called,
    // whatever the log level.
    Log.getLog("API/CLI/Formatting").trace( this, "[constructor()] rootElement: " + rootElement.toString());
    
    // Extract all of the attributes from the model.
    create(rootElement);
    
  }
  
  
  public DeviceInformationVO(DeviceData data) {
    
    // protected method from ModelVO.
    // Temporarily creates a Model element from the DeviceData.
    ModelElement rootElement = makeModel("DeviceInformation", data).getRootElement();
    
    // Extract all of the attributes from the model.
    create(rootElement);
    
  }
  
  
  /**
   * These return the maps built in create, not copies, so changes made through them alter this
   * object and its toString output.
   */
  public String getDeviceType() { return m_deviceType; }
  public Map getDeviceInfo() { return m_deviceInfo; }
  public Map getElementInfo() { return m_elementInfo; }
  

   private void create(ModelElement rootElement) {
   
   extractDeviceType(rootElement);
   extractDeviceInfo(rootElement);
   extractElementInfo(rootElement);

  }
  
  
  private void extractDeviceType(ModelElement rootElement) {
        // Unlike extractElementInfo, there is no null check here, so a root element without a
        // deviceType child throws NullPointerException. extractDeviceInfo behaves the same way for
        // a missing deviceInfo child.
        m_deviceType = VOFormatter.makeString( rootElement.getContainedElement("deviceType").getValue() );
  }
  
  
  private void extractDeviceInfo(ModelElement rootElement) {
      
     // Map expected to be ModelElement(type)=>ModelElement(value)
     Map deviceInfoFromModel = (Map)rootElement.getContainedElement("deviceInfo").getValue();
    
     Set keys = deviceInfoFromModel.keySet();
     
    // Sized so the entries fit under HashMap's default 0.75 load factor without a resize; for 6
    // keys, 4 * 6 / 3 + 1 = 9.
    int tableSize = (4 * keys.size() / 3) + 1;
    
    Map deviceInfo = new HashMap(tableSize);
      
      Iterator it = keys.iterator();
      
      while(it.hasNext()) {
         ModelElement infoType = (ModelElement) it.next();
         String infoTypeString = VOFormatter.makeString( infoType.getValue() );
         ModelElement infoValue = (ModelElement)deviceInfoFromModel.get(infoType);
         String infoValueString = VOFormatter.makeString( infoValue.getValue() );
         
         // If two type elements format to the same string, the one the source map yields later
         // overwrites the earlier value.
         deviceInfo.put(infoTypeString, infoValueString);      
      
      }
      
      m_deviceInfo = deviceInfo;                   
  }
 
  
  private void extractElementInfo(ModelElement rootElement) {
    
    // Map expected to be ModelElement(informationType, index)=>ModelElement(value)
     ModelElement elementInfoElement = rootElement.getContainedElement("elementInfo");
     // A missing elementInfo child, or one with a null value, gives an empty map, so
     // getElementInfo and toString never see null.
     if(elementInfoElement == null) {
         m_elementInfo = new HashMap();
         return;
     }
     Map elementInfoFromModel =  (Map)elementInfoElement.getValue();
     //if there is no data to return
     if (elementInfoFromModel == null)
     {
         m_elementInfo = new HashMap();
         return;
     }
    
     Set keys = elementInfoFromModel.keySet();

    int tableSize = (4 * keys.size() / 3) + 1;
    
    Map elementInfo = new HashMap(tableSize);        
      Iterator it = keys.iterator();
      
      while(it.hasNext()) {
         ModelElement curKey = (ModelElement) it.next();
         String infoTypeString = VOFormatter.makeString( curKey.getContainedElement("informationType").getValue() );
         // Comment entries survive only when the index text starts with module followed by a
         // space. Index module 2 is kept, while port 1 or xmodule 2 is dropped; entries of other
         // types are always kept.
         String indexString = VOFormatter.makeString( curKey.getContainedElement("index").getValue() );
         //Special treatment of comments: only module comments are kept, all other
         //comments are skipped
         if(infoTypeString.equals("Comment") && indexString.indexOf("module ") != 0 )
             continue;
         
         // Index then type, so index module 2 with type Comment becomes the key module 2 Comment.
         String keyString = indexString + " " + infoTypeString; //Make unique & readable
         
         ModelElement infoValue = (ModelElement)elementInfoFromModel.get(curKey);
         String infoValueString = VOFormatter.makeString( infoValue.getValue() );
         
         elementInfo.put(keyString, infoValueString);
          
      }
      
      m_elementInfo = elementInfo;    
  }
 
  
  public String toString() {
  
    StringBuffer buf = new StringBuffer();
    
    buf.append("DeviceType: ").append( getDeviceType() ).append("\n");
    
    // Extract the device information
    Map deviceInfo = getDeviceInfo();
    buf.append("DeviceInformation: \n");
    // TreeSet orders keys as plain strings, so module 10 sorts before module 2. The element info
    // lines that follow get no heading of their own.
    SortedSet sortedKeys   = new TreeSet(deviceInfo.keySet());
    Iterator it = sortedKeys.iterator();
    while ( it.hasNext() ) {
      String curKey = (String) it.next();
      buf.append(curKey).append(": ");
      String curValue = (String) deviceInfo.get(curKey); 
      buf.append(curValue).append("\n");
    }
    
    //Extract the Element Information
    Map elementInfo = getElementInfo();
    sortedKeys   = new TreeSet(elementInfo.keySet());
    Iterator elementIterator = sortedKeys.iterator();
    while ( elementIterator.hasNext() ) {
      String curKey = (String) elementIterator.next();
      buf.append(curKey).append(": ");
      String curValue = (String) elementInfo.get(curKey); 
      buf.append(curValue).append("\n");
    }
    
    return buf.toString();
    
 }
  
}
