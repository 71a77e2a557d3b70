/*
 * Makes string, number, XML, HTML and URL helpers callable by name from Spark SQL run through a
 * given SQLContext. It also keeps each UserDefinedFunction handle that registration returns, so
 * DataFrame code can apply the same function as a column expression. registerAllUDF drives the
 * five group methods. Each group method wraps a helper call in a Scala lambda, registers it under
 * its field's name and stores the handle in that field. The handles are shared mutable state on a
 * singleton object: they stay null until their group method runs, and a later run with another
 * SQLContext replaces them.
 */
package com.ibm.ngpa.rest.transformation.udf

import org.apache.spark.sql.{SQLContext, UserDefinedFunction}

/**
 * Registers the string, math, XML, HTML and URL helper functions as Spark SQL UDFs
 * and keeps the handles returned by the registration.
 */
object Register {

  /**
   * Each handle from here down to search is set only by registerStringUDF. Until that method runs
   * the field is null, and applying it to a column throws a NullPointerException.
   */
  var allButFirst: UserDefinedFunction = null
  var allButLast: UserDefinedFunction = null
  var chomp: UserDefinedFunction = null
  var hasSubstring: UserDefinedFunction = null
  var lastChar: UserDefinedFunction = null
  var isUpperCode: UserDefinedFunction = null
  var isLowerCode: UserDefinedFunction = null
  var isNumberCode: UserDefinedFunction = null
  var isAlphaCode: UserDefinedFunction = null
  var getIndexOfSubString: UserDefinedFunction = null
  var alphabeticallyBefore: UserDefinedFunction = null
  var locChar: UserDefinedFunction = null
  var locCharBack: UserDefinedFunction = null
  var validText: UserDefinedFunction = null
  var stripChar: UserDefinedFunction = null
  var countSubstring: UserDefinedFunction = null
  var wordCount: UserDefinedFunction = null
  var substitute: UserDefinedFunction = null
  var endString: UserDefinedFunction = null
  var startString: UserDefinedFunction = null
  var slice: UserDefinedFunction = null
  var patternSlice: UserDefinedFunction = null
  var patternSliceItem: UserDefinedFunction = null
  var sliceItem: UserDefinedFunction = null
  var clean: UserDefinedFunction = null
  var getMatch: UserDefinedFunction = null
  var getMatches: UserDefinedFunction = null
  var getGroupMatch: UserDefinedFunction = null
  var getGroupMatches: UserDefinedFunction = null
  var search: UserDefinedFunction = null

  /**
   * These two are set only by registerMathUDF.
   */
  var greatestCommonDenominator: UserDefinedFunction = null
  var leastCommonMultiple: UserDefinedFunction = null

  /**
   * The XML, HTML and URL pairs below are each set only by their own group method, registerXmlUDF,
   * registerHtmlUDF and registerUrlUDF respectively.
   */
  var xmlExtractTag: UserDefinedFunction = null
  var xmlExtractTags: UserDefinedFunction = null

  var htmlExtractTag: UserDefinedFunction = null
  var htmlExtractTags: UserDefinedFunction = null

  var urlFragment: UserDefinedFunction = null
  var urlPath: UserDefinedFunction = null

  /**
   * Registers the groups in a fixed order. No SQL name appears in two groups, so the order does
   * not change the outcome, and each group method can be called alone to register just that part.
   * A second call re-registers every name and points the fields at the newer handles.
   */
  def registerAllUDF(sqlC: SQLContext): Unit = {
    registerStringUDF(sqlC)
    registerMathUDF(sqlC)
    registerXmlUDF(sqlC)
    registerHtmlUDF(sqlC)
    registerUrlUDF(sqlC)
  }

  /**
   * The parameter types of each lambda fix the SQL signature that Spark infers. For example,
   * allButFirst is called from SQL as allButFirst(stringColumn, intValue) and its result type is
   * whatever the helper returns. Registering a name already present in the context replaces the
   * earlier function.
   */
  def registerStringUDF(sqlC: SQLContext): Unit = {

    allButFirst = sqlC.udf.register(
      "allButFirst",
      (text: String, truncLength: Int) => String.allButFirst(text, truncLength)
    )

    allButLast = sqlC.udf.register(
      "allButLast",
      (text: String, truncLength: Int) => String.allButLast(text, truncLength)
    )

    chomp = sqlC.udf.register(
      "chomp",
      (value: String) => String.chomp(value)
    )

    hasSubstring = sqlC.udf.register(
      "hasSubstring",
      (text: String, subString: String, frmIndex: Int) => String.hasSubstring(text, subString, frmIndex)
    )

    lastChar = sqlC.udf.register(
      "lastChar",
      (text: String) => String.lastChar(text)
    )

    isUpperCode = sqlC.udf.register(
      "isUpperCode",
      (text: String) => String.isUpperCode(text)
    )

    isLowerCode = sqlC.udf.register(
      "isLowerCode",
      (text: String) => String.isLowerCode(text)
    )

    isNumberCode = sqlC.udf.register(
      "isNumberCode",
      (text: String) => String.isNumberCode(text)
    )

    isAlphaCode = sqlC.udf.register(
      "isAlphaCode",
      (text: String) => String.isAlphaCode(text)
    )

    getIndexOfSubString = sqlC.udf.register(
      "getIndexOfSubString",
      (text: String, subString: String, frmIndex: Int) => String.hasSubstring(text, subString, frmIndex)
    )

    alphabeticallyBefore = sqlC.udf.register(
      "alphabeticallyBefore",
      (firstText: String, secondText: String) => String.alphabeticallyBefore(firstText, secondText)
    )

    locChar = sqlC.udf.register(
      "locChar",
      (text: String, s: String, startCharIndex: Int) => String.locChar(text, s, startCharIndex)
    )

    locCharBack = sqlC.udf.register(
      "locCharBack",
      (text: String, s: String, startCharIndex: Int) => String.locCharBack(text, s, startCharIndex)
    )

    validText = sqlC.udf.register(
      "validText",
      (text: String) => String.validText(text)
    )

    stripChar = sqlC.udf.register(
      "stripChar",
      (text: String, s: String) => String.stripChar(text, s)
    )

    countSubstring = sqlC.udf.register(
      "countSubstring",
      (text: String, subString: String) => String.countSubstring(text, subString)
    )

    wordCount = sqlC.udf.register(
      "wordCount",
      (text: String) => String.wordCount(text)
    )

    // The four arguments reach the helper in the same order. A SQL call substitute(col, 'a', 'b',
    // 2) passes text col, find 'a', replace 'b' and occurrence 2.
    substitute = sqlC.udf.register(
      "substitute",
      (inputStr: String, findStr: String, replaceStr: String, occurrence: Int) => String.substitute(inputStr, findStr, replaceStr, occurrence)
    )

    endString = sqlC.udf.register(
      "endString",
      (text: String, count: Int) => String.endString(text, count)
    )

    startString = sqlC.udf.register(
      "startString",
      (text: String, count: Int) => String.startString(text, count)
    )

    slice = sqlC.udf.register(
      "slice",
      (arg: String, delimiter: String) => String.slice(arg, delimiter)
    )

    patternSlice = sqlC.udf.register(
      "patternSlice",
      (input: String, regex: String) => String.patternSlice(input, regex)
    )

    patternSliceItem = sqlC.udf.register(
      "patternSliceItem",
      (text: String, regExpr: String, index: Int) => String.patternSliceItem(text, regExpr, index)
    )

    sliceItem = sqlC.udf.register(
      "sliceItem",
      (text: String, delimiter: String, index: Int) => String.sliceItem(text, delimiter, index)
    )

    clean = sqlC.udf.register(
      "clean",
      (text: String) => String.clean(text)
    )

    getMatch = sqlC.udf.register(
      "getMatch",
      (text: String, regExpr: String, occurrence: Int) => String.getMatch(text, regExpr, occurrence)
    )

    getMatches = sqlC.udf.register(
      "getMatches",
      (text: String, regExpr: String) => String.getMatches(text, regExpr)
    )

    getGroupMatch = sqlC.udf.register(
      "getGroupMatch",
      (text: String, regExpr: String, group: Int, occurrence: Int) => String.getGroupMatch(text, regExpr, group, occurrence)
    )

    getGroupMatches = sqlC.udf.register(
      "getGroupMatches",
      (text: String, regExpr: String, group: Int) => String.getGroupMatches(text, regExpr, group)
    )

    // Unlike the other text functions, here the term to look for comes first and the text second,
    // so SQL callers write search(term, column, start).
    search = sqlC.udf.register(
      "search",
      (searchTerm: String, text: String, start: Int) => String.search(searchTerm, text, start)
    )
  }

  /**
   * Both lambdas declare two Double parameters, so each SQL function takes two doubles and returns
   * what the helper yields.
   */
  def registerMathUDF(sqlC: SQLContext): Unit = {

    greatestCommonDenominator = sqlC.udf.register(
      "greatestCommonDenominator",
      (value1: Double, value2: Double) => Math.greatestCommonDenominator(value1, value2)
    )

    leastCommonMultiple = sqlC.udf.register(
      "leastCommonMultiple",
      (value1: Double, value2: Double) => Math.leastCommonMultiple(value1, value2)
    )
  }

  /**
   * The three-argument form passes an occurrence number so the helper can pick one tag. The
   * two-argument form has no occurrence. Both hand the tag name straight to the helper.
   */
  def registerXmlUDF(sqlC: SQLContext): Unit = {

    xmlExtractTag = sqlC.udf.register(
      "xmlExtractTag",
      (xml: String, tag: String, occurrence: Int) => Xml.xmlExtractTag(xml, tag, occurrence)
    )

    xmlExtractTags = sqlC.udf.register(
      "xmlExtractTags",
      (xml: String, tag: String) => Xml.xmlExtractTags(xml, tag)
    )
  }

  /**
   * Same shape as the XML group: an occurrence-taking form and a form without it, both calling the
   * HTML helpers.
   */
  def registerHtmlUDF(sqlC: SQLContext): Unit = {

    htmlExtractTag = sqlC.udf.register(
      "htmlExtractTag",
      (html: String, tag: String, occurrence: Int) => Html.htmlExtractTag(html, tag, occurrence)
    )

    htmlExtractTags = sqlC.udf.register(
      "htmlExtractTags",
      (html: String, tag: String) => Html.htmlExtractTags(html, tag)
    )
  }

  /**
   * Each URL function takes the URL as a single string and returns the helper's result unchanged.
   */
  def registerUrlUDF(sqlC: SQLContext): Unit = {

    urlFragment = sqlC.udf.register(
      "urlFragment",
      (sUrl: String) => Url.urlFragment(sUrl)
    )

    urlPath = sqlC.udf.register(
      "urlPath",
      (sUrl: String) => Url.urlPath(sUrl)
    )
  }

}
