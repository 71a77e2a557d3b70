/*
 * Checks the random integer helper's edge cases and the helpers' input check.
 */
package com.ibm.ngpa.rest.transformation.udf

import org.junit.Assert.{assertEquals, assertFalse, assertTrue}
import org.junit.Test

class MiscTest {

  @Test def gaussianRandomInteger(): Unit = {
    // With a second argument of 0 the result is exactly the first; a negative one is rejected.
    assertEquals(10, Misc.gaussianRandomInteger(10, 0))
    try { Misc.gaussianRandomInteger(10, -1); throw new AssertionError("expected InvalidInputException") }
    catch { case _: InvalidInputException => }
  }

  @Test def validInput(): Unit = {
    assertTrue(UDFUtil.validInput("a", 1))
    assertFalse(UDFUtil.validInput())
    assertFalse(UDFUtil.validInput("a", null, "b"))
  }
}
