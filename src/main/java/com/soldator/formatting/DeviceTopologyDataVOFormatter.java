package com.soldator.formatting;

import com.soldator.appserver.persistence.DeviceTopologyDataVO;
import com.soldator.util.Message;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

/**
 * Formats device topology data in a meaningful way.
 */
public class DeviceTopologyDataVOFormatter extends VOFormatter {
    /**
     * Not supported; returns a fixed notice instead of formatted data.
     * 
     * @param results Returned data from the database query.
     */
    public String format( Collection results ) {
        // This returns the notice text as if it were report output, so a caller cannot tell it
        // apart from real data.
        return "Do not call this method right now!!";
    }
        
	/**
	 * Formats a device topology data row by inserting the values into predefined variables 
	 * found in a hashtable. 
	 * 
	 * @param result - Returned object.  This object 
	 * should always be a DeviceTopologyDataVO object.
	 * @param vars - Hashtable where the elements will be stored.
	 */
    @Override
    public void format( Object result, Hashtable vars ) {
        DeviceTopologyDataVO curVO = (DeviceTopologyDataVO)result;
        String curKey;
        String curValue;
        
        // Create a key - value pair where the key corresponds to the variable placeholder
        // where the data will be stored when used in a template file, and the value
        // stores the actual data.
        
        curKey = "$DeviceTopologyData.DeviceTopologyDataID$";
        curValue = makeString( curVO.getDeviceTopologyDataID() );
        handleInsertion( vars, curKey, curValue );
    	
        curKey = "$DeviceTopologyData.TopologyDataType$";
       	// The type is appended to a message key. A null type gives a key ending in "null", and a
       	// type with no matching key depends on what Message.get returns for a missing entry.
       	curValue = makeString( Message.get( "TopologyData/TopologyDataType/DisplayString/" + curVO.getTopologyDataType() ));
        handleInsertion( vars, curKey, curValue );
        
        curKey = "$DeviceTopologyData.Data$";
       	curValue = makeString( curVO.getData() );
        handleInsertion( vars, curKey, curValue );

        curKey = "$DeviceTopologyData.DeviceID$";
       	curValue = makeString( curVO.getDeviceID() );
        handleInsertion( vars, curKey, curValue );  
 
        curKey = "$DeviceTopologyData.DevicePortID$";
       	curValue = makeString( curVO.getDevicePortID() );
        handleInsertion( vars, curKey, curValue );
        
        curKey = "$DeviceTopologyData.LastUpdated$";
       	curValue = makeString( curVO.getLastUpdated() );
        handleInsertion( vars, curKey, curValue ); 
        
        curKey = "$DeviceTopologyData.FirstSeen$";
       	curValue = makeString( curVO.getFirstSeen() );
        handleInsertion( vars, curKey, curValue ); 
        
        curKey = "$DeviceTopologyData.LastSeen$";
        final Date lastSeen = curVO.getLastSeen();
        // LastSeen is the only date with its own null text; a null on any other field falls back
        // to makeString.
        if( lastSeen == null ) {
        	curValue = Message.get( "TopologyData/LastSeen/DisplayString/null" );
        } else {
           	curValue = makeString( lastSeen );        
        }
        handleInsertion( vars, curKey, curValue ); 
        
        curKey = "$DeviceTopologyData.RemoteDeviceID$";
        curValue = makeString( curVO.getRemoteDeviceID() );
        handleInsertion( vars, curKey, curValue ); 
        
        curKey = "$DeviceTopologyData.RemoteDevicePortID$";
        curValue = makeString( curVO.getRemoteDevicePortID() );
        handleInsertion( vars, curKey, curValue ); 
        
        // The placeholder says "SAS" in capitals while the getter says "Sas", and templates must
        // use the placeholder spelling.
        curKey = "$DeviceTopologyData.RemoteSASServerID$";
        curValue = makeString( curVO.getRemoteSasServerID() );
        handleInsertion( vars, curKey, curValue ); 
        
        curKey = "$DeviceTopologyData.RemoteSASServerInterfaceID$";
        curValue = makeString( curVO.getRemoteSasServerInterfaceID() );
        handleInsertion( vars, curKey, curValue );                          
    
        curKey = "$DeviceTopologyData.RemoteLocation$";
        // Without a remote device ID, the location is inserted as an empty string, and the remote
        // port ID is then ignored even if it is set.
        curValue = "";
        Integer remoteDeviceID = curVO.getRemoteDeviceID();
        if( remoteDeviceID != null ) {
            // The 200-character capacity is only an initial size, and the buffer grows if the
            // messages are longer.
            StringBuffer sb = new StringBuffer( 200 );
            sb.append( Message.get( "TopologyData/RemoteDevice/DisplayString" ) );
            // The remote device part gets a leading space before "ID" but the port part does not,
            // so the two halves are joined exactly as the message texts allow. For example, device
            // 7 and port 3 give the device text, " ID 7", the port text, then "ID 3".
            sb.append( " ID " ).append( remoteDeviceID );

            Integer remoteDevicePortID = curVO.getRemoteDevicePortID();
            if( remoteDevicePortID != null ) {
                sb.append( Message.get( "TopologyData/RemoteDevicePort/DisplayString" ) );
                sb.append( "ID " ).append( remoteDevicePortID );
            }
            curValue = sb.toString();            
        }
        handleInsertion( vars, curKey, curValue ); 
        
        curKey = "$DeviceTopologyData.CrossReferenceTopologyDataID$";
        curValue = makeString( curVO.getCrossReferenceTopologyDataID() );
        handleInsertion( vars, curKey, curValue );
    }			    
}
