/*
 * Runs one test through a launcher built from the configuration file named by the first argument,
 * calling initialize, preRun, run, postRun and terminate in that order with the same test id, sub
 * dir and runnable name. Only the initialize status is checked; the later statuses are printed
 * whatever they are. The attachments are listed last, after terminate.
 */
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xlauncher.junit.CLauncherImpl;

import java.io.File;
import java.util.Vector;

/**
 * Plays the agent's part: loads a configuration into the launcher, then runs one test class
 * through initialize, preRun, run, postRun and terminate, printing each status and its steps.
 */
public class CLauncherExample
{
   public static void main( String[] args) throws Exception
   {
      // Exactly three arguments are needed; with any other count the usage is printed and the
      // program exits with code 1.
      if (args.length != 3) {
         System.err.println( "usage: CLauncherExample <configuration file> <test sub dir> <runnable name>");
         System.exit( 1);
      }
      String testSubDir = args[1];
      String runnableName = args[2];
      // One fixed id ties the preRun, run and postRun calls to the same test.
      int testId = 1;

      CLauncher launcher = new CLauncherImpl();
      launcher.loadConfiguration( new File( args[0]));

      CReturnStatus status = launcher.initialize( 1, "Example SUT", "1.0");
      print( "initialize", status);
      // Status 2 is what the tests get from initialize when a configuration parameter is missing,
      // so nothing else is run.
      if (status.getStatus() == 2) {
         return;
      }
      print( "preRun", launcher.preRun( testId, testSubDir, runnableName, new Vector<CAttribute>(), ""));
      print( "run", launcher.run( testId, testSubDir, runnableName, 0, 0, "", new Vector<CParam>(), ""));
      print( "postRun", launcher.postRun( testId, testSubDir, runnableName));
      print( "terminate", launcher.terminate());

      // The attachments are read after every call has returned; in the tests, run adds a
      // junit_traces.txt file here.
      for (File attachment : launcher.getAttachments()) {
         System.out.println( "attachment: " + attachment.getAbsolutePath());
      }
   }

   private static void print( String call, CReturnStatus status)
   {
      System.out.println( call + ": status " + status.getStatus());
      for (CExecutionStep step : status.getExecutionSteps()) {
         System.out.println( "   " + step.getStatus() + " " + step.getMessage());
      }
   }
}
