/*
 * Registers all helpers on the shared SQLContext, then calls six of them by name from one SQL
 * query, checking both values and result types.
 */
package com.ibm.ngpa.rest.transformation.udf

import com.ibm.ngpa.rest.transformation.SharedSpark.sqlContext
import org.apache.spark.sql.Row
import org.junit.Assert.assertEquals
import org.junit.Test

class RegisterTest {

  @Test def sqlReachesTheHelpersByTheirRegisteredNames(): Unit = {
    Register.registerAllUDF(sqlContext)
    val row = sqlContext.sql(
      """SELECT getIndexOfSubString('hello', 'l', 0), wordCount('one two, three'),
        |greatestCommonDenominator(12, 18), xmlExtractTag('<a><b>1</b><b>2</b></a>', 'b', 2),
        |size(htmlExtractTags('<p>x<p>y', 'p')), urlPath('http://host/x/y?q=1')""".stripMargin).first()
    // The first l in hello is at zero-based index 2, returned as a Long.
    assertEquals(Row(2L, 3, 6.0, "<b>2</b>", 2, "/x/y"), row)
  }
}
