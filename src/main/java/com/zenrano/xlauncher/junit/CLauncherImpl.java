/*
 * Runs one JUnit test class in a separate Java process and turns its text output into execution
 * steps with status codes. initialize reads configuration parameters and builds a reusable command
 * prefix from the java executable, a classpath and a runner class. run appends the test's dotted
 * class name to that prefix and launches it through CRunner, sending output to junit_traces.txt in
 * the launcher's current directory. run then attaches that file and hands it to parseResultFile,
 * which reads it line by line. run depends on the prefix and testRootPath set by a successful
 * initialize; preRun, postRun and terminate do no test work and return status 1.
 */
package com.zenrano.xlauncher.junit;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
   static final String TRACE_HEADER  = "{junit         }  ";

   private String testRootPath;
   private String additionalClasspath;
   private String javaInstallPath;
   private String junitJarPath;
   private String junitVersion;
   private String junitInterpreter;
   /**
    * Reset to testRootPath on every run call and handed to CRunner as its third argument; the
    * trace file path below does not use it.
    */
   private File workingDir;

   private static final String JUNIT3_RUNNER_CLASS = "junit.textui.TestRunner";
   private static final String JUNIT4_RUNNER_CLASS = "org.junit.runner.JUnitCore";
   /**
    * Resolved once when the class loads and reused in every command prefix built by initialize.
    */
   private static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName( "java");
   private static final char CLASSPATH_DELIMITER = CUtils.getClasspathDelimiterChar();

   public CLauncherImpl()
   {
      super( TRACE_HEADER);
   }

   public CReturnStatus initialize( int sutId, String sutName, String sutVersion)
   {
      setSutDetails( sutId, sutName, sutVersion);

      printConfiguration();

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

      try {
         // Get config parameters: General category
         testRootPath        = getStringParamValue( "General", "Test root path");
         additionalClasspath = getStringParamValue( "General", "Additional classpath");

         // Get config parameters: JUnit category
         junitVersion        = getStringParamValue( "JUnit", "JUnit version");
         javaInstallPath     = getStringParamValue( "JUnit", "Java install path");
         // The prefix joins junitJarPath, additionalClasspath and testRootPath with
         // CLASSPATH_DELIMITER. For example, version "junit4", jar /lib/junit.jar, extra /x and
         // root /t give quoted /opt/jdk/bin/java, then -classpath and the quoted joined paths,
         // then org.junit.runner.JUnitCore. Any version text other than JUnit4 (case ignored)
         // selects the JUnit 3 runner. The trailing space lets run append the class name directly.
         junitJarPath        = getStringParamValue( "JUnit", "JUnit jar path");

         // Compute JUnit interpreter ready-to-run string
         junitInterpreter = CFileUtils.quoteFilePath( javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE) + " "
            + "-classpath "
            + CFileUtils.quoteFilePath( junitJarPath
                                      + CLASSPATH_DELIMITER
                                      + additionalClasspath
                                      + CLASSPATH_DELIMITER
                                      + testRootPath)
            + " "
            + ( junitVersion.equalsIgnoreCase( "JUnit4")? JUNIT4_RUNNER_CLASS : JUNIT3_RUNNER_CLASS)
            + " ";
      } catch (CParamParsingException e) {
         // A missing or unparsable parameter skips the prefix build, records the message as a
         // status-2 step, shows a dialog and returns status 2.
         traceln( (short) 1, "parsing error during initialization");
         executionSteps.add( new CExecutionStep(
               (short) 2,
               "Exception during initialize: " + e.getMessage()));
         CUtils.showErrorMessage( null,
               "Error: Outdated configuration",
               "At least one launcher is requiring some missing configuration parameters.<br/>" +
               "This may happen when a launcher is updated and needs new or modified parameters.",
               "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
               "(and of course select this new configuration)",
               0);
         return new CReturnStatus( (short) 2, executionSteps);
      }

      return new CReturnStatus( (short) 1, executionSteps);
   }

   public CReturnStatus preRun( int testId, String packageName, String testName, Vector<CAttribute> testAttributeList, String extra)
   {
      traceln( (short) 3, "preRun" + " testId=" + testId + " testPath=" + packageName + " [" + testName + "]" + "...");

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

      return new CReturnStatus( (short) 1, executionSteps);
   }

   public CReturnStatus run( int testId,
         String testSubDir, String runnableName, int launcherArgs, int timeout, String runnableArgs,
         Vector<CParam> testParamList, String testcaseFilename)
   {
      traceln( (short) 3, "run" + " testId=" + testId + " testPath=" + testRootPath + "/" + testSubDir + "/" + runnableName + " testcaseIndex=" + timeout + "...");

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

      workingDir = new File( testRootPath);

      // Create traces (raw result format) file (delete before if existing)
      File resultFile = new File( "junit_traces.txt");
      // Deleting and recreating gives each run an empty trace file, so parsing never sees output
      // from an earlier test. A creation failure is only traced and the run continues.
      if (resultFile.exists()) {
         resultFile.delete();
      }
      try {
         resultFile.createNewFile();
      } catch (IOException e) {
         traceln( (short) 1, "Could not create file \"junit_traces.txt\"...");
      }

      // The first argument is only a label. The command is the prefix plus "sub.Name", or just
      // "Name" when testSubDir is empty; testSubDir "a.b" and runnableName "FooTest" end the
      // command with a.b.FooTest.
      CRunner runner = new CRunner( "[" + testId + "] " + testSubDir + "." + runnableName,
            junitInterpreter.toString() + ( testSubDir.length()>0? testSubDir + "." : "") + runnableName,
            workingDir);
      
      // Only a return code of 2 is treated as process failure below; any other value counts as
      // success.
      int lReturnCode = runner.requestAction( (short) 0, (short) -2, resultFile);
      
      // publish traces file as attachment (whether it is a success or failure)
      addAttachment( resultFile);

      // control results for each executed test
      if (lReturnCode == 2) {
         // The file is still parsed so its error lines become steps, but the parse result is
         // discarded and status 2 is returned regardless.
         executionSteps.add( new CExecutionStep(
               (short) 2,
               "execution process failed"));
         parseResultFile( executionSteps);
         return new CReturnStatus( (short) 2, executionSteps);
      } else {
         // On success the overall status comes entirely from parseResultFile.
         executionSteps.add( new CExecutionStep(
               (short) 1,
               "execution process succeeded"));

         // Browse result file to report successful assertions vs exceptions vs errors
         return parseResultFile( executionSteps);
      }
   }

   public CReturnStatus postRun( int testId, String packageName, String testName)
   {
      traceln( (short) 3, "postRun" + " testId=" + testId + " testPath=" + packageName + ":" + testName + "...");

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
      executionSteps.add( new CExecutionStep( (short) 1, "postRun: succeeded"));

      return new CReturnStatus( (short) 1, executionSteps);
   }

   public CReturnStatus terminate()
   {
      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
      executionSteps.add( new CExecutionStep( (short) 1, "Terminate"));
      return new CReturnStatus( (short) 1, executionSteps);
   }

   private CReturnStatus parseResultFile( Vector<CExecutionStep> executionSteps)
   {
      // Must name the same relative file that run creates and passes to CRunner.
      File file = new File( "junit_traces.txt");

      // Parse result file to get each step result and related details
      if (! file.exists()) {
         traceln( (short) 1, "Result file not found!");
         executionSteps.add( new CExecutionStep(
            (short) 2,
            "run: result file not found!"));
         return new CReturnStatus( (short) 2, executionSteps);
      }
         
      executionSteps.add( new CExecutionStep(
            (short) 1,
            "run: result file found"));
         
      boolean lContainsErrorEvents = false;
      // Only a line starting with the next expected number and ")" counts as failure detail, so
      // details are matched in order 1), 2), 3); a "2)" seen before "1)" falls through unmatched.
      int nextFailureNbr = 1;  // first failure highlight index
            
      FileInputStream inputStream;
      try {
         inputStream = new FileInputStream( file);
         BufferedReader in = new BufferedReader( new InputStreamReader( inputStream));
         String line;
         while ((line = in.readLine()) != null) {
            line = line.trim();

            // Every trimmed line is echoed to standard output as well as being matched below.
            System.out.println( ">" + line);
            
            // Prefixes are tested in this order, the first match wins, and lines matching none add
            // nothing. "JUnit version", "Time: ", "OK " and "Tests run" lines add steps without
            // setting the error flag.
            if (line.startsWith( "JUnit version ")) {
               executionSteps.add( new CExecutionStep(
                     (short) 6,
                     line));
            } else if (line.startsWith( "Could not find class")) {
               lContainsErrorEvents = true;
               executionSteps.add( new CExecutionStep(
                     (short) 2,
                     line));
            } else if (line.startsWith( "Exception in thread \"main\"")) {
               lContainsErrorEvents = true;
               executionSteps.add( new CExecutionStep(
                     (short) 2,
                     line));
      
            } else if (line.startsWith( "Time: ")) {
               // execution time: informational
               executionSteps.add( new CExecutionStep(
                     (short) 6,
                     line));
            } else if ((line.startsWith( "There was") && line.endsWith( "failure:")) ||
                       (line.startsWith( "There were") && line.endsWith( "failures:"))) {
               // failure header: display
               lContainsErrorEvents = true;
               executionSteps.add( new CExecutionStep(
                     (short) 2,
                     line));
               
            } else if (line.startsWith( nextFailureNbr + ")")) {
               // numbered failure detail (followed by one more line): display
               lContainsErrorEvents = true;
               // Drops the number, the ")" and one following character. With nextFailureNbr 1, "1)
               // testFoo(MyTest)" starts at index 3 and yields "testFoo(MyTest)".
               String lRelatedMsg = line.substring( (nextFailureNbr + ")").length() + 1, line.length());
               // The following raw line is consumed here so the loop never tests it against the
               // prefixes. It is appended untrimmed and with no separator.
               String detLine = in.readLine();
               if (detLine != null) {
                  lRelatedMsg += detLine;
               }
               executionSteps.add( new CExecutionStep(
                     (short) 2, lRelatedMsg));

               nextFailureNbr++;
                   
            } else if (line.startsWith( "OK ")) {
               // success summary: display
               executionSteps.add( new CExecutionStep(
                     (short) 1,
                     line));
                  
            } else if (line.startsWith( "Tests run")) {
               // test count summary: informational
               executionSteps.add( new CExecutionStep(
                     (short) 6,
                     line));
            }
         }
         in.close();
         inputStream.close();
      } catch (Exception e1) {
         traceln( (short) 1, "exception whle parsing the result file: " + e1);
         executionSteps.add( new CExecutionStep(
               (short) 2, "Exception while parsing the result file: " + e1));
         // Any read error, including the file vanishing after the existence check, marks the whole
         // result as failed.
         lContainsErrorEvents = true;
      }
      // Status 2 if any error branch or exception was hit, otherwise 1. An empty file, or one with
      // no matching lines, therefore yields 1.
      if (lContainsErrorEvents) {
         return new CReturnStatus( (short) 2, executionSteps);
      } else {
         return new CReturnStatus( (short) 1, executionSteps);
      }
   }
}
