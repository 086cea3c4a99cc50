package com.soldator.cli;

import java.util.ArrayList;

/**
 * Supported OS/Commands/Map table.
 *
 */
public class OSCommands
{

	public static final String OS_PREFIX = "os ";

    // map of supported commands : WINDOWS/OTHER
    private static String suptOSCommands[][] =
        {
            {"ping","ping"},
            {"tracert","traceroute"},
        };

	private static int WINDOWS_IDX = 0;
	private static int OTHER_IDX = 1;

   /**
    * Add supported OS commands 
    *
	* @param  al: all commands vector
	*/
    public static void addSuptOSCommand(ArrayList al)
    {
        for (int i=0; i<suptOSCommands.length; i++){
            // Adds entries such as "os ping" and "os traceroute" to the command list.
            al.add(OS_PREFIX + suptOSCommands[i][OTHER_IDX]);
        }
    }

   /**
    * Return OS command mapping based on supported table  
    *
	* @param  command: OS command
	*/
     public static String getOSCommand(String command)
    {
        for (int i=0; i<suptOSCommands.length; i++){
            // Matching is case-sensitive and expects the bare name without the "os " prefix. An
            // unknown name returns null.
            if (suptOSCommands[i][OTHER_IDX].equals(command)){ 
				// Any os.name containing "Win" selects the Windows form, so "traceroute" becomes
				// "tracert" there.
				if (System.getProperty("os.name").indexOf("Win") != -1){ 
					return suptOSCommands[i][WINDOWS_IDX];
	 			}else{
					return suptOSCommands[i][OTHER_IDX];
				}
			}
        }
		return null;
    }
  
   /**
    * Checks whether the CLI command is a supported OS command
    *
	* @param  command: CLI command
	*/
    public static boolean isOSCommand(String command)
    {
        for (int i=0; i<suptOSCommands.length; i++){
            // Only the input is lowercased, so "OS Ping" matches. A null command throws
            // NullPointerException.
            if ((OS_PREFIX + suptOSCommands[i][OTHER_IDX]).equals(command.toLowerCase())){
				return true;
			}
        }
		return false;
    }
}
