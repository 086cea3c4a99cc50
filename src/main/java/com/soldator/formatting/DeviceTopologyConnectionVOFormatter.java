package com.soldator.formatting;

import com.soldator.appserver.persistence.DeviceTopologyConnectionVO;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Formats device topology connection data in a meaningful way.
 */
public class DeviceTopologyConnectionVOFormatter extends VOFormatter {
    /**
     * Not supported; returns a fixed notice instead of formatted data.
     * 
     * @param results Returned data from the database query.
     */
    public String format( Collection results ) {
        // This returns the notice text as if it were report output, so a caller cannot tell it
        // apart from real data without comparing the strings.
        return "Do not call this method right now!!";
    }
    
	/**
	 * Formats a device topology connection row by inserting the values into predefined variables 
	 * found in a hashtable. 
	 * 
	 * @param result - Returned object.  This object 
	 * should always be a DeviceTopologyConnectionVO object.
	 * @param vars - Hashtable where the elements will be stored.
	 */
    @Override
    public void format( Object result, Hashtable vars ) {
        // A result that is not a DeviceTopologyConnectionVO throws a ClassCastException here,
        // before any key is written.
        DeviceTopologyConnectionVO curVO = (DeviceTopologyConnectionVO)result;
        String curKey;
        String curValue;
        
        // Create a key - value pair where the key corresponds to the variable placeholder
        // where the data will be stored when used in a template file, and the value
        // stores the actual data.
        curKey = "$DeviceTopologyConnection.DeviceID$";
       	// Every value goes through makeString, so null fields are handled the same way across all
       	// four keys.
       	curValue = makeString( curVO.getDeviceID() );
        handleInsertion( vars, curKey, curValue );        
        
        curKey = "$DeviceTopologyConnection.DevicePortID$";
       	curValue = makeString( curVO.getDevicePortID() );
        handleInsertion( vars, curKey, curValue );
        
        // The placeholder spellings "MacAddress" and "IpAddress" must match the template text
        // exactly.
        curKey = "$DeviceTopologyConnection.MacAddress$";
       	curValue = makeString( curVO.getMacAddress() );
        handleInsertion( vars, curKey, curValue );
        
        curKey = "$DeviceTopologyConnection.IpAddress$";
       	curValue = makeString( curVO.getIpAddress() );
        handleInsertion( vars, curKey, curValue );         
    }
}
