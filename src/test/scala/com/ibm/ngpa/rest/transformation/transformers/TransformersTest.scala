/*
 * Exercises each single-input transformer on a four-row sales frame whose first and last rows are
 * identical, so distinct, sort and top-k show how duplicates are treated. Transformers built from
 * a flag or direction string must reject unknown values with a MatchError.
 */
package com.ibm.ngpa.rest.transformation.transformers

import com.ibm.ngpa.rest.transformation.SharedSpark.sqlContext
import com.ibm.ngpa.rest.transformation.pythonbinding.Transformers
import org.apache.spark.ml.Pipeline
import org.apache.spark.sql.{DataFrame, Row}
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test

class TransformersTest {
  import sqlContext.implicits._

  private val sales = Seq(("a", "x", 1), ("a", "y", 2), ("b", "x", 4), ("a", "x", 1)).toDF("k", "j", "v")

  private def rows(df: DataFrame): Set[Row] = df.collect().toSet

  private def assertMatchError(run: => Any): Unit =
    // The AssertionError is thrown inside the try, but only MatchError is caught, so it escapes
    // and fails the test when run completes normally.
    try { run; throw new AssertionError("expected a MatchError") } catch { case _: MatchError => }

  @Test def addColumnEvaluatesTheExpression(): Unit = {
    val added = Transformers.getAddColumn("v * 10", "w").transform(sales)
    assertEquals(Seq(10, 20, 40, 10), added.select("w").collect().map(_.getInt(0)).toSeq)
  }

  @Test def renameColumn(): Unit = {
    assertEquals(Seq("k", "j", "value"), RenameColumn("v", "value").transform(sales).columns.toSeq)
    val pipeline = new Pipeline().setStages(Array(RenameColumn("v", "value"), KTopElements("value", 1)))
    // Inside a pipeline the renamed column is seen by the next stage, whose top value is 4.
    assertEquals(Seq(Row(4)), pipeline.fit(sales).transform(sales).collect().toSeq)
  }

  @Test def distinctOnWholeRowsAndOnNamedColumns(): Unit = {
    assertEquals(3, Distinct().transform(sales).count())
    assertEquals(Seq("a", "b"), Distinct("k").transform(sales).collect().map(_.getString(0)).toSeq.sorted)
  }

  @Test def aggregatorGivesOneRow(): Unit = {
    assertEquals(Seq(Row(4, 4L)), Aggregator("max(v)", "count(*)").transform(sales).collect().toSeq)
  }

  @Test def groupByAggregatesEachGroup(): Unit = {
    // Group a sums 1 + 2 + 1 and group b holds 4 alone.
    assertEquals(Set(Row("a", 4L), Row("b", 4L)), rows(GroupBy(Seq("k"), "sum(v) as total").transform(sales)))
  }

  @Test def cubeAddsEveryGroupingSet(): Unit = {
    val cube = Cube(Seq("k", "j"), "sum(v)").transform(sales)
    // A null marks a column that was rolled away: x over both k values is 1 + 4 + 1 = 6, and the
    // grand total is 8.
    assertEquals(Set(Row("a", "x", 2L), Row("a", "y", 2L), Row("b", "x", 4L), Row("a", null, 4L), Row("b", null, 4L),
      Row(null, "x", 6L), Row(null, "y", 2L), Row(null, null, 8L)), rows(cube))
  }

  @Test def rollupAddsSubtotalsForLeadingColumns(): Unit = {
    val rollup = Rollup(Seq("k", "j"), "sum(v)").transform(sales)
    // Unlike the cube, only prefixes of k, j are grouped, so no row has a null k with a non-null
    // j.
    assertEquals(Set(Row("a", "x", 2L), Row("a", "y", 2L), Row("b", "x", 4L), Row("a", null, 4L), Row("b", null, 4L),
      Row(null, null, 8L)), rows(rollup))
  }

  @Test def projectSelectsOrRemovesAndRejectsOtherFlags(): Unit = {
    assertEquals(Seq("v", "k"), Project("SELECT", "v", "k").transform(sales).columns.toSeq)
    assertEquals(Seq("j"), Project("remove", "k", "v", "absent").transform(sales).columns.toSeq)
    // The flag is matched without regard to case and columns come out in argument order. An absent
    // name given to remove is ignored.
    assertMatchError(Project("keep", "k").transform(sales))
  }

  @Test def sortFollowsThePairsAndRejectsOtherDirections(): Unit = {
    val sorted = Sort(List(("k", "desc"), ("v", "ASC"))).transform(sales)
    // Descending k puts b first, and the a rows follow by ascending v with both copies of (a, x,
    // 1) kept.
    assertEquals(Seq(Row("b", "x", 4), Row("a", "x", 1), Row("a", "x", 1), Row("a", "y", 2)), sorted.collect().toSeq)
    assertMatchError(Sort(List(("k", "up"))).transform(sales))
  }

  @Test def filterKeepsMatchingRows(): Unit = {
    assertEquals(Set(Row("a", "y", 2), Row("b", "x", 4)), rows(Transformers.getFilter("v > 1").transform(sales)))
  }

  @Test def limitCapsTheRowCount(): Unit = {
    assertEquals(2, Limit(2).transform(sales).count())
  }

  @Test def naDropByHowByCountAndOnNamedColumns(): Unit = {
    val df = Seq[(Option[Int], String, String)]((Some(1), "x", "p"), (Some(2), null, "q"), (None, null, "r"),
      (None, null, null)).toDF("a", "b", "c")
    // The c values identify the surviving rows: p has no nulls, q has one, r has two and the last
    // row is all null.
    def kept(naDrop: NaDrop): Seq[String] = naDrop.transform(df).collect().map(_.getString(2)).toSeq.sorted
    assertEquals(Seq("p"), kept(NaDrop("any")))
    assertEquals(Seq("p", "q", "r"), kept(NaDrop("ALL")))
    // A count keeps rows with at least that many non-null values: p has three, q two and r one.
    assertEquals(Seq("p", "q"), kept(NaDrop(2)))
    assertEquals(Seq("p", "q", "r"), kept(NaDrop("any", Seq("c"))))
    assertEquals(Seq("p", "q"), kept(NaDrop("all", Seq("a", "b"))))
    // An unknown mode fails when the transformer is built, before any transform runs.
    assertMatchError(NaDrop("some"))
  }

  @Test def sampleWithASeedRepeatsAndASizeCaps(): Unit = {
    val df = sqlContext.sparkContext.parallelize(1 to 100).toDF("id")
    val seeded = Sample(withReplacement = false, samplingRatio = 0.5f, samplingSeed = 7L)
    assertEquals(seeded.transform(df).collect().toSeq, seeded.transform(df).collect().toSeq)
    assertTrue(seeded.transform(df).count() < 100)
    // The size of 10 caps the result even with a ratio of 2.0.
    assertEquals(10, Sample(samplingRatio = 2.0f, samplingSize = 10).transform(df).count())
  }

  @Test def partitionLabelsRandomlyOrByTheSeededColumn(): Unit = {
    val random = Partition().transform(sales).select("partition").collect().map(_.getString(0)).toSet
    assertTrue(random.nonEmpty && random.subsetOf(Set("1_Training", "2_Testing")))

    val ids = Seq((60, "a"), (10, "b"), (60, "c"), (-60, "d")).toDF("id", "name")
    val labels = Partition("id", 0).transform(ids).select("name", "partition").collect()
      .map(r => r.getString(0) -> r.getString(1)).toMap
    assertEquals(Map("a" -> "2_Testing", "b" -> "1_Training", "c" -> "2_Testing", "d" -> "1_Training"), labels)
    // Equal ids get the same label. Raising the second argument from 0 to 50 moves b, id 10, to
    // testing, and the label is the third column.
    assertEquals("2_Testing", Partition("id", 50).transform(ids).filter("name = 'b'").first().getString(2))
    assertMatchError(Partition("name", 1).transform(ids))
  }

  @Test def kTopElementsKeepsTheLargestWithDuplicates(): Unit = {
    val top = KTopElements("v", 4).transform(sales).collect().map(_.getInt(0)).toSeq
    // Duplicates are kept, so the two 1s fill the last places in descending order.
    assertEquals(Seq(4, 2, 1, 1), top)
  }

  @Test def kFrequentElementsKeepsTheMostCommonValues(): Unit = {
    val df = Seq("a", "c", "b", "c", "a", "c").map(Tuple1(_)).toDF("s")
    // c occurs three times, a twice and b once, so the top two come back as c then a.
    assertEquals(Seq("c", "a"), KFrequentElements("s", 2).transform(df).collect().map(_.getString(0)).toSeq)
  }
}
