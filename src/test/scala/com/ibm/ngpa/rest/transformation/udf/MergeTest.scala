/*
 * Runs the Merge aggregate in a grouped query and checks that each group's strings are joined by
 * the given delimiter, with nulls skipped.
 */
package com.ibm.ngpa.rest.transformation.udf

import com.ibm.ngpa.rest.transformation.SharedSpark.sqlContext
import org.apache.spark.sql.functions.col
import org.junit.Assert.assertEquals
import org.junit.Test

class MergeTest {

  @Test def aggregateJoinsEachGroupsStringsWithTheDelimiter(): Unit = {
    import sqlContext.implicits._
    // Three partitions force partial results to be merged in no fixed order, so the joined k
    // values are split and sorted before comparing.
    val df = sqlContext.sparkContext.parallelize(Seq(("k", "a"), ("k", "b"), ("m", "c"), ("k", "d")), 3).toDF("key", "v")
    val merged = df.groupBy("key").agg(Merge(";")(col("v"))).collect().map(r => r.getString(0) -> r.getString(1)).toMap
    assertEquals(Seq("a", "b", "d"), merged("k").split(";").toSeq.sorted)
    assertEquals("c", merged("m"))
  }

  @Test def nullValuesAreSkipped(): Unit = {
    import sqlContext.implicits._
    val df = sqlContext.sparkContext.parallelize(Seq(("k", null), ("k", "a"), ("k", null), ("k", "b")), 1).toDF("key", "v")
    assertEquals("a;b", df.groupBy("key").agg(Merge(";")(col("v"))).first().getString(1))
  }
}
