/*
 * Read-only result of parsing one command line: the command string, its arguments, and whether a
 * syntax error occurred along with its description. All values are fixed by the constructor.
 */
package com.soldator.cli;

import java.util.Map;

/**
 * Result class containing parsed command and its arguments.
 */
public class ParseResult
{
   private String m_commandString;
   private Map    m_argumentMap;
   private boolean m_hasSyntaxError;
   private String m_syntaxErrorDescription;
   public ParseResult(String commandString, Map argumentMap,
         boolean hasSyntaxError, String syntaxErrorDescription)
   {
      m_commandString=commandString;
      // The map is stored and returned as given, so callers share the same instance.
      m_argumentMap=argumentMap;
      m_hasSyntaxError=hasSyntaxError;
      m_syntaxErrorDescription=syntaxErrorDescription;
   }

   public String getCommandString()
   {
      return m_commandString;
   }

   public Map getArgumentMap()
   {
      return m_argumentMap;
   }

   public boolean hasSyntaxError()
   {
      return m_hasSyntaxError;
   }
   
   public String getSyntaxErrorDescription()
   {
      return m_syntaxErrorDescription;
   }
   
}
