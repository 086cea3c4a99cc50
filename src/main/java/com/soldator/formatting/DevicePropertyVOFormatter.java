package com.soldator.formatting;

import com.soldator.appserver.persistence.DevicePropertyVO;

import java.util.Hashtable;

/**
 * Formats device property data in a meaningful way.
 */
public class DevicePropertyVOFormatter extends VOFormatter {    
    /**
     * Returns a nicely formatted string containing part (or all) of the data contained 
     * in a single device property VO object.
     * 
     * @param results Returned data from the database query.
     */
    public String format( DevicePropertyVO results ) {
        // The builder grows past 128 characters when needed, so the capacity only avoids early
        // resizing and caps nothing.
        StringBuilder sb = new StringBuilder( 128 );
        
        // The lines always come out in this order and each ends in a newline, so any caller that
        // splits on newlines relies on that order.
        sb.append( "DeviceID : " )
            .append( makeString( results.getDeviceID() ) )
            .append( "\n" );
        sb.append( "Service Type : " )
            .append( makeString( results.getServiceTypes() ) )
            .append( "\n" );
        sb.append( "Custom Service Type : " )
            .append( makeString( results.getCustomServiceTypes() ) )
            .append( "\n" );
        sb.append( "Create Date : " )
            .append( makeString( results.getCreateDate() ) )
            .append( "\n" );
        sb.append( "Last Modified Date : " )
            .append( makeString( results.getLastModifiedDate() ) )
            .append( "\n" );
                    
        return sb.toString();        
    }    

	/**
	 * Formats a device property row by inserting the values into predefined variables 
	 * found in a hashtable. 
	 * 
	 * @param result - Returned object.  This object 
	 * should always be a DevicePropertyVO object.
	 * @param vars - Hashtable where the elements will be stored.
	 */
    @Override
    public void format( Object result, Hashtable vars ) {
        // A result that is not a DevicePropertyVO throws a ClassCastException here, before any key
        // is written to vars.
        DevicePropertyVO curVO = (DevicePropertyVO)result;
        String curKey;
        String curValue;
        
        // Create a key - value pair where the key corresponds to the variable placeholder
        // where the data will be stored when used in a template file, and the value
        // stores the actual data.
        
        curKey = "$DeviceProperty.ServiceTypes$";
        curValue = makeString( curVO.getServiceTypes() );
        handleInsertion( vars, curKey, curValue );        
        
        curKey = "$DeviceProperty.CustomServiceTypes$";
       	curValue = makeString( curVO.getCustomServiceTypes() );
        handleInsertion( vars, curKey, curValue );
        
        curKey = "$DeviceProperty.CreateDate$";
       	curValue = makeString( curVO.getCreateDate() );
        handleInsertion( vars, curKey, curValue );    
        
        curKey = "$DeviceProperty.LastModifiedDate$";
       	curValue = makeString( curVO.getLastModifiedDate() );
        handleInsertion( vars, curKey, curValue );    
                       
        // The ID keys are written last. Reordering the insertions only changes the output if
        // handleInsertion depends on the order of keys.
        curKey = "$DeviceProperty.DevicePropertyID$";
        curValue = makeString( curVO.getDevicePropertyID() );
        handleInsertion( vars, curKey, curValue );

        curKey = "$DeviceProperty.DeviceID$";
        curValue = makeString( curVO.getDeviceID() );
        handleInsertion( vars, curKey, curValue );        
    }       
}
