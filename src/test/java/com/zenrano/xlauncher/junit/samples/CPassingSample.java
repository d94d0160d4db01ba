package com.zenrano.xlauncher.junit.samples;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * JUnit 4 class run by the launcher's tests: every test passes.
 */
public class CPassingSample
{
   @Test
   public void passes()
   {
      assertTrue( true);
   }
}
