package com.ibm.ngpa.rest.transformation.udf

import java.util.regex.{Matcher, Pattern}

import org.apache.commons.codec.digest.DigestUtils
import org.apache.commons.codec.language.Soundex
import org.apache.commons.lang3.StringUtils

import scala.collection.mutable.ListBuffer
import scala.util.matching.Regex

object String extends Constants {
  private val sd = new Soundex();
  def chomp(value: String): Option[String] =
    if (value != null) Some(StringUtils.chomp(value) )else None

  def sha1(value: String): Option[String] =
    if (value != null) Some(DigestUtils.sha1Hex(value)) else None

  def allButFirst(text: String ,truncLength: Int): Option[String] =
    if (validText(text) && truncLength <= text.length && truncLength >=0 ) Some(text.drop(truncLength)) else None

  def allButLast(text: String ,truncLength: Int): Option[String] =
    if (validText(text) && truncLength <= text.length && truncLength >=0 ) Some(text.dropRight(truncLength)) else None

  def lastChar(text: String): Option[String] =
    if (validText(text)) Some(text.takeRight(1)) else None

  def isUpperCode(text: String): Option[Boolean]=
    if (validText(text)) Some(text.forall( c => Character.isUpperCase(c))) else None

  def isLowerCode(text: String): Option[Boolean] =
    if (validText(text)) Some(text.forall( c => Character.isLowerCase(c))) else None

  def validText(text: String): Boolean = text != null

  def isNumberCode(text: String): Option[Boolean] =
    if (validText(text)) Some(text.forall( c => Character.isDigit(c))) else None

  def isAlphaCode(text: String): Option[Boolean] =
    if (validText(text)) Some(text.forall(Character.isLetter(_))) else None

  def hasSubstring(text: String ,subString: String, frmIndex : Int = 0): Option[Long]  =  if (validText(text) && validText(subString) )Some(text.indexOf(subString, frmIndex)) else None
  
  def alphabeticallyBefore(firstText: String ,secondText: String): Option[Boolean] = if (validText(firstText) && validText(secondText)) Some(firstText.compareTo(secondText) <= 0) else None

  def locChar(text: String, char: String,startCharIndex: Int): Option[Long] =
    if (validText(text)) {
      val length = text.length
      if(length ==0 )Some(-1)
      else if (startCharIndex < 0 || startCharIndex >= length) None else Some(text.indexOf(char,startCharIndex))
    } else None

  def locCharBack(text: String, char: String, startCharIndex: Int): Option[Long] = if (validText(text)) {
    val length = text.length
    if(length ==0) Some(-1)
    else if (startCharIndex < 0 || startCharIndex >= length) None else Some(text.lastIndexOf(char,startCharIndex))
  } else None

  def stripChar(text: String, char: String): Option[String] = if (validText(text)) Some(text.replace(char, "")) else None

  def countSubstring(text: String, subString: String): Option[Long] =
    if (validText(text) && validText(subString)) {
      var pos = 0
      var count = 0L
      while (pos >=0 && pos < text.length) {
        pos = text.indexOf(subString,pos)
        if (pos >= 0){
          pos +=1
          count+=1
        }
      }
      Some(count)
    } else None

  def hasMidString(text: String, subStr: String): Option[Long] = {
    if(validText(text) && validText(subStr)) {
      val last = text.length - subStr.length
      var pos =0
      while (pos >=0 && pos < last) {
        pos = text.indexOf(subStr,pos)
        if (pos > 0 && pos < last) return Some(pos)
        if (pos == -1) return Some(0)
        pos +=1
      }
      Some(0L)
    } else None
  }

  def isSubStringCount(first: String, second: String,cnt: Long): Option[Long] =
    if (validText(first) && validText(second)) {
      var count = 0
      var pos =0
      while (pos >= 0 && pos <= second.length){
        pos = second.indexOf(first,pos)
        if (pos>=0){
          count+=1
          if (count == cnt) return Some(pos)
          pos = pos +1
        }
      }
      Some(-1L)
    } else None

  def skipChar(text: String, char: String, pos: Int): Option[Long] =
    if (validText(text) && char.length ==1 ) {
      val len = text.length
      if (len==0) Some(-1)
      else if (pos <0 || pos >= len) None
      else{
        val subStr = text.substring(pos)
        if (subStr.indexOf(char) < 0) Some(pos)
        else {
          val charArray = subStr.toCharArray
          for (i <- 0 until charArray.length) {
            if (!char.equals(charArray(i).toString())) return Some(i + pos)
          }
          Some(-1)
        }
      }
    } else None

  def skipCharBack(text: String, char: String, pos: Int): Option[Long] ={
    if (validText(text) && char.length ==1) {
      val len = text.length
      if (len==0) Some(-1)
      else if (pos <0 || pos >= len) None
      else {
        val subStr = text.substring(0,pos+1)
        if (subStr.lastIndexOf(char) <0) Some(pos)
        else {
          val charArray = subStr.toCharArray
          for (i <- charArray.length -1 to 0 by -1) {
            if (!char.equals(charArray(i).toString())) return Some(i)
          }
          Some(-1)
        }
      }
    } else None
  }

  /**
    * Determines the word count in a given string value.
    * @param text - input text to be processed - Mandatory
    * @return - the number of words in the text.
    */
  def wordCount(text: String): Int = {
    if(!UDFUtil.validInput(text) || text.isEmpty) {
      return NUM_ZERO
    }
    val words = text.split(s"$REGEX_WORD_DELIMITER")
    var numWords: Int = NUM_ZERO;
    if (words.length > NUM_ZERO) {
      if (words(NUM_ZERO).isEmpty) {
        numWords = words.length - NUM_ONE
      } else {
        numWords = words.length
      }
    }
    numWords
  }

  /**
    * Returns a copy of a string with matching text replaced by new text after the matching text occurs the designated number of times.
    * @param inputStr - input string to be checked and substituted on - Mandatory
    * @param findStr - string to be found in the input string - Mandatory
    * @param replaceStr - string to replace the find string if found in the input string. - Mandatory
    * @param occurrence - specifies which occurrence of FindString you want to replace.
    * @return - input string after replacement has been performed
    */

  def substitute(inputStr: String, findStr: String, replaceStr: String, occurrence: Int): Option[String] ={
    if(!UDFUtil.validInput(inputStr, findStr, replaceStr) || occurrence < NUM_ONE || findStr.isEmpty) {
      if (!UDFUtil.validInput(inputStr) || inputStr.isEmpty)
        return None
      else return Some(inputStr)
    }
    if (!inputStr.contains(findStr)) {
      return Some(inputStr)
    }
    var index: Int = inputStr.indexOf(findStr)
    var count: Int = NUM_ZERO
    while (index != -1) {
      count += NUM_ONE
      if (count == occurrence) {
        return Some(inputStr.substring(NUM_ZERO, index).concat(replaceStr).concat(inputStr.substring(index + findStr.length)))
      } else {
        index = inputStr.indexOf(findStr, index + NUM_ONE)
      }
    }
    Some(inputStr)
  }

  /**
    * Extracts a substring of length characters from a base string, beginning with the last character.
    * @param text - is a text expression from which the substring is extracted. - Mandatory
    * @param count - int value that specifies the number of characters to be extracted. - Mandatory
    * @return - sub string
    */
  def endString(text: String, count: Int): Option[String] = {
    getSubString(text, count, END_STRING)
  }

  private def getSubString(text: String, count: Int, opType: String): Option[String] = {
    //Validations
    if(!UDFUtil.validInput(text) || count < NUM_ZERO) {
      return None
    }
    if (text.isEmpty || count == NUM_ZERO) {
      return Some(EMPTY_STR)
    }
    if (count >= text.length) {
      return Some(text)
    }
    opType match {
      case START_STRING => {
        Some(text.substring(NUM_ZERO, count))
      }
      case END_STRING => {
        Some(text.substring(text.length - count))
      }
    }
  }

  /**
    * Extracts a substring of length characters from a base string, beginning with the first character.
    * @param text is a text expression from which the substring is extracted. - Mandatory
    * @param count int value that specifies the number of characters to be extracted. - Mandatory
    * @return sub string
    */
  def startString(text: String, count: Int): Option[String] = {
    getSubString(text, count, START_STRING)
  }

  /**
    * Splits a string into trimmed, non-empty sub-strings.
    * @param arg original string to be split. - Mandatory
    * @param delimiter sub-strings to be returned are separated by this delimiter. Default: a space
    * @return array of sub strings
    */
  def slice(arg: String, delimiter: String = " "): Array[String] = {
    if (arg == null) {
      return Array[String]()
    }
    if (delimiter == null || delimiter.isEmpty) {
      Array(arg)
    } else {
      var text = arg
      val list = ListBuffer[String]()
      var break = false
      var index = -1
      while (!break) {
        index = text.indexOf(delimiter)
        if (index != -1) {
          if (index > 0) list += (text.substring(0, index).trim)
          text = text.substring(index + delimiter.length)
        } else {
          break = true
        }
      }
      text = text.trim
      if (text.length > 0) list += text
      list.toArray
    }
  }

  /**
    * Splits a string into sub-strings.
    * @param input original string to be split. - Mandatory
    * @param regex sub-strings to be returned are separated by this regular expression. - Mandatory
    * @return array of sub strings
    */
  def patternSlice(input: String, regex: String): Array[String] ={
    if (input == null) {
      return Array[String]()
    }
    if (regex == null) {
      return Array(input)
    }
    input.split(regex)

  }

  /**
    * Splits a string into sub-strings using a regular expression and returns the sub-string at given index
    * @param text original string to be split. - Mandatory
    * @param regExpr sub-strings to be returned are separated by this regular expression. - Mandatory
    * @param index item number which sub-string to be returned - Mandatory
    * @return - sub-string
    */
  def patternSliceItem(text: String, regExpr: String, index: Int): Option[String] = {
    getStringSegment(text, regExpr, index)
  }

  /**
    * Splits a string into sub-strings using delimiters and returns the sub-string at given index
    * @param text original string to be split. - Mandatory
    * @param delimiter sub-strings to be returned are separated by this delimiter. - Mandatory
    * @return - sub-string
    */
  def sliceItem(text: String, delimiter: String, index: Int): Option[String] = {
    getStringSegment(text, if (validText(delimiter) && delimiter.nonEmpty) Pattern.quote(delimiter) else delimiter, index)
  }

  private def getStringSegment(text: String, splitStr: String, index: Int): Option[String] = {
    //Validations
    if(!UDFUtil.validInput(text, splitStr) || text.isEmpty || index <= NUM_ZERO) {
      return None
    }
    if(splitStr.isEmpty) {
      return Some(EMPTY_STR)
    }
    val segments: Array[String] = text.split(splitStr)
    if(!UDFUtil.validInput(segments) || index > segments.length) {
      return None
    }
    Some(segments(index-NUM_ONE))
  }

  /**
    * Removes all nonprinting characters in text.
    * @param text input string to be processed - Mandatory
    * @return - input string with nonprinting characters removed.
    */
  def clean(text: String): Option[String] = {
    if(!UDFUtil.validInput(text)) {
      return None
    }
    if(text.isEmpty) {
      return Some(EMPTY_STR)
    }
    Some(text.replaceAll(s"$NON_PRINT_CHARS", EMPTY_STR))
  }

  /**
    * Extracts from text the nth substring that matches a regular expression.
    * @param text What the function searches in. - Mandatory
    * @param regExpr A regular expression - Mandatory
    * @param occurrence A one-based occurrence count. Default:1
    * @return - Substring that matches a regular expression
    */
  def getMatch(text: String, regExpr: String, occurrence: Int = NUM_ONE): Option[String] = {
    //validations
    if(!UDFUtil.validInput(text, regExpr) || text.isEmpty || occurrence < NUM_ONE) {
      return None
    }
    if(regExpr.isEmpty) {
      return Some(EMPTY_STR)
    }
    val matches: Seq[String] = regExpr.r.findAllIn(text).toSeq
    if(matches.size > NUM_ZERO && matches.size >= occurrence) {
      return Some(matches(occurrence-NUM_ONE))
    }
    None
  }

  /**
    * Extracts from text array of substring that matches a regular expression.
    * @param text What the function searches in. - Mandatory
    * @param regExpr A regular expression - Mandatory
    * @return - array of matching substrings
    */
  def getMatches(text: String, regExpr: String):Option[Seq[String]] = {
    //Validations
    if(!UDFUtil.validInput(text, regExpr) || text.isEmpty) {
      return None
    }
    if(regExpr.isEmpty) {
      return Some(Seq(EMPTY_STR))
    }
    Some(regExpr.r.findAllIn(text).toSeq)
  }

  /**
    * Extracts from text the given group of the nth substring that matches a regular expression.
    * @param text What the function searches in. - Mandatory
    * @param regExpr A regular expression - Mandatory
    * @param group number of the capturing group; 0 is the whole match.
    * @param occurrence is a one-based occurrence count. Default:1
    * @return - requested substring
    */
  def getGroupMatch(text: String, regExpr: String, group: Int, occurrence: Int = NUM_ONE): Option[String] = {
    //validations
    if (!UDFUtil.validInput(text, regExpr) || text.isEmpty || occurrence < NUM_ONE || group < NUM_ZERO) {
      return None
    }
    if (regExpr.isEmpty) {
      return Some(EMPTY_STR)
    }
    var gmCount = NUM_ZERO
    var gm: Regex.Match = null;
    var result: String = null
    var break = false
    val gmIter = regExpr.r.findAllMatchIn(text)
    while(!break && gmIter.hasNext) {
      gm = gmIter.next
      gmCount+=NUM_ONE
      if(gmCount == occurrence) {
        if (group <= gm.groupCount || group == NUM_ZERO) {
          result = gm.group(group)
        }
        break = true
      }
    }
    if (result == null) {
       None
    } else{
      Some(result)
    }
  }

  /**
    * Extracts from text the given group of every substring that matches a regular expression.
    * @param text What the function searches in. - Mandatory
    * @param regExpr A regular expression - Mandatory
    * @param group number of the capturing group; 0 is the whole match.
    * @return - sequence of matched substrings
    */
  def getGroupMatches(text: String, regExpr: String, group: Int): Option[Seq[String]] ={
    var result = Seq[String]()
    if(!UDFUtil.validInput(text, regExpr) || group < NUM_ZERO || text.isEmpty) {
      return None
    }
    if (regExpr.isEmpty) {
      return Some(Seq(EMPTY_STR))
    }
    val gmIter = regExpr.r.findAllMatchIn(text)
    var gm: Regex.Match = null;
    while(gmIter.hasNext) {
      gm = gmIter.next
      if(group <= gm.groupCount || group == NUM_ZERO) {
        result = result:+gm.group(group)
      }
    }
    if (result.isEmpty) {
     None
    } else {
      Some(result)
    }
  }

  def search(searchText: String, text: String, start: Int = NUM_ONE): Option[Int] = {
    //validations
    var result: Int = NUM_ZERO
    var needle: String = searchText
    if(!UDFUtil.validInput(text, searchText) || start <= NUM_ZERO) {
      return None
    }
    if(searchText.isEmpty || text.isEmpty) {
      return Some(result)
    }

    /*
      Convert the wildcard search string to a Java regular expression.
      Wildcards
      *: Asterisk. Matches any series of characters.
      ?: Question mark. Matches any single character.
       */
    needle = needle.replaceAll("\\\\", "\\\\\\\\")
    needle = needle.replaceAll("\\.", "\\\\.")
    needle = needle.replaceAll("\\?", ".")
    needle = needle.replaceAll("\\*", ".*")
    needle = needle.replaceAll(s"$REGEX_CHARS_TO_ESCAPE", "\\\\$1")
    val pattern: Pattern = needle.r.pattern
    val matcher: Matcher = pattern.matcher(text)
    val find: Boolean = start - NUM_ONE <= text.length && matcher.find(start-NUM_ONE)
    if(find) {
      result = matcher.start+1
    }
    Some(result)
  }

  def soundexDifference(first: String, second: String): Option[Integer]=
    if (validText(first) && validText(second)) {
      val sd = new Soundex()
      Some(sd.difference(first, second))
    } else None

  def unicodeChar(number: Int): String =
      number.toChar.toString
}
