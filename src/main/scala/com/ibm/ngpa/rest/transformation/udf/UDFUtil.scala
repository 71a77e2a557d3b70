/*
 * Checks varargs before use: validInput is false when no arguments are given or any argument is
 * null, stopping the scan at the first null, and true otherwise.
 */
package com.ibm.ngpa.rest.transformation.udf

import scala.util.control.Breaks

object UDFUtil extends Constants {
  def validInput[T](input: T*): Boolean = {
      var result = true
      if(input.size == NUM_ZERO) {
        result = false
      } else {
        val loop = new Breaks;
        loop.breakable {
          for (inData <- input) {
            if (inData == null) {
              result = false
              loop.break;
            }
          }
        }
      }
      result
  }
}

case class InvalidInputException(message: String) extends Exception(message)
