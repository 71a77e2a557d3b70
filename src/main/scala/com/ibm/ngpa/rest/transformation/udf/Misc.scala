package com.ibm.ngpa.rest.transformation.udf

import scala.util.Random;

object Misc {
  def gaussianRandomInteger(mean: Int, standardDeviation: Int): Int = {
    var newVal = 0
    // if stdev is negative, throw an error
    if (standardDeviation < 0) throw new InvalidInputException("The standard deviation is negative")
    // if stdev is 0 just return the mean value
    if (standardDeviation == 0) {
      newVal = mean
    } else {
      // else: Get a random double from a Gaussian distribution
      // centred on zero with a stdev of 1
      val random = new Random
      // Example: mean 10, standard deviation 2 and a draw of 1.3 give 12.6, which rounds to 13.
      val dnewVal = standardDeviation * random.nextGaussian + mean
      // math.round returns a Long, and toInt keeps only its low 32 bits, so results outside the
      // Int range wrap around.
      newVal = math.round(dnewVal).toInt
    }
    newVal
  }
}
