package com.zenrano.xlauncher.junit.samples;

import junit.framework.TestCase;

/**
 * JUnit 3 class run by the launcher's tests through the JUnit 3 text runner: one failing method.
 */
public class CJUnit3Sample extends TestCase
{
   public void testFails()
   {
      assertEquals( "junit3 message", 1, 2);
   }
}
