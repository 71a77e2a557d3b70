/*
 * Parses URL strings into their parts and fetches resources over HTTP GET. Each parsing method
 * builds a java.net.URL to check the string and then reads one component, turning a malformed
 * input into a MalformedURLException that quotes the string. The fetch methods go through
 * establishConnection, which runs the request on one shared HttpClient and returns the method with
 * its status code in a GetMethodConnectionObject. Callers must release that connection in a
 * finally block. Other fetch failures, including a non-200 status, surface as MacroErrorException.
 */
package com.ibm.ngpa.rest.transformation.udf

import java.io.{ByteArrayOutputStream, IOException}
import java.net.{MalformedURLException, URL}

import org.apache.commons.httpclient.params.HttpMethodParams
import org.apache.commons.httpclient.methods.GetMethod
import org.apache.commons.httpclient.{HttpClient, HttpStatus, HttpVersion, MultiThreadedHttpConnectionManager}

/**
 * Carries only a message naming the URL, and the original exception is not chained to it.
 */
private case class MacroErrorException(msg: String) extends Exception(msg)
private case class InvalidArgumentException(msg: String) extends Exception(msg)

object Url  {

  /**
   * The shared client stays null until getHttpClient first builds it.
   */
  private var httpClient: HttpClient = _

  def urlFragment(sUrl: String): String = try {
    val url = new URL(sUrl)
    val fragIndex = sUrl.indexOf('#')
    if (fragIndex == -1) "" else sUrl.substring(fragIndex + 1, sUrl.length)
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}

  def urlHost(sUrl: String): String = try {
    val url = new URL(sUrl)
    url.getHost
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}


  def urlPath(sUrl: String): String = try {
    val url = new URL(sUrl)
    url.getPath
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}


  def urlPort(sUrl: String): Int = try {
    val url = new URL(sUrl)
    url.getPort
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}

  def urlQuery(sUrl: String): String = try {
    val url = new URL(sUrl)
    val query = url.getQuery
    if(query == null) "" else query
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}

  def urlParam(sUrl: String, param: String): String = try {
    val url = new URL(sUrl)
    val query = url.getQuery
    var parameter = param

    if (query == null) return ""

    // Appending '=' here and prefixing '&' below anchor the match to a whole key, so "b" matches
    // neither "ab=" nor "bb=".
    if (!parameter.endsWith("=")) parameter = parameter + "="

    // Prefixing '&' lets the first key match too, and it shifts indexes by one, which adding
    // parameter.length undoes. For query "a=1&b=2" and param "b", "&b=" is found at 4, and start
    // becomes 6, the index of "2" in the query.
    var start = ("&" + query).indexOf("&" + parameter)
    if (start != -1) {
      start = start + parameter.length
      // A key at the very end with no value leaves start equal to query.length, and the method
      // returns an empty string.
      if (start < query.length) {
        var returnParam = query.substring(start, query.length)
        val end = returnParam.indexOf('&')
        // Only the first occurrence of the key is read, up to the next '&'.
        if (end != -1) returnParam = returnParam.substring(0, end)
        return returnParam
      }
    }
    ""
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}

  def urlScheme(sUrl: String): String = try {
    val url = new URL(sUrl)
    url.getProtocol
  } catch {case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)}

  def urlGetHeader(sUrl: String, headerName: String = null): String = {
    var get: GetMethod = null
    try {
      val getMethodConnObj = establishConnection(sUrl)
      get = getMethodConnObj.getGetMethod
      val code = getMethodConnObj.getCode
      // A non-200 status throws here, and the catch below turns it into a MacroErrorException.
      if(code != HttpStatus.SC_OK) throw new IOException("Unsuccessful request <" + code + ">")

      var returnHeaders = ""
      // A named header that exists is returned alone. A missing one, or no name, falls through to
      // every header joined as "Name: value " with a trailing space after each.
      if(headerName != null) {
        val header = get.getResponseHeader(headerName)
        if(header != null) {
          return header.getValue
        }
      }
      val headers = get.getResponseHeaders
      if(headers != null) {
        var i: Int = 0
        while (i < headers.length) {
          val headerNameValue = headers(i).getName + ": " + headers(i).getValue + " "
          returnHeaders = returnHeaders + headerNameValue
          i = i + 1
        }
      }
      returnHeaders
    } catch {
      case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)
      case _: Exception => throw new MacroErrorException("Error getting url : " + sUrl)
    } finally {
      // Runs on every path, including the early return, so the connection is released to the
      // manager.
      if (get != null) get.releaseConnection
    }
  }

  @throws(classOf[IOException])
  private def establishConnection(sUrl: String): GetMethodConnectionObject = {
    val url: URL = new URL(sUrl)
    val client: HttpClient = getHttpClient
    val get: GetMethod = new GetMethod(url.toString)
    // Requests go out as HTTP/1.0 with lenient parsing, UTF-8 content and all cookies in one
    // header. The client follows redirects and handles authentication.
    get.setFollowRedirects(true)
    get.setDoAuthentication(true)
    val params: HttpMethodParams  = get.getParams
    params.setVersion(HttpVersion.HTTP_1_0)
    params.makeLenient
    params.setContentCharset("UTF-8")
    params.setCookiePolicy("compatibility")
    params.setBooleanParameter(HttpMethodParams.SINGLE_COOKIE_HEADER, true)
    // Sends the request and stores its status. The body is left for the caller to read.
    val code: Int  = client.executeMethod(get)
    val getMethodConnObj = new GetMethodConnectionObject()
    getMethodConnObj.setGetMethod(get)
    getMethodConnObj.setCode(code)
    getMethodConnObj
  }


  def urlGetContent(sUrl: String): String = {
    val result = urlGet(sUrl)
    var content = ""
    // Keeps only the body text and drops the MIME type and length.
    if (result != null) content = result._1
    content
  }

  /**
    * Returns the resource content, MIME type and the actual length of the
    * content read using the method GET for the specified URL
    */
  def urlGet(sUrl: String): (String, String, Int) = {
    var get: GetMethod = null
    try {

      val MAX_CONTENT_SIZE: Int = 64 * 1024  // 64KB
      val BUFFER_SIZE: Int = 8192
      val getMethodConnObj = establishConnection(sUrl)
      get = getMethodConnObj.getGetMethod
      val code = getMethodConnObj.getCode
      var contentLen: Int = MAX_CONTENT_SIZE
      var totalContentLenRead: Int = -1

      // A declared length below 64KB lowers the cap. A length of -1 means the server gave none, so
      // the cap stays at 64KB.
      if (get.getResponseContentLength < contentLen && get.getResponseContentLength != -1) contentLen = get.getResponseContentLength.toInt

      var content = ""
      val in = get.getResponseBodyAsStream

      try {
        val buffer = Array.ofDim[Byte](BUFFER_SIZE)
        var bufferFilled: Int = 0
        var totalRead: Int  = 0
        val out = new ByteArrayOutputStream()
        var reading: Boolean = true
        while (reading) {
          bufferFilled = in.read(buffer, 0, buffer.length)
          // The limit is checked before each chunk is written, so the last accepted chunk is
          // written whole, and the total can pass contentLen by less than one buffer.
          if (bufferFilled == -1 || totalRead >= contentLen) {
            reading = false
          }else{
            totalRead = totalRead + bufferFilled
            out.write(buffer, 0, bufferFilled)
          }
        }
        // Bytes are decoded as UTF-8, whatever charset the response declares.
        content = new String(out.toByteArray, "utf-8")
        totalContentLenRead = totalRead
      } catch {case e: Exception => if(code == HttpStatus.SC_OK) throw new IOException(e.toString)
      } finally {
        in.close()
        // Aborting drops the rest of the body instead of draining it. The headers read below had
        // already been received.
        get.abort()
      }
      if(code != HttpStatus.SC_OK) throw new IOException("Unsuccessful request <" + code + ">")
      val header = get.getResponseHeader("Content-Type")
      var mimeType = ""
      if(header != null) {
        mimeType = header.getValue
      }
      (content, mimeType, totalContentLenRead)
    } catch {
      case _: MalformedURLException => throw new MalformedURLException("Invalid url string : " + sUrl)
      case _ : Exception => throw new MacroErrorException("Error getting url : " + sUrl)
    } finally {
      if (get != null) get.releaseConnection
    }
  }

  private def getHttpClient: HttpClient = {
    // The client is built on the first call and reused by every later request, so its
    // multi-threaded manager pools connections across calls.
    if(httpClient == null) {
      httpClient = new HttpClient(new MultiThreadedHttpConnectionManager())
    }
    httpClient
  }

}

/**
 * Pairs an executed GET with its status code. The code stays -1 until setCode runs.
 */
private[transformation] class GetMethodConnectionObject() {
  private var getMethod: GetMethod = _
  private var code: Int = -1

  def getGetMethod: GetMethod = getMethod

  def setGetMethod(getMethod: GetMethod) {
    this.getMethod = getMethod
  }

  def getCode: Int = code

  def setCode(code: Int) {
    this.code = code
  }
}
