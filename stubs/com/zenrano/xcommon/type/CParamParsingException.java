package com.zenrano.xcommon.type;

/**
 * Stand-in for the agent library's exception for a configuration parameter that is not set.
 */
public class CParamParsingException extends Exception
{
   public CParamParsingException( String message)
   {
      super( message);
   }
}
