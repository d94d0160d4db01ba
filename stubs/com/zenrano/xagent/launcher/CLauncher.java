package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the agent's launcher base class: holds the SUT details, the configuration that the
 * agent hands over, the trace header and the attachments of the launcher's runs.
 */
public abstract class CLauncher
{
   private final String traceHeader;
   private final Map<String, Map<String, String>> configuration = new LinkedHashMap<String, Map<String, String>>();
   private final Vector<File> attachments = new Vector<File>();
   private int sutId;
   private String sutName;
   private String sutVersion;

   public CLauncher( String traceHeader)
   {
      this.traceHeader = traceHeader;
   }

   public abstract CReturnStatus initialize( int sutId, String sutName, String sutVersion);

   public abstract CReturnStatus preRun( int testId, String packageName, String testName, Vector<CAttribute> testAttributeList, String extra);

   public abstract CReturnStatus run( int testId,
         String testSubDir, String runnableName, int launcherArgs, int timeout, String runnableArgs,
         Vector<CParam> testParamList, String testcaseFilename);

   public abstract CReturnStatus postRun( int testId, String packageName, String testName);

   public abstract CReturnStatus terminate();

   public void setSutDetails( int sutId, String sutName, String sutVersion)
   {
      this.sutId = sutId;
      this.sutName = sutName;
      this.sutVersion = sutVersion;
   }

   /**
    * Reads "[Category]" lines, which start a category, and "Name = value" lines, which set a
    * parameter of the current category; both sides are trimmed and blank lines are skipped.
    */
   public void loadConfiguration( File file) throws IOException
   {
      BufferedReader in = new BufferedReader( new FileReader( file));
      try {
         Map<String, String> category = null;
         String line;
         while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.startsWith( "[") && line.endsWith( "]")) {
               category = new LinkedHashMap<String, String>();
               configuration.put( line.substring( 1, line.length() - 1).trim(), category);
            } else if (line.length() > 0) {
               int equals = line.indexOf( '=');
               category.put( line.substring( 0, equals).trim(), line.substring( equals + 1).trim());
            }
         }
      } finally {
         in.close();
      }
   }

   public String getStringParamValue( String category, String name) throws CParamParsingException
   {
      Map<String, String> parameters = configuration.get( category);
      if (parameters == null || ! parameters.containsKey( name)) {
         throw new CParamParsingException( "missing parameter \"" + name + "\" in category \"" + category + "\"");
      }
      return parameters.get( name);
   }

   public void printConfiguration()
   {
      traceln( (short) 3, "SUT " + sutId + " " + sutName + " " + sutVersion);
      for (Map.Entry<String, Map<String, String>> category : configuration.entrySet()) {
         for (Map.Entry<String, String> parameter : category.getValue().entrySet()) {
            traceln( (short) 3, "[" + category.getKey() + "] " + parameter.getKey() + " = " + parameter.getValue());
         }
      }
   }

   public void traceln( short level, String text)
   {
      System.out.println( traceHeader + text);
   }

   public void addAttachment( File file)
   {
      attachments.add( file);
   }

   public Vector<File> getAttachments()
   {
      return attachments;
   }
}
