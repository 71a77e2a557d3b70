/*
 * Drives the Python binding two ways. The first test starts the entry point and speaks the
 * gateway's line protocol over a raw socket, passing each reply's object id on as the target of
 * the next call. The second test calls the Transformers helpers directly with java.util lists.
 */
package com.ibm.ngpa.rest.transformation.pythonbinding

import java.io.{BufferedReader, InputStreamReader, PrintWriter}
import java.net.Socket
import java.util.Arrays.asList

import com.ibm.ngpa.rest.transformation.SharedSpark.sqlContext
import org.apache.spark.sql.Row
import org.junit.Assert.assertEquals
import org.junit.Test

class GatewayTest {

  @Test def pythonClientReachesAFilterThroughTheGateway(): Unit = {
    ScalaTransformersEntryPoint.main(Array())
    val socket = new Socket("127.0.0.1", 25333)
    try {
      val out = new PrintWriter(socket.getOutputStream, true)
      val in = new BufferedReader(new InputStreamReader(socket.getInputStream, "UTF-8"))
      // py4j 0.9's line protocol, as a Python client speaks it: target, method, arguments, end.
      def call(target: String, method: String, args: String*): String = {
        // For call("t", "getTransformers") this writes c, t, getTransformers and e, each on its
        // own line.
        out.print(("c" +: target +: method +: args :+ "e").mkString("", "\n", "\n"))
        out.flush()
        in.readLine()
      }
      val transformers = call("t", "getTransformers")
      assertEquals("yro0", transformers)
      // The first two characters of a reply are dropped, and the rest becomes the target of the
      // next call.
      val filterFactory = call(transformers.drop(2), "getFilter")
      val filter = call(filterFactory.drop(2), "apply", "sage > 21")
      // The expected reply is the argument text given to apply, behind the same leading y as the
      // first reply.
      assertEquals("ysage > 21", call(filter.drop(2), "getConditionExpr"))
    } finally socket.close()
  }

  @Test def sortFromJavaListsAsPythonHandsThem(): Unit = {
    import sqlContext.implicits._
    val df = Seq(("a", 2), ("b", 3), ("c", 1)).toDF("name", "age")
    // The third element of the list is expected to be ignored, and descending age gives b, a, c.
    val sortexpr = Transformers.toList(asList(Transformers.toTuple2(asList("age", "desc", "ignored"))))
    val sorted = Transformers.getSort(sortexpr).transform(df)
    assertEquals(Seq(Row("b", 3), Row("a", 2), Row("c", 1)), sorted.collect().toSeq)
  }
}
