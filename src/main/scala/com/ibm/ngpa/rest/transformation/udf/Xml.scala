/*
 * Parses XML strings with a SAX parser set to skip external entities and external DTDs, then
 * passes the root node to the XmlParser helpers. Each public method parses its input again, so no
 * parsed state is kept between calls.
 */
package com.ibm.ngpa.rest.transformation.udf

import javax.xml.parsers.SAXParserFactory

import scala.xml.{Node, XML}

object Xml extends XmlParser{
  def xmlExtractTag(xml: String, tag: String, occurrence: Int = 1): Option[String] =
    extractTag(loadXML(xml), tag, occurrence)
  /**
   * The element string is both parsed and scanned for its tag name, so it must be a complete
   * fragment such as <a x="1">v</a>.
   */
  def xmlTagValue(element: String): String =
    tagValue(loadXML(element), element)
  def xmlAttrValue(element: String, attr: String): String =
    attrValue(loadXML(element), element, attr)
  def xmlExtractTags(xml: String, tag: String): Seq[String] =
    extractTags(loadXML(xml), tag)

  override def loadXML(str: String): Node = {
    val factory = SAXParserFactory.newInstance()
    // do not resolve external entities or load external DTDs
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    // Malformed input makes loadString throw rather than return an empty node.
    XML.withSAXParser(factory.newSAXParser()).loadString(str)
  }
}
