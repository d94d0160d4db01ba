package com.zenrano.xlauncher.junit.samples;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * JUnit 4 class run by the launcher's tests: one passing and two failing tests.
 */
public class CMixedSample
{
   @Test
   public void passes()
   {
      assertEquals( 2, 1 + 1);
   }

   @Test
   public void failsFirst()
   {
      assertEquals( "first message", 1, 2);
   }

   @Test
   public void failsSecond()
   {
      assertEquals( "second message", 1, 3);
   }
}
