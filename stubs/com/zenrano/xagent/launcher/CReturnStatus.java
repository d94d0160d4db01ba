package com.zenrano.xagent.launcher;

import java.util.Vector;

/**
 * Stand-in for the agent's return status: the status of one launcher call and its steps.
 */
public class CReturnStatus
{
   private final short status;
   private final Vector<CExecutionStep> executionSteps;

   public CReturnStatus( short status, Vector<CExecutionStep> executionSteps)
   {
      this.status = status;
      this.executionSteps = executionSteps;
   }

   public short getStatus()
   {
      return status;
   }

   public Vector<CExecutionStep> getExecutionSteps()
   {
      return executionSteps;
   }
}
