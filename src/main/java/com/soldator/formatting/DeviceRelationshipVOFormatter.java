/*
 * Turns device relationship value objects into three kinds of output: template placeholders in a
 * hashtable, a labeled multi-line report for one object, and a bordered text table for a whole
 * collection. The table is built in two stages. First, one pass over the collection converts each
 * field with makeString, stores the cells as a row and widens each column to its longest text.
 * Then the widths, the column titles and the rows go to a TablePrinter, which writes the header,
 * then the data, then the footer into one StringBuilder.
 */
package com.soldator.formatting;

import com.soldator.appserver.persistence.DeviceRelationshipVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 
 * device relationship formatter.
 */
public class DeviceRelationshipVOFormatter extends VOFormatter {
	
	
    /**
     * Adds five placeholder keys named "$DeviceRelationship.<Field>$", each through
     * handleInsertion, so templates can refer to the relationship fields by these exact names.
     */
    @Override
    public void format( Object obj, Hashtable vars ) {

        // The argument must be a DeviceRelationshipVO; anything else fails here with a
        // ClassCastException before any key is inserted.
        DeviceRelationshipVO drVO = (DeviceRelationshipVO) obj;
        String curKey;
        String curValue;
        
        // Create a key - value pair where the key corresponds to the variable placeholder
        // where the data will be stored when used in a template file, and the value
        // stores the actual data.
        
        curKey = "$DeviceRelationship.DeviceRelationshipID$";
        curValue = makeString( drVO.getDeviceRelationshipID() );
        handleInsertion( vars, curKey, curValue );          
        
        curKey = "$DeviceRelationship.RelationshipTypeID$";
       	curValue = makeString( drVO.getRelationshipTypeID() );
        handleInsertion( vars, curKey, curValue );
        
        curKey = "$DeviceRelationship.OriginatingDeviceID$";
       	curValue = makeString( drVO.getOriginatingDeviceID() );
        handleInsertion( vars, curKey, curValue );    
        
        curKey = "$DeviceRelationship.DestinationDeviceID$";
       	curValue = makeString( drVO.getDestinationDeviceID() );
        handleInsertion( vars, curKey, curValue );    
                       
        curKey = "$DeviceRelationship.LastModifiedDate$";
        curValue = makeString( drVO.getLastModifiedDate() );
        handleInsertion( vars, curKey, curValue );
    }
    
    
    
    /**
     * Returns a nicely formatted string containing part (or all) of the data contained 
     * in a single device relationship VO object.
     * 
     * @param results Returned data from the database query.
     */
    public String format( DeviceRelationshipVO results ) {
        // Builds one "Label : value" line per field, in the same field order as the table columns
        // in format(Collection).
        final StringBuilder report = new StringBuilder( 1024 );
        
        report.append( "Device Relationship I.D. : " )
        	  .append( makeString( results.getDeviceRelationshipID() ) )
        	  .append( '\n' );
        report.append( "Relationship Type I.D. : " )
        	  .append( makeString( results.getRelationshipTypeID() ) )
        	  .append( '\n' );
        report.append( "Originating Device I.D. : " )
	  		  .append( makeString( results.getOriginatingDeviceID() ) )
	  		  .append( '\n' );
        report.append( "Destination Device I.D. : " )
		  	  .append( makeString( results.getDestinationDeviceID() ) )
		  	  .append( '\n' );
        report.append( "Last Modified Date : " )
		  	  .append( makeString( results.getLastModifiedDate() ) )
		  	  .append( '\n' );  
        
        return report.toString();
    }
    
    /**
     * Prints a collection of {@link DeviceRelationshipVO} objects.
     * 
     * @param results Collection of <code>DeviceRelationshipVO</code> objects.
     * @return The <code>String</code> representation of the collection of 
     * <code>DeviceRelationshipVO</code> objects.
     */
    public String format( Collection results ) {
    	final StringBuilder report = new StringBuilder( 1024 );

    	final String relTypeIDStr = "Relationship Type ID";
    	final String devRelIDStr = "Device Relationship ID";
    	final String origDevIDStr = "Originating Device ID";
    	final String destDevIDStr = "Destination Device ID";
		final String lastModifiedTimeString = "Last Modified";

		// Each width starts at its title's length, so a column is never narrower than its header.
		// For example, "Device Relationship ID" is 22 characters, so an ID of "1234" still gets
		// width 22, while a 30-character date string widens the "Last Modified" column from 13 to
		// 30.
		int devRelIDStrLength = devRelIDStr.length();
		int mxRelTypeIDLength = relTypeIDStr.length();
		int origDevIDStrLength = origDevIDStr.length();
		int destDevIDStrLength = destDevIDStr.length();
		int maxLastModifiedTimeLength = lastModifiedTimeString.length();
		
		// Every row lists its cells in the same order as columnLengths and columnNames; all three
		// lists must stay aligned if a column is added or moved.
		final ArrayList<List<String>> rows = new ArrayList<List<String>>();

		// Iterate through the collection of DeviceRelationshipVO objects,
		// because we need to also know the size of each column.
		Iterator it = results.iterator();
		// Each element is cast to DeviceRelationshipVO, so a mixed collection fails partway
		// through. An empty collection leaves the widths at the title lengths and no rows.
		while( it.hasNext() ) {
			DeviceRelationshipVO curDevRelVO = (DeviceRelationshipVO) it.next();
			List<String> curRow = new Vector<String>();
			String devRelID = makeString( curDevRelVO.getDeviceRelationshipID() );
			String relTypeID = makeString( curDevRelVO.getRelationshipTypeID() );
			String origDevID = makeString( curDevRelVO.getOriginatingDeviceID() );
			String destDevID = makeString( curDevRelVO.getDestinationDeviceID() );
			String lastModifiedTime = makeString( curDevRelVO.getLastModifiedDate() );
		
			// Widths only grow, so after the loop each one is the maximum over the title and every
			// cell in that column.
			if( devRelID.length() > devRelIDStrLength ) {
				devRelIDStrLength = devRelID.length();
			}
			if( relTypeID.length() > mxRelTypeIDLength ) {
				mxRelTypeIDLength = relTypeID.length();
			}
			if( origDevID.length() > origDevIDStrLength ) {
				origDevIDStrLength = origDevID.length();
			}
			if( destDevID.length() > destDevIDStrLength ) {
				destDevIDStrLength = destDevID.length();
			}
			if( lastModifiedTime.length() > maxLastModifiedTimeLength ) {
				maxLastModifiedTimeLength = lastModifiedTime.length();
			}		
			curRow.add( devRelID );
			curRow.add( relTypeID );
			curRow.add( origDevID );
			curRow.add( destDevID );
			curRow.add( lastModifiedTime );
			rows.add( curRow );
		}
		
		final ArrayList<Integer> columnLengths = new ArrayList<Integer>();
		columnLengths.add( new Integer( devRelIDStrLength ) );
		columnLengths.add( new Integer( mxRelTypeIDLength ) );
		columnLengths.add( new Integer( origDevIDStrLength ) );
		columnLengths.add( new Integer( destDevIDStrLength ) );
		columnLengths.add( new Integer( maxLastModifiedTimeLength ) );
		final TablePrinter tp = new TablePrinter( columnLengths, '+', '-', '|' );

		final ArrayList<String> columnNames = new ArrayList<String>();
		columnNames.add( devRelIDStr );
		columnNames.add( relTypeIDStr );
		columnNames.add( origDevIDStr );
		columnNames.add( destDevIDStr );
		columnNames.add( lastModifiedTimeString );
		// Header, data and footer are appended to report in this order, so the calls cannot be
		// reordered without changing the layout of the table.
		tp.printHeader( report, columnNames );
		
		tp.printData( report, rows );
		
		tp.printFooter( report );
		    	
    	return report.toString();
    }    
}
