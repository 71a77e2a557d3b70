package com.ibm.ngpa.rest.transformation.udf

import scala.xml.Node

trait XmlParser {
  protected def loadXML(str: String): Node

  //extracts nth occurrence of a tag
  def extractTag(node: Node, tag: String, occurrence: Int = 1): Option[String] = {
    val nodeSeq = node \\ tag
    //handles non-existing occurrence of the element given as input
    if (occurrence - 1 >= nodeSeq.length)
      return None

    // This returns the whole element with its markup, not just its text.
    Some(nodeSeq(occurrence - 1).toString())
  }

  //extracts value of a tag
  def tagValue(node: Node, element: String): String = {
    // Example: "<tag att1=\"v\">x</tag>" becomes "tag att1=\"v\">x</tag>", then "tag" after the
    // split.
    var tagName = element.substring(1, element.length)
    //Note that tagName can have several forms:
    //1. tagName with no attributes, e.g. <tag>
    //2. tagName with attributes, e.g. <tag att1="value1">
    //3. Self-closing tags, e.g. <tag />
    //In order to extract tagName we truncate the leading '<' character and any other
    //character following the first space
    tagName = tagName.split(" ")(0)
    var index = tagName.indexOf(">")
    if(index != -1)
      tagName = tagName.substring(0, index)
    //In order to handle situations in which the '/' is the last character, we drop it
    if(tagName.last == '/')
      tagName = tagName.substring(0, tagName.length - 1)
    //Once we have a pure tagName, we can execute the XPath-like statement (node \\ tagName)
    //in order to retrieve the Seq[Node] matching tagName, and later on invoke .child to retrieve Seq[Node]
    //which under *normal* circumstances will contain one single Node corresponding to a Text value, hence we take it by invoking
    //apply(0)
    val x:Node = (node \\ tagName).apply(0)
    // Nested child elements keep their markup in the result.
    x.child.mkString
  }

  //extracts value of an attribute
  def attrValue(node: Node, element: String, attr: String): String = {
    var tagName = element.substring(1, element.length)
    //Note that tagName can have several forms (see comment in previous function for details),
    //in order to extract tagName we truncate the leading '<' character and any other
    //character following the first space
    tagName = tagName.split(" ")(0)
    var index = tagName.indexOf(">")
    if(index != -1)
      tagName = tagName.substring(0, index)
    //In order to handle situations in which the '/' is the last character, we drop it
    if(tagName.last == '/')
      tagName = tagName.substring(0, tagName.length - 1)
    //Once we have a pure tagName, we can execute the XPath-like statement (node \\ tagName \\ "@attr")
    (node \\ tagName \\ s"@$attr").toString()
  }

  def extractTags(node: Node, tag: String): Seq[String] = (node \\ tag).map(elem => elem.toString())
}
