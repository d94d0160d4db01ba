package com.zenrano.xagent.launcher;

/**
 * Stand-in for the agent's execution step: one status and its message.
 */
public class CExecutionStep
{
   private final short status;
   private final String message;

   public CExecutionStep( short status, String message)
   {
      this.status = status;
      this.message = message;
   }

   public short getStatus()
   {
      return status;
   }

   public String getMessage()
   {
      return message;
   }
}
