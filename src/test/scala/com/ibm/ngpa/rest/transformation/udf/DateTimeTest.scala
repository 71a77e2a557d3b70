/*
 * Checks the date and time helpers on fixed timestamps. It covers differences given to three
 * decimals, arithmetic that returns a new value, a clamped leap day, clock-hour differences across
 * midnight and weekday names.
 */
package com.ibm.ngpa.rest.transformation.udf

import java.sql.Timestamp

import org.junit.Assert.{assertEquals, assertNull}
import org.junit.Test

class DateTimeTest {

  @Test def yearsAndWeeksBetween(): Unit = {
    val start = Timestamp.valueOf("2000-01-01 00:00:00")
    assertEquals(Some(1.002), DateTime.yearsBetween(start, Timestamp.valueOf("2001-01-01 00:00:00")))
    assertEquals(None, DateTime.yearsBetween(start, null))
    // Ten days over seven is 1.4286, expected as 1.429.
    assertEquals(Some(1.429), DateTime.weeksBetween(start, Timestamp.valueOf("2000-01-11 00:00:00")))
  }

  @Test def addHoursLeavesTheArgumentAlone(): Unit = {
    val start = Timestamp.valueOf("2000-01-01 00:00:00")
    assertEquals(Some(Timestamp.valueOf("2000-01-01 02:00:00")), DateTime.addHours(start, 2))
    assertEquals(Timestamp.valueOf("2000-01-01 00:00:00"), start)
  }

  @Test def addYearsClampsTheLeapDay(): Unit = {
    assertEquals(Some(Timestamp.valueOf("2021-02-28 10:00:00")),
      DateTime.addYears(Timestamp.valueOf("2020-02-29 10:00:00"), 1))
  }

  @Test def hoursDifferenceWithAndWithoutRollover(): Unit = {
    // 82800 and 3600 seconds are 23:00 and 01:00. With rollover the span crosses midnight as 2
    // hours; without it, 1 - 23 gives -22.
    assertEquals(2.0, DateTime.hoursDifference(82800, 3600, rollover = true), 0.0)
    assertEquals(-22.0, DateTime.hoursDifference(82800, 3600, rollover = false), 0.0)
  }

  @Test def weekdayName(): Unit = {
    assertEquals("Sunday", DateTime.weekdayName(1))
    assertEquals("Sat", DateTime.weekdayName(7, short = true))
    assertNull(DateTime.weekdayName(8))
  }
}
