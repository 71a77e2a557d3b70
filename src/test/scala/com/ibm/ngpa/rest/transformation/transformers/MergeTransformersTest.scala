/*
 * Checks each merge transformer on small fixed frames, built both through its case-class
 * constructor and through the Transformers factory methods. The last test checks that a merge
 * given one frame runs both mapped transformers on it and merges their outputs.
 */
package com.ibm.ngpa.rest.transformation.transformers

import com.ibm.ngpa.rest.transformation.SharedSpark.{sc, sqlContext}
import com.ibm.ngpa.rest.transformation.pythonbinding.Transformers
import org.apache.spark.sql.{DataFrame, Row}
import org.junit.Assert.assertEquals
import org.junit.Test

class MergeTransformersTest {
  import sqlContext.implicits._

  private def rows(df: DataFrame): Set[Row] = df.collect().toSet
  private def ids(values: Int*): DataFrame = sc.parallelize(values).toDF("id")

  private val people = Seq((1, "ann"), (1, "bob"), (2, "cid")).toDF("id", "name")
  private val scores = Seq((1, 10), (3, 30)).toDF("id", "score")

  @Test def joinWithExpressionSuffixesSharedColumns(): Unit = {
    val joined = Transformers.getJoin("inner", (a: DataFrame, b: DataFrame) => a("id") === b("id"), null)
      .transform(people, scores)
    assertEquals(Seq("id_1", "id_2", "name", "score"), joined.columns.toSeq)
    // Only id 1 is in both frames, so ann and bob each pair with score 10, while cid and id 3 drop
    // out of the inner join.
    assertEquals(Set(Row(1, 1, "ann", 10), Row(1, 1, "bob", 10)), rows(joined))
  }

  @Test def joinWithoutExpressionCrossJoins(): Unit = {
    // With no join expression every pair is kept: three people times two scores gives six rows.
    assertEquals(6, Join().transform(people, scores).count())
  }

  @Test def unionAllKeepsDuplicatesAndDistinctDropsThem(): Unit = {
    val left = ids(1, 2, 2)
    val right = ids(2, 3)
    assertEquals(5, Transformers.getUnion(true, null).transform(left, right).count())
    // Left 1, 2, 2 and right 2, 3 give five rows kept as they are, or 1, 2, 3 once duplicates go.
    assertEquals(Seq(1, 2, 3), Union(isUnionAll = false).transform(left, right).collect().map(_.getInt(0)).toSeq.sorted)
  }

  @Test def exceptOnWholeRowsAndOnAColumn(): Unit = {
    val other = Seq((1, "ann"), (2, "zed")).toDF("id", "name")
    assertEquals(Set(Row(1, "bob"), Row(2, "cid")), rows(Transformers.getExcept("", null).transform(people, other)))
    val onId = Except("id").transform(people, Seq((2, "zed")).toDF("id", "name"))
    // Only the ids are compared here, so cid goes even though its name differs from zed.
    assertEquals(Set(Row(1, "ann"), Row(1, "bob")), rows(onId))
  }

  @Test def intersectKeepsDistinctCommonRows(): Unit = {
    val other = Seq((1, "bob"), (1, "bob"), (3, "dan")).toDF("id", "name")
    assertEquals(Seq(Row(1, "bob")), Transformers.getIntersect(null).transform(people, other).collect().toSeq)
  }

  @Test def oneInputRunsTheMappingAndMergesBothResults(): Unit = {
    val df = ids(1, 2, 3)
    val union = Union(transformermapping = (Filter("id < 2"), Filter("id > 2")))
    assertEquals(Set(Row(1), Row(3)), rows(union.transform(df)))
    // Ids below 3 are 1 and 2, and ids above 1 are 2 and 3, so only 2 survives the intersect.
    val intersect = Intersect((Filter("id < 3"), Filter("id > 1")))
    assertEquals(Set(Row(2)), rows(intersect.transform(df)))
  }
}
