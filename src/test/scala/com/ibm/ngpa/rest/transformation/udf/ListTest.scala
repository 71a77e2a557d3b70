/*
 * Checks the list statistics and counters on mixed sequences, where non-numeric items are skipped
 * and Int, Long and Double values compare as numbers.
 */
package com.ibm.ngpa.rest.transformation.udf

import org.junit.Assert.assertEquals
import org.junit.Test

class ListTest {

  @Test def meanAndStandardDeviationCountOnlyNumbers(): Unit = {
    assertEquals(3.0, List.meanN(Seq(2, "x", 4L)), 0.0)
    // The values 2 and 4 give sqrt(2), the sample deviation with divisor n - 1.
    assertEquals(scala.math.sqrt(2), List.stDevN(Seq(2, 4)), 1e-12)
    assertEquals(scala.math.sqrt(2), List.stDevN(Seq(2, "x", 4.0)), 1e-12)
    assertEquals(0.0, List.stDevN(Seq(2, "x")), 0.0)
  }

  @Test def countEqualComparesStringsAsStringsAndNumbersAsNumbers(): Unit = {
    assertEquals(2L, List.countEqual(Seq(1, 1.0, "1", 2), 1))
    assertEquals(1L, List.countEqual(Seq(1, "1", null), "1"))
  }

  @Test def minIndexKeepsTies(): Unit = {
    assertEquals(scala.List(1L, 2L), List.minIndex(Seq(3, 1, 1.0, 2)))
    assertEquals(scala.List(0L), List.maxIndex(Seq(3, 1)))
  }
}
