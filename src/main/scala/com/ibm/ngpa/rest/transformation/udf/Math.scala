/*
 * Numeric helper functions over Double values, Long bit patterns and java BigDecimal, each
 * computing its result only from its arguments. The Double versions return plain numbers. The
 * BigDecimal versions of percentage, even and odd return None when UDFUtil.validInput rejects the
 * input. BigDecimal even and odd first pass through isPreciseEnough, then truncate to a BigInt and
 * round with MathBigInt.
 */
package com.ibm.ngpa.rest.transformation.udf

import java.math.BigDecimal

object Math extends Constants {

  /**
   * The quotient is floored, so 7 and -2 give -4, not -3.
   */
  def quotient(value1: Double, value2: Double) = scala.math.floor(value1 / value2)

  /**
   * Euclid's algorithm on Double remainders: 12, 18 → 18, 12 → 12, 6 → 6, 0 → 6.
   */
  def greatestCommonDenominator(value1: Double, value2: Double): Double = if (value2 == 0) value1 else greatestCommonDenominator(value2, value1 % value2)

  /**
   * For 4 and 6 this gives 24 / 2 = 12.
   */
  def leastCommonMultiple(value1: Double, value2: Double) = (value1 * value2) / greatestCommonDenominator(value1, value2)

  def even(value1: Double) = {
    // Rounds up first, then moves to the next even number if needed: 2.1 → 3 → 4, and -3.5 → -3 →
    // -2, since -3 % 2 is -1.
    val temp = scala.math.ceil(value1).toInt
    if (temp % 2 == 0) temp else temp + 1
  }

  /*
   * Computes the factorial of argument n
   */
  def fact(n: Double) = {

    /*
     * Main factorial recursion to accumulate the result
     */
    def factorialAccumulator(acc: Double, n: Double): Double = {
      n match {
        // acc holds the running product, so 4 gives 1*4*3*2 and stops at n = 1. Non-integer n also
        // stops below 2, so 3.5 gives 3.5*2.5.
        case n if n < 2 => acc
        case n => factorialAccumulator(acc * n, n - 1)
      }
    }

    //Make sure n >= 0 and n != Infinity
    n match {
      case n if n < 0 => 0
      case n if n < 2 => 1
      // Only positive infinity can reach this case, because negative values matched earlier, and
      // it is returned as is.
      case n if n.isInfinite() => n
      case n => factorialAccumulator(1, n)
    }
  }

  def percentage(numerator: Double, denominator: Double) = (numerator / denominator) * PERCENTAGE

  def odd(number: Double) = {
    // rint rounds to the nearest integer, with ties going to even, before parity is tested, so 2.4
    // → 2 → 3.
    val res = scala.math.rint(number)
    (scala.math.abs(res % NUM_TWO)) match {
      case NUM_ONE => res
      case NUM_ZERO => res + NUM_ONE
    }
  }

  def arcCosH(d: Double) = {
    scala.math.log(d + scala.math.sqrt((d * d) - 1.0))
  }

  def arcSinH(d: Double) = {
    scala.math.log(d + scala.math.sqrt((d * d) + 1.0))
  }

  def arcTanH(d: Double) = {
    0.5 * scala.math.log((1.0 + d) / (1.0 - d))
  }

  /**
   * The fraction keeps the sign of d: -2.25 gives -0.25.
   */
  def fracOf(d: Double) = d.signum * (scala.math.abs(d) - scala.math.floor(scala.math.abs(d)))

  /**
   * For negative values this counts zero bits instead, so -1 gives 64 - 64 = 0.
   */
  def intBitCount(num: Long): Long = if (num >= 0) java.lang.Long.bitCount(num) else java.lang.Long.SIZE - java.lang.Long.bitCount(num)

  def intLeastBit(num: Long): Long = if (num == 0) 63 else java.lang.Long.numberOfTrailingZeros(num).toLong

  /**
   * Negative values use -1 - num, the bitwise complement, so 5 and -6 both give 3; zero gives 1.
   */
  def intBitLength(num: Long): Long = {
    if (num == 0) {
      1
    }
    else if (num < 0) {
      (java.lang.Long.SIZE - java.lang.Long.numberOfLeadingZeros(-1 - num)).toLong
    }
    else {
      (java.lang.Long.SIZE - java.lang.Long.numberOfLeadingZeros(num)).toLong
    }
  }

  def testBit(num: Long, pos: Long) = ((num & (1L << pos)) != 0)

  object MathBigDecimal {
    def fact(n: BigDecimal): BigDecimal = {
      //Make sure n >= 0 and n != Infinity
      lazy val zero = new BigDecimal(0)
      lazy val one = new BigDecimal(1)
      lazy val two = new BigDecimal(2)
      n match {
        case n if n.signum == -1 => zero
        case n if n.compareTo(two) < 0 => one //java BigDecimal does not have a < operator
        // A value too large for a double becomes infinite here and is returned unchanged rather
        // than recursing.
        case n if java.lang.Double.isInfinite(n.doubleValue()) => n
        case n => {
          // Only the subtraction uses this context; the product is exact, and the recursion depth
          // grows with n.
          val mc = new java.math.MathContext(DEFAULT_BIGDECIMAL_PRECISION)
          n.multiply(fact(n.subtract(one, mc)))
        }
      }
    }

    def percentage(numerator: BigDecimal, denominator: BigDecimal) = if (UDFUtil.validInput(numerator, denominator))
      Some(scala.math.BigDecimal(numerator.divide(denominator, new java.math.MathContext(DEFAULT_BIGDECIMAL_PRECISION))) * PERCENTAGE)
    else None

    def even(bd: BigDecimal): Option[scala.math.BigDecimal] = if (UDFUtil.validInput(bd)) {
      if (!isPreciseEnough(bd)) Some[scala.math.BigDecimal](bd)
      else Some[scala.math.BigDecimal](scala.math.BigDecimal(MathBigInt.computeEven(scala.math.BigDecimal(bd).toBigInt())))
    } else {
      None
    }

    def odd(bd: BigDecimal): Option[scala.math.BigDecimal] = if (UDFUtil.validInput(bd)) {
      if (!isPreciseEnough(bd)) Some[scala.math.BigDecimal](bd)
      else Some[scala.math.BigDecimal](scala.math.BigDecimal(MathBigInt.computeOdd(scala.math.BigDecimal(bd).toBigInt())))
    } else {
      None
    }

    /**
     * Reads the exponent of the engineering form, so "1.2E+50" yields 50. If it exceeds the
     * precision, even and odd return the input unchanged instead of rounding through BigInt.
     * Negative exponents always pass.
     */
    private def isPreciseEnough(bd: BigDecimal) = {
      val engineeringVal: String = bd.toEngineeringString()
      val exponentIndex = engineeringVal.indexOf("E")
      var result = true
      if (exponentIndex != -1 && engineeringVal.charAt(exponentIndex + 1) == '+') {
        val exponent = Integer.valueOf(engineeringVal.substring(exponentIndex + 2))
        if (exponent > DEFAULT_BIGDECIMAL_PRECISION) {
          result = false
        }
      }
      result
    }
  }

  object MathBigInt {
    val NUM_TWO = scala.math.BigInt(2)
    val NUM_ONE = scala.math.BigInt(1)
    val NUM_ZERO = scala.math.BigInt(0)

    /**
     * A BigInt remainder keeps the dividend's sign, so -3 % 2 is -1 and -3 becomes -2.
     */
    def computeEven(bi: scala.math.BigInt) = ((bi % NUM_TWO)) match {
      case NUM_ZERO => bi
      case _ => bi + (NUM_ONE)
    }

    // The remainder of a negative number is negative, so compare its absolute value
    def computeOdd(bi: scala.math.BigInt) = ((bi % NUM_TWO).abs) match {
      case NUM_ONE => bi
      case _ => bi + (NUM_ONE)
    }
  }
}
