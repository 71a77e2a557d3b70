/*
 * Checks the numeric helpers on small known values, including signed fractional parts, negative
 * and non-integer factorial inputs, and bit counts.
 */
package com.ibm.ngpa.rest.transformation.udf

import java.math.BigDecimal

import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test

class MathTest {

  @Test def gcdAndLcm(): Unit = {
    assertEquals(6.0, Math.greatestCommonDenominator(12, 18), 0.0)
    assertEquals(12.0, Math.leastCommonMultiple(4, 6), 0.0)
  }

  @Test def evenAndOddRoundAwayToTheNextOne(): Unit = {
    assertEquals(4, Math.even(3.2))
    assertEquals(-2, Math.even(-3))
    assertEquals(3.0, Math.odd(2.0), 0.0)
    assertEquals(-3.0, Math.odd(-3.0), 0.0)
  }

  /**
   * The timeout turns a factorial loop that never ends into a failure rather than a hung build.
   */
  @Test(timeout = 10000) def factorials(): Unit = {
    assertEquals(120.0, Math.fact(5), 0.0)
    assertEquals(0.0, Math.fact(-1), 0.0)
    assertEquals(2.5, Math.fact(2.5), 0.0)
    assertEquals(new BigDecimal("2432902008176640000"), Math.MathBigDecimal.fact(new BigDecimal(20)))
  }

  @Test def fracOfKeepsTheSign(): Unit = {
    assertEquals(0.25, Math.fracOf(2.25), 0.0)
    assertEquals(-0.25, Math.fracOf(-2.25), 0.0)
  }

  @Test def bits(): Unit = {
    assertEquals(3L, Math.intBitCount(7))
    // -2 is expected to count 1, not the 31 set bits of its 32-bit two's complement form.
    assertEquals(1L, Math.intBitCount(-2))
    assertTrue(Math.testBit(4, 2))
  }
}
