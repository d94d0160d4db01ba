/*
 * Each test writes a configuration into a temporary folder, loads it into a fresh CLauncherImpl
 * and checks the status codes it returns: 1 for success, 2 for failure. It also checks that some
 * execution step has a given status and a message that starts with given text. The configuration
 * points the test root at the compiled test classes, so that the sample classes can be found, and
 * adds the Hamcrest location to the classpath. The JUnit version, the Java install path and
 * whether a JUnit jar path is given change from test to test.
 */
package com.zenrano.xlauncher.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives CLauncherImpl as the agent does, on the sample classes of the samples package.
 */
public class CLauncherImplTest
{
   /**
    * Passed as the test sub dir, so that the runnable name is resolved inside the samples package.
    */
   private static final String SAMPLES = "com.zenrano.xlauncher.junit.samples";

   /**
    * Gives each test its own folder, which is removed after the test.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void initializeNeedsEveryParameter() throws Exception
   {
      // The two launchers differ only in the JUnit jar path line, so its absence alone turns the
      // status from 1 into 2.
      assertEquals( 1, launcher( "JUnit4", javaHome(), true).initialize( 1, "sut", "1").getStatus());

      CReturnStatus status = launcher( "JUnit4", javaHome(), false).initialize( 1, "sut", "1");
      assertEquals( 2, status.getStatus());
      assertStep( status, 2, "Exception during initialize: ");
   }

   @Test
   public void runJUnit4ReportsEachFailure() throws Exception
   {
      CLauncher launcher = launcher( "JUnit4", javaHome(), true);
      assertEquals( 1, launcher.initialize( 1, "sut", "1").getStatus());
      assertEquals( 1, launcher.preRun( 1, SAMPLES, "CMixedSample", new Vector<CAttribute>(), "").getStatus());
      CReturnStatus status = launcher.run( 1, SAMPLES, "CMixedSample", 0, 0, "", new Vector<CParam>(), "");

      assertEquals( 2, status.getStatus());
      assertStep( status, 1, "execution process succeeded");
      // The JUnit banner and the totals line come back as steps of status 6, and the failure lines
      // as steps of status 2.
      assertStep( status, 6, "JUnit version ");
      assertStep( status, 2, "There were 2 failures:");
      assertStep( status, 2, "failsFirst(" + SAMPLES + ".CMixedSample)java.lang.AssertionError: first message");
      assertStep( status, 2, "failsSecond(" + SAMPLES + ".CMixedSample)java.lang.AssertionError: second message");
      // CMixedSample has three tests and two of them fail, which gives these totals; the double
      // space is part of the expected text.
      assertStep( status, 6, "Tests run: 3,  Failures: 2");
      // The run leaves its traces file as the first attachment.
      assertEquals( "junit_traces.txt", launcher.getAttachments().get( 0).getName());
      assertEquals( 1, launcher.postRun( 1, SAMPLES, "CMixedSample").getStatus());
      assertEquals( 1, launcher.terminate().getStatus());
   }

   @Test
   public void runJUnit4PassingClassSucceeds() throws Exception
   {
      CReturnStatus status = run( "JUnit4", javaHome(), "CPassingSample");
      assertEquals( 1, status.getStatus());
      assertStep( status, 1, "OK (");
   }

   @Test
   public void runJUnit3UsesTheJUnit3Runner() throws Exception
   {
      CReturnStatus status = run( "JUnit3", javaHome(), "CJUnit3Sample");
      assertEquals( 2, status.getStatus());
      assertStep( status, 2, "testFails(" + SAMPLES + ".CJUnit3Sample)junit.framework.AssertionFailedError: junit3 message");
      // The JUnit 3 runner prints no version banner, so no step may start with one.
      for (CExecutionStep step : status.getExecutionSteps()) {
         assertFalse( step.getMessage().startsWith( "JUnit version"));
      }
   }

   @Test
   public void runWithoutJavaFails() throws Exception
   {
      // The empty temporary folder holds no Java executable, so the process cannot be started.
      CReturnStatus status = run( "JUnit4", folder.getRoot().getPath(), "CPassingSample");
      assertEquals( 2, status.getStatus());
      assertStep( status, 2, "execution process failed");
   }

   /**
    * Skips preRun and ignores the initialize status; a failure shows up only in the returned run
    * status.
    */
   private CReturnStatus run( String junitVersion, String javaInstallPath, String runnableName) throws Exception
   {
      CLauncher launcher = launcher( junitVersion, javaInstallPath, true);
      launcher.initialize( 1, "sut", "1");
      return launcher.run( 1, SAMPLES, runnableName, 0, 0, "", new Vector<CParam>(), "");
   }

   /**
    * When withJunitJar is false the JUnit jar path line is left out, and initialize then fails.
    */
   private CLauncher launcher( String junitVersion, String javaInstallPath, boolean withJunitJar) throws Exception
   {
      File configuration = folder.newFile();
      FileWriter out = new FileWriter( configuration);
      out.write( "[General]\n"
            + "Test root path = " + location( CLauncherImplTest.class) + "\n"
            + "Additional classpath = " + location( org.hamcrest.Matcher.class) + "\n"
            + "[JUnit]\n"
            + "JUnit version = " + junitVersion + "\n"
            + "Java install path = " + javaInstallPath + "\n"
            + ( withJunitJar? "JUnit jar path = " + location( Test.class) + "\n" : ""));
      // Closing first makes sure the whole text is written before the file is read back.
      out.close();
      CLauncher launcher = new CLauncherImpl();
      launcher.loadConfiguration( configuration);
      return launcher;
   }

   private static String location( Class<?> type) throws Exception
   {
      // Converting through the URI decodes escaped characters such as spaces. The result is the
      // directory or jar that the class was loaded from.
      return new File( type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
   }

   private static String javaHome()
   {
      return System.getProperty( "java.home");
   }

   /**
    * Passes if any step has both the given status and a message with the given prefix; the order
    * and the other steps are not checked. If nothing matches, the AssertionError names the step
    * that was expected.
    */
   private static void assertStep( CReturnStatus status, int stepStatus, String messageStart)
   {
      for (CExecutionStep step : status.getExecutionSteps()) {
         if (step.getStatus() == stepStatus && step.getMessage().startsWith( messageStart)) {
            return;
         }
      }
      throw new AssertionError( "no step " + stepStatus + " \"" + messageStart + "\"");
   }
}
