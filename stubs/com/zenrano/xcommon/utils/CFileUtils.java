package com.zenrano.xcommon.utils;

/**
 * Stand-in for the agent library's file helpers.
 */
public class CFileUtils
{
   public static String quoteFilePath( String path)
   {
      return "\"" + path + "\"";
   }
}
