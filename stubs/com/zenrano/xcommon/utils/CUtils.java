package com.zenrano.xcommon.utils;

import java.awt.Component;
import java.io.File;

/**
 * Stand-in for the agent library's platform helpers and error dialog; the dialog is printed on
 * standard error.
 */
public class CUtils
{
   public static String getExecutableName( String name)
   {
      return System.getProperty( "os.name").startsWith( "Windows")? name + ".exe" : name;
   }

   public static char getClasspathDelimiterChar()
   {
      return File.pathSeparatorChar;
   }

   public static void showErrorMessage( Component parent, String title, String message, String hint, int type)
   {
      System.err.println( title);
      System.err.println( message);
      System.err.println( hint);
   }
}
