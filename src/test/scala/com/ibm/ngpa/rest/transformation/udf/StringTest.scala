/*
 * Checks the string helpers on small inputs: which occurrence is used, one-based positions,
 * wildcard search, empty search strings and null input.
 */
package com.ibm.ngpa.rest.transformation.udf

import org.junit.Assert.assertEquals
import org.junit.Test

class StringTest {

  @Test def textTests(): Unit = {
    // Only the second - is replaced, and a count of 0 leaves the text as it is.
    assertEquals(Some("a-b+c-d"), String.substitute("a-b-c-d", "-", "+", 2))
    assertEquals(Some("a-b"), String.substitute("a-b", "-", "+", 0))
    assertEquals(Some(true), String.isUpperCode("ABC"))
    assertEquals(Some("abc"), String.allButFirst("xxabc", 2))
    assertEquals(Some("2ab"), String.endString("12ab", 3))
  }

  @Test def slicesAndMatches(): Unit = {
    assertEquals(Some("b"), String.sliceItem("a,b,c", ",", 2))
    // A . delimiter splits like any other character, and asking for a fourth of three items gives
    // None.
    assertEquals(Some("b"), String.sliceItem("a.b.c", ".", 2))
    assertEquals(Some("abc"), String.stripChar("a.b.c", "."))
    assertEquals(None, String.sliceItem("a,b,c", ",", 4))
    assertEquals(Some("v2"), String.getGroupMatch("k1=v1;k2=v2", "(\\w+)=(\\w+)", 2, 2))
    assertEquals(Some(Seq("k1", "k2")), String.getGroupMatches("k1=v1;k2=v2", "(\\w+)=(\\w+)", 1))
    // Pieces are trimmed, and the empty piece after the last ; is dropped.
    assertEquals(Seq("a", "b c"), String.slice(" a ; b c ;", ";").toSeq)
  }

  @Test def searchTakesWildcardsAndAStart(): Unit = {
    // ? matches one character, so b?d is found at b, one-based position 2. A pattern that is not
    // found, or a start past the end, gives 0.
    assertEquals(Some(2), String.search("b?d", "abcd", 1))
    assertEquals(Some(3), String.search("a*d", "xxabcd", 1))
    assertEquals(Some(5), String.search("a.", "a.xxa.", 2))
    assertEquals(Some(0), String.search("q", "abcd", 1))
    assertEquals(Some(0), String.search("a", "abcd", 6))
  }

  /**
   * The timeout fails a loop on an empty search string instead of hanging.
   */
  @Test(timeout = 10000) def emptySearchStringsEnd(): Unit = {
    assertEquals(Seq("a b"), String.slice("a b", "").toSeq)
    assertEquals(Some(0L), String.hasMidString("a", ""))
    assertEquals(Some(-1L), String.isSubStringCount("", "ab", 5))
  }

  @Test def nullInputGivesNone(): Unit = {
    assertEquals(None, String.chomp(null))
    assertEquals(None, String.hasSubstring(null, "a"))
    assertEquals(None, String.getMatch(null, "a"))
    assertEquals(0, String.wordCount(null))
  }
}
