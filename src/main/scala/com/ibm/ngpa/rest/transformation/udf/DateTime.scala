package com.ibm.ngpa.rest.transformation.udf

import java.sql.{Time, Timestamp}
import java.util.{Calendar, GregorianCalendar, Locale, TimeZone}

object DateTime extends Constants {
  lazy val MS_PER_SEC = 1000L
  lazy val MS_PER_MIN = 60 * MS_PER_SEC
  lazy val MS_PER_HR = 60 * MS_PER_MIN
  lazy val MS_PER_DAY = 24 * MS_PER_HR
  lazy val MS_PER_WEEK = 7L * MS_PER_DAY
  /**
   * Average year of 365.25 days is 31,557,600,000 ms, a Double. The values above it are Long.
   */
  lazy val MS_PER_YR = 365.25 * MS_PER_DAY
  /**
   * One twelfth of MS_PER_YR, which is 2,629,800,000 ms.
   */
  lazy val MS_PER_MONTH = 30.4375 * MS_PER_DAY
  val MAX_CF_SECONDS = 1.577226244248E14
  val MIN_CF_SECONDS = -1.57850104212564E14

  /*
   * Calculates the time span between startTime and endTime. The returned value is the difference of the two dates in years/weeks.
   * If endTime is before startTime, then the return value will be negative.
   * @param startTime represents the date.
   * @param endTime represents the date.
   * @return the number of years/weeks between two dates.
   */
  def yearsBetween(startTime: Timestamp, endTime: Timestamp): Option[Double] = between(startTime: Timestamp, endTime: Timestamp, UNITS_YEAR)

  def weeksBetween(startTime: Timestamp, endTime: Timestamp): Option[Double] = between(startTime: Timestamp, endTime: Timestamp, UNITS_WEEK)

  private[this] def between(startTime: Timestamp, endTime: Timestamp, units: String): Option[Double] = {
    if(UDFUtil.validInput(startTime, endTime, units)) {
      val result = units match {
        case UNITS_YEAR => (endTime.getTime - startTime.getTime) / MS_PER_YR
        case UNITS_WEEK => (endTime.getTime - startTime.getTime).toDouble / MS_PER_WEEK
      }
      // Rounds to 3 decimals. For example, exactly 365 days gives 365 / 365.25 = 0.99932, which
      // becomes 0.999.
      Some(f"$result%.3f".toDouble)
    }
    else None
  }

  /*
   * Returns the milliseconds portion of the time (timeStamp).
   * @param timeStamp whose millisecond component is to be returned.
   * @return the milliseconds portion of timeStamp.
   */
  def milliSecond(timeStamp: Timestamp): Option[Long] = {
    // % keeps the sign of getTime, so instants before the epoch give a negative value. For
    // example, -1 ms gives -1.
    if(UDFUtil.validInput(timeStamp)) Some(timeStamp.getTime % MS_PER_SEC)
    else None
  }

  /*
   * Adds the specified years and returns the resulting Timestamp.
   * @param timeStamp the Timestamp
   * @param duration Years to be added to timeStamp
   * @return resulting Timestamp.
   */
  def addYears(timeStamp: Timestamp, duration: Int): Option[Timestamp] = {
    if(UDFUtil.validInput(timeStamp)) {
      duration match {
        // A zero duration returns the argument itself, not a copy.
        case NUM_ZERO => Some(timeStamp)
        // LocalDateTime.plusYears clamps to a valid day. For example, 2020-02-29 plus 1 year gives
        // 2021-02-28. The conversion goes through the default time zone in both directions.
        case _ => Some(Timestamp.valueOf(timeStamp.toLocalDateTime.plusYears(duration)))
      }
    }
    else None
  }

  /*
   * Adds the specified weeks and returns the resulting Timestamp.
   * @param timeStamp the Timestamp
   * @param duration Weeks to be added to timeStamp
   * @return resulting Timestamp.
   */
  def addWeeks(timeStamp: Timestamp, duration: Int): Option[Timestamp] = addDuration(timeStamp: Timestamp, duration: Int, UNITS_WEEK)

  /*
   * Adds the specified hours and returns the resulting Timestamp.
   * @param timeStamp the Timestamp
   * @param duration Hours to be added to timeStamp
   * @return resulting Timestamp.
   */
  def addHours(timeStamp: Timestamp, duration: Int): Option[Timestamp] = addDuration(timeStamp: Timestamp, duration: Int, UNITS_HOUR)

  private[this] def addDuration(timestamp: Timestamp, duration: Int, units: String): Option[Timestamp] = {
    if(UDFUtil.validInput(timestamp, units)) {
      duration match {
        case NUM_ZERO => Some(timestamp)
        case _ =>
          val milliSecs = units match {
            // duration is Int but the MS_PER_* values are Long, so the product is computed as
            // Long. For example, 1,000,000 weeks is 6.048e14 ms and still fits. Any units value
            // other than these four throws MatchError.
            case UNITS_HOUR => duration * MS_PER_HR
            case UNITS_WEEK => duration * MS_PER_WEEK
            case UNITS_MINUTE => duration * MS_PER_MIN
            case UNITS_SECOND => duration * MS_PER_SEC
          }
          // A new Timestamp is returned, as in addYears; the caller's one is left unchanged.
          Some(new Timestamp(timestamp.getTime + milliSecs))
      }
    }
    else None
  }

  /*
     * Adds the specified minutes and returns the resulting Timestamp.
     * @param timeStamp the Timestamp
     * @param duration minutes to be added to timeStamp
     * @return resulting Timestamp.
     */
  def addMinutes(timeStamp: Timestamp, duration: Int): Option[Timestamp] = addDuration(timeStamp: Timestamp, duration: Int, UNITS_MINUTE)

  /*
       * Adds the specified seconds and returns the resulting Timestamp.
       * @param timeStamp the Timestamp
       * @param duration seconds to be added to timeStamp
       * @return resulting Timestamp.
       */
  def addSeconds(timeStamp: Timestamp, duration: Int): Option[Timestamp] = addDuration(timeStamp: Timestamp, duration: Int, UNITS_SECOND)

  /*
     * Returns date in years from epoch time.
     * @param timeStamp date whose value in years is to be returned
     * @return date value in years from epoch time
     */
  def dateInYears(timeStamp: Timestamp): Option[Double] = convertToUnits(timeStamp: Timestamp, MS_PER_YR)

  /*
       * Returns date in months from epoch time.
       * @param timeStamp date whose value in months is to be returned
       * @return date value in months from epoch time
       */
  def dateInMonths(timeStamp: Timestamp): Option[Double] = convertToUnits(timeStamp: Timestamp, MS_PER_MONTH)

  /*
     * Returns date in weeks from epoch time.
     * @param timeStamp date whose value in weeks is to be returned
     * @return date value in weeks from epoch time
     */
  def dateInWeeks(timeStamp: Timestamp): Option[Double] = convertToUnits(timeStamp: Timestamp, MS_PER_WEEK)

  /*
         * Returns date in days from epoch time.
         * @param timeStamp date whose value in days is to be returned
         * @return date value in days from epoch time
         */
  def dateInDays(timeStamp: Timestamp): Option[Double] = convertToUnits(timeStamp: Timestamp, MS_PER_DAY)

  private[this] def convertToUnits(timestamp: Timestamp, milliSecs: Double): Option[Double] = {
    // The time of day is dropped before dividing, so any two instants on the same UTC day give the
    // same value. The result is rounded to 3 decimals by formatting and parsing back.
    if(UDFUtil.validInput(timestamp)) Some(f"${getDayStartInMillis(timestamp) / milliSecs}%.3f".toDouble)
    else None
  }

  private[this] def getDayStartInMillis(timestamp: Timestamp): Long = {
    var msSecs = timestamp.getTime
    // Floors to the start of the UTC day, also for instants before the epoch. For example, -1
    // gives (-1 + 1 - 86400000) / 86400000 = -1, so the result is -86400000. Plain division would
    // truncate toward zero and give 0.
    if (msSecs >= NUM_ZERO) msSecs = MS_PER_DAY * (msSecs / MS_PER_DAY)
    else msSecs = MS_PER_DAY * ((msSecs + NUM_ONE - MS_PER_DAY) / MS_PER_DAY)
    msSecs
  }

  /*
     * Convert time from seconds to hours within a day.
     * @param duration time in seconds
     * @return time in hours
     */
  def timeInHours(duration: Double): Double = {
    // NaN or inputs outside the MIN/MAX_CF_SECONDS bounds return NaN. For example, 90000 s (25 h)
    // gives 1.0 and -3600 s gives 23.0.
    if (duration > MAX_CF_SECONDS || duration < MIN_CF_SECONDS || duration.isNaN) Double.NaN
    else {
      val hoursInDay = getTimeMillis(duration) / MS_PER_HR
      if (hoursInDay >= 0) hoursInDay else 24 + hoursInDay
    }
  }

  /*
     * Convert time from seconds to minutes within a day.
     * @param duration time in seconds
     * @return time in minutes
     */
  def timeInMinutes(duration: Double): Double = {
    if (duration > MAX_CF_SECONDS || duration < MIN_CF_SECONDS || duration.isNaN) Double.NaN
    else {
      val minutesInDay = getTimeMillis(duration) / MS_PER_MIN
      if (minutesInDay >= 0) minutesInDay else (24 * 60) + minutesInDay
    }
  }

  /**
   * Keeps only the UTC time of day by moving the date to 1970-01-01. ERA is set to AD because a
   * negative input may fall before year 1, where YEAR 1970 would mean a BC year. The result lies
   * in [0, 86400000).
   */
  private def getTimeMillis(duration: Double): Double = {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    calendar.setTimeInMillis((duration * MS_PER_SEC).toLong)
    calendar.set(Calendar.YEAR, 1970)
    calendar.set(Calendar.MONTH, Calendar.JANUARY)
    calendar.set(Calendar.DATE, 1)
    calendar.set(Calendar.ERA, GregorianCalendar.AD)
    calendar.getTimeInMillis
  }

  /*
     * Convert time from seconds to seconds within a day.
     * @param duration time in seconds
     * @return time in seconds
     */
  def timeInSeconds(duration: Double): Long = {
    if (duration.isNaN) -1
    else {
      // Wraps to [0, 86400). For example, -3600 gives -3600 % 86400 = -3600, then 86400 - 3600 =
      // 82800. Any fraction of a second is truncated by toLong. NaN returns -1.
      val seconds = duration % (MS_PER_DAY / MS_PER_SEC)
      if (seconds >= 0) seconds.toLong
      else (MS_PER_DAY / MS_PER_SEC + seconds).toLong
    }
  }

  /*
     * Returns the difference between times specified by 2 time values in minutes.
     * @param d1 time duration in seconds
     * @param d2 time duration in seconds
     * @param rollover flag to account for 24hr rollover while calculation
     * @return time difference in minutes
     */
  def minutesDifference(d1: Double, d2: Double, rollover: Boolean): Double = {
    if (d1.isNaN || d2.isNaN) Double.NaN
    else {
      // With rollover, an end earlier than the start is taken to be on the next day. For example,
      // d1 = 82800 (23:00) and d2 = 3600 (01:00) give 1440 - 1380 + 60 = 120 minutes.
      if (rollover && d2 < d1) {
        //rollover assumes d1 = start time and d2 = end time, start time is assumed to be during the day (from 12:00AM-11:59PM).
        //If the start time is greater than the end time then the start time is assumed to be time of day and the end time is assumed to be during the night time,
        //so start time will be between 12:00AM-11:59PM and end time will be between 12:00AM-11:59AM
        (24 * 60) - d1 * MS_PER_SEC / MS_PER_MIN + d2 * MS_PER_SEC / MS_PER_MIN
      } else {
        (d2 - d1) * MS_PER_SEC / MS_PER_MIN
      }
    }
  }

  /*
     * Returns the difference between times specified by 2 time values in seconds.
     * @param d1 time duration in seconds
     * @param d2 time duration in seconds
     * @param rollover flag to account for 24hr rollover while calculation
     * @return time difference in seconds
     */
  def secondsDifference(d1: Double, d2: Double, rollover: Boolean): Double = {
    if (d1.isNaN || d2.isNaN) Double.NaN
    else {
      if (rollover && d2 < d1) {
        //rollover assumes d1 = start time and d2 = end time, start time is assumed to be during the day (from 12:00AM-11:59PM).
        //If the start time is greater than the end time then the start time is assumed to be time of day and the end time is assumed to be during the night time,
        //so start time will be between 12:00AM-11:59PM and end time will be between 12:00AM-11:59AM
        math.round(((24 * 60 * 60) - d1 + d2) * 100000) / 100000.0
      } else {
        // Rounds to 5 decimal places. For example, 1.234567 becomes 1.23457.
        math.round((d2 - d1) * 100000) / 100000.0
      }
    }
  }

  /*
     * Returns the difference between times specified by 2 time values in hours.
     * @param d1 time duration in seconds
     * @param d2 time duration in seconds
     * @param rollover flag to account for 24hr rollover while calculation
     * @return time difference in hours
     */
  def hoursDifference(d1: Double, d2: Double, rollover: Boolean): Double = {
    if (d1.isNaN || d2.isNaN) Double.NaN
    else {
      // For example, d1 = 82800 and d2 = 3600 give (86400 - 82800 + 3600) / 3600 = 2.0 hours.
      if (rollover && d2 < d1) {
        //rollover assumes d1 = start time and d2 = end time, start time is assumed to be during the day (from 12:00AM-11:59PM).
        //If the start time is greater than the end time then the start time is assumed to be time of day and the end time is assumed to be during the night time,
        //so start time will be between 12:00AM-11:59PM and end time will be between 12:00AM-11:59AM
        ((MS_PER_DAY / MS_PER_SEC) - d1 + d2) * MS_PER_SEC / MS_PER_HR
      } else {
        (d2 - d1) * MS_PER_SEC / MS_PER_HR
      }
    }
  }

  /*
     * Tests if this timeStamp1 is before the specified timeStamp2.
     * @param timeStamp1 Timestamp to be tested to see if its before timeStamp2.
     * @param timeStamp2 reference Timestamp.
     * @return true if and only if the instant of time represented by timeStamp1 is earlier than the instant represented by the specified timeStamp2; false otherwise.
     */
  def dateBefore(timeStamp1: Timestamp, timeStamp2: Timestamp): Boolean = timeStamp1.before(timeStamp2)

  /*
     * Tests if this time1 is before the specified time2.
     * @param time1 time to be tested to see if its before time2.
     * @param time2 reference time.
     * @return true if and only if the instant of time represented by time1 is earlier than the instant represented by the specified time2; false otherwise.
     */
  def timeBefore(time1: Time, time2: Time): Boolean = time1.before(time2)

  /*
     * Returns the difference of two dates (timeStamp1 - timestamp2) in days.
     * @param timeStamp1
     * @param timeStamp2
     * @return the number of days between the two dates.
     */
  def daysDifference(timeStamp1: Timestamp, timeStamp2: Timestamp): Int = {
    // Long division truncates toward zero. For example, -36 h gives 0 and 47 h gives 1. Invalid
    // input also returns 0, so 0 does not mean the dates are on the same day.
    if(UDFUtil.validInput(timeStamp1, timeStamp2)) ((timeStamp1.getTime - timeStamp2.getTime) / MS_PER_DAY).toInt
    else 0
  }

  /*
           * Returns the difference of two dates (timeStamp1 - timestamp2) in months.
           * @param timeStamp1
           * @param timeStamp2
           * @return the number of months between the two dates.
           */
  def monthsDifference(timeStamp1: Timestamp, timeStamp2: Timestamp): Double = {
    // Uses the average month of 30.4375 days, not calendar months. Invalid input returns 0.
    if(UDFUtil.validInput(timeStamp1, timeStamp2)) (timeStamp1.getTime - timeStamp2.getTime) / MS_PER_MONTH
    else 0
  }

  /*
         * Returns day of the given date.
         * @param calendar
         * @return day of the month (1-31)
         */
  def day(calendar: Calendar): Int = {
    if(UDFUtil.validInput(calendar)) calendar.get(Calendar.DAY_OF_MONTH)
    else -1
  }

  /*
             * Returns month of the given date.
             * @param calendar
             * @return month number(0-11)
             */
  def month(calendar: Calendar): Int = {
    // Months are zero-based, so January is 0. -1 marks invalid input.
    if(UDFUtil.validInput(calendar)) calendar.get(Calendar.MONTH)
    else -1
  }

  /*
         * Returns year of the given date.
         * @param calendar
         * @return year
         */
  def year(calendar: Calendar): Int = {
    if(UDFUtil.validInput(calendar)) calendar.get(Calendar.YEAR)
    else -1
  }

  /*
         * Return the name of the day of the week for the specified date.
         * @param calendar
         * @param short returns short names when true else long names
         * @param locale used to get the day names corresponds to locale specified
         * @return the name of day of the week
         */
  def dayName(calendar: Calendar, short: Boolean = false, locale: Locale = Locale.US): String = {
    // Returns null, not an empty string, when the calendar fails validation.
    if(UDFUtil.validInput(calendar)) {
      if (short) calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale)
      else calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale)
    }
    else null
  }

  /*
             * Return the name of the month for the specified date.
             * @param calendar
             * @param short returns short names when true else long names
             * @param locale used to get the month names corresponds to locale specified
             * @return the name of the month
             */
  def monthName(calendar: Calendar, short: Boolean = false, locale: Locale = Locale.US): String = {
    if(UDFUtil.validInput(calendar)) {
      if (short) calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale)
      else calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale)
    }
    else null
  }

  /*
     * Returns the current date.
     * @return double value that represents current date
     */
  def now(): Double = {
    val calObj = Calendar.getInstance()
    val timeInMS = calObj.getTimeInMillis
    // Both operands are Long, so this is integer division and the result is whole days since the
    // epoch, with no fraction.
    timeInMS / MS_PER_DAY
  }

  def weekdayName(day: Int, short: Boolean = false, locale: Locale = Locale.US): String = {
    // Only 1 to 7 are accepted, with Sunday as 1. Any other value returns null.
    if (day < 1 || day > 7) null
    else {
      // clear() removes the current date so that only DAY_OF_WEEK decides the name.
      val calObj = Calendar.getInstance(locale)
      //Clear the time value of this Calendar but retain the current time zone and locale settings
      calObj.clear()
      //Sunday = 1, Monday = 2, ...., Saturday = 7
      calObj.set(Calendar.DAY_OF_WEEK, day)
      if (short) calObj.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale)
      else calObj.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale)
    }
  }
}
