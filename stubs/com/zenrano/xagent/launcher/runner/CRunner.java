package com.zenrano.xagent.launcher.runner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the agent's process runner: runs one command line in a working directory, with
 * standard output and standard error both written to a file.
 */
public class CRunner
{
   private final String commandLine;
   private final File workingDir;

   public CRunner( String name, String commandLine, File workingDir)
   {
      this.commandLine = commandLine;
      this.workingDir = workingDir;
   }

   /**
    * Runs the command line and waits for it. Returns its exit code, or 2 when it could not be
    * started. The meaning of the two shorts is the agent's; they are not used here.
    */
   public int requestAction( short action, short option, File outputFile)
   {
      try {
         Process process = new ProcessBuilder( splitCommandLine( commandLine))
               .directory( workingDir)
               .redirectErrorStream( true)
               .redirectOutput( outputFile)
               .start();
         return process.waitFor();
      } catch (IOException | InterruptedException e) {
         System.err.println( "Could not run " + commandLine + ": " + e);
         return 2;
      }
   }

   /**
    * Splits on the spaces outside double quotes and drops the quotes, so that a quoted path with
    * spaces stays one argument.
    */
   private static List<String> splitCommandLine( String line)
   {
      List<String> args = new ArrayList<String>();
      StringBuilder arg = new StringBuilder();
      boolean quoted = false;
      boolean inArg = false;
      for (char c : line.toCharArray()) {
         if (c == '"') {
            quoted = !quoted;
            inArg = true;
         } else if (c == ' ' && !quoted) {
            if (inArg) {
               args.add( arg.toString());
               arg.setLength( 0);
               inArg = false;
            }
         } else {
            arg.append( c);
            inArg = true;
         }
      }
      if (inArg) {
         args.add( arg.toString());
      }
      return args;
   }
}
