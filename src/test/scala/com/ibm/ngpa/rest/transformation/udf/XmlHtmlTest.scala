/*
 * Checks XML extraction by one-based tag occurrence and value lookup, and checks that HTML with
 * unclosed tags still parses into elements, values and plain text.
 */
package com.ibm.ngpa.rest.transformation.udf

import org.junit.Assert.assertEquals
import org.junit.Test

class XmlHtmlTest {

  @Test def xmlTagsAndAttributes(): Unit = {
    val xml = "<a><b>1</b><b>2</b></a>"
    assertEquals(Some("<b>2</b>"), Xml.xmlExtractTag(xml, "b", 2))
    // There are only two b tags, so asking for a third gives None.
    assertEquals(None, Xml.xmlExtractTag(xml, "b", 3))
    assertEquals("v", Xml.xmlTagValue("<b x=\"1\">v</b>"))
    assertEquals("1", Xml.xmlAttrValue("<b x=\"1\"/>", "x"))
  }

  @Test def htmlThatIsNotWellFormedStillParses(): Unit = {
    assertEquals(2, Html.htmlExtractTags("<p>x<p>y", "p").size)
    assertEquals("y", Html.htmlTagValue("<td>y"))
    assertEquals("#top", Html.htmlAttrValue("<a href=\"#top\">up", "href"))
    assertEquals("Hi there", Html.htmlRemoveMarkup("<html><body><p>Hi <b>there</b></body></html>"))
  }
}
