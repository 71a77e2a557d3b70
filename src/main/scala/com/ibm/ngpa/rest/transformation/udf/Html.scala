package com.ibm.ngpa.rest.transformation.udf

import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl
import org.xml.sax.InputSource
import java.io.StringReader
import scala.xml.parsing.NoBindingFactoryAdapter

/**
 * The tag and attribute helpers come from XmlParser; only the parsing step is overridden here.
 */
object Html extends XmlParser {

  /* extract the given occurrence of the specified tag (the first by default) */
  def htmlExtractTag(html:String, tag:String, occurrence:Int=1): Option[String] = extractTag(loadXML(html), tag, occurrence)

  /* we can assume the xml fragment provided to tagValue function will not have any xml/html tag of interest */
  def htmlTagValue(element:String): String = tagValue(loadXML(element), element)

  /* we can assume the xml fragment provided to attrValue function will not have any xml/html tag of interest */
  def htmlAttrValue(element:String, attr:String) = attrValue(loadXML(element), element, attr)

  /* extract all occurrences of the specific tag */
  def htmlExtractTags(html:String, tag:String) = extractTags(loadXML(html), tag)

  /* extract body and get rid of the HTML tags */
  def htmlRemoveMarkup(html:String) = {
    (loadXML(html) \\ "body").text
  }

  /**
   * TagSoup parses HTML that is not well-formed (such as unclosed tags) into an XML tree, so HTML
   * that a strict XML parser would reject still parses.
   */
  override def loadXML(str: String) = {
    // Each call builds a new parser, so calls share no parser state.
    val parserFactory = new SAXFactoryImpl()
    val parser = parserFactory.newSAXParser()
    val source = new InputSource(new StringReader(str))
    val adapter = new NoBindingFactoryAdapter
    adapter.loadXML(source, parser)
  }
}
