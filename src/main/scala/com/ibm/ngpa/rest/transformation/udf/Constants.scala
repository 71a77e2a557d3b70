/*
 * Holds shared numeric limits, regex patterns and time-unit names as lazy vals of a trait, so any
 * class that mixes it in reads them as its own members, each one computed on first access.
 */
package com.ibm.ngpa.rest.transformation.udf

/**
  * Contains all relevant constants used throughout the package
  */
trait Constants {
  lazy val PERCENTAGE: Int = 100
  lazy val NUM_TWO: Int = 2
  lazy val NUM_ZERO: Int = 0
  lazy val NUM_ONE: Int = 1
  lazy val DEFAULT_BIGDECIMAL_PRECISION: Int = 38
  lazy val REGEX_WORD_DELIMITER = "[^a-zA-Z0-9']+"
  lazy val EMPTY_STR = ""
  lazy val START_STRING = "START_STRING"
  lazy val END_STRING = "END_STRING"
  lazy val NON_PRINT_CHARS = "\\p{Cntrl}"
  lazy val REGEX_CHARS_TO_ESCAPE = "([+|()\\[\\]{}])"
  lazy val UNITS_YEAR = "year"
  lazy val UNITS_HOUR = "hour"
  lazy val UNITS_MINUTE = "minute"
  lazy val UNITS_SECOND = "second"
  lazy val UNITS_MILLISECOND = "millisecond"
  lazy val UNITS_WEEK = "week"
}
