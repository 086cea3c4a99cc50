package com.soldator.formatting;

import com.soldator.appserver.persistence.DeviceSoftwareImageVO;
import com.soldator.util.Message;

import java.util.Hashtable;

/**
 * Formats device software image data in a meaningful way.
 */
public class DeviceSoftwareImageVOFormatter extends VOFormatter {
    /**
     * Returns a nicely formatted string containing part (or all) of the data contained 
     * in a single device software image VO object.
     * 
     * @param ivo Returned data from the database query.
     */
    public String format( DeviceSoftwareImageVO ivo ) {
        StringBuffer sb = new StringBuffer();
        
        // Unlike the other formatters, this one does not pass values through makeString, so a null
        // name is appended as the text "null".
        sb.append( ivo.getImageName() );
        // The four spaces are a fixed gap, not a padded column, so the sizes do not line up across
        // images.
        sb.append( "    " );
        sb.append( ivo.getImageSize() );
        
        return sb.toString();        
    }

	/**
	 * This method takes a hashtable of variables and a vo object and assigns the values
	 * of the vo attributes to the variables in the hashtable.
	 *
	 * @param obj object of type DeviceSoftwareImageVO.
	 * @param variables Hashtable of variables whose values correspond to the vo attributes.
	 */
    @Override
	public void format( Object obj, Hashtable variables )
	{
	    DeviceSoftwareImageVO vo = (DeviceSoftwareImageVO)obj;

	    // Provide the name of the file that this device software image represents
	    handleInsertion( variables, "$File$", vo.getImageName() );

	    // Provide the size of the file and the name of the file system where it resides
		handleInsertion( variables, "$Size$", String.valueOf( vo.getImageSize() ) );
		// Only images whose set name is exactly "On Device" (the match is case-sensitive) show
		// their stored path. Every other image, including one with a null set name, gets the
		// default filesystem message.
		if( "On Device".equals( vo.getImageSetName() ) ) {
			handleInsertion( variables, "$Filesystem$", vo.getImagePath() );
		} else {
			handleInsertion( variables, "$Filesystem$", Message.get( "cli/db_image_filesystem_default" ) );
		}
 	}
}
