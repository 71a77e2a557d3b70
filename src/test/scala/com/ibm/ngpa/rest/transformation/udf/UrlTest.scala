/*
 * Checks the URL helpers in two ways. It parses path, port, query and fragment, and it fetches
 * body and headers from a local HTTP server that answers /page with 200 and any other path with
 * 404.
 */
package com.ibm.ngpa.rest.transformation.udf

import java.net.{InetSocketAddress, MalformedURLException}

import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpServer}
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test

class UrlTest {

  @Test def urlParts(): Unit = {
    val url = "http://host:8080/x/y?a=1&b=2#frag"
    assertEquals("/x/y", Url.urlPath(url))
    assertEquals(8080, Url.urlPort(url))
    assertEquals("2", Url.urlParam(url, "b"))
    // xa=1 does not match a, so only the exact parameter name counts.
    assertEquals("2", Url.urlParam("http://host/?xa=1&a=2", "a"))
    assertEquals("", Url.urlParam(url, "c"))
    assertEquals("frag", Url.urlFragment(url))
    try { Url.urlPath("not a url"); throw new AssertionError("expected MalformedURLException") }
    catch { case e: MalformedURLException => assertEquals("Invalid url string : not a url", e.getMessage) }
  }

  @Test def getContentAndHeadersFromALocalServer(): Unit = {
    // Port 0 lets the system pick a free port, which is read back through getAddress.
    val server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/", new HttpHandler {
      override def handle(exchange: HttpExchange): Unit = {
        val body = "hello".getBytes("UTF-8")
        exchange.getResponseHeaders.add("Content-Type", "text/plain")
        exchange.getResponseHeaders.add("X-Test", "yes")
        exchange.sendResponseHeaders(if (exchange.getRequestURI.getPath == "/page") 200 else 404, body.length)
        exchange.getResponseBody.write(body)
        exchange.close()
      }
    })
    server.start()
    try {
      val base = s"http://127.0.0.1:${server.getAddress.getPort}"
      assertEquals(("hello", "text/plain", 5), Url.urlGet(base + "/page"))
      assertEquals("yes", Url.urlGetHeader(base + "/page", "X-Test"))
      // Without a header name, all headers come back in one string, each value followed by a
      // space.
      assertTrue(Url.urlGetHeader(base + "/page").toLowerCase.contains("x-test: yes "))
      for (fetch <- Seq[String => Any](Url.urlGet, Url.urlGetHeader(_))) {
        // Both fetches must fail on the 404, and the exception is checked by its simple class name
        // rather than its type.
        try { fetch(base + "/missing"); throw new AssertionError("expected an error for a 404") }
        catch { case e: Exception => assertEquals("MacroErrorException", e.getClass.getSimpleName) }
      }
    } finally server.stop(0)
  }
}
