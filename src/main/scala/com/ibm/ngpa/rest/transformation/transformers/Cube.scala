/*
 * Defines a Spark ML transformer that computes aggregates over every combination of the grouping
 * columns in col, using SQL expression strings from str; the factory requires at least one
 * expression.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Column, DataFrame, functions}

import scala.collection.mutable.ListBuffer

@SerialVersionUID(203L)
class Cube(override val uid: String = Identifiable.randomUID("Cube"))
    extends Transformer {

  val col = new Param[Seq[String]](this, "col", s"col")
  def setCol(value: Seq[String]): this.type = set(col, value)
  def getCol: Seq[String] = $(col)

  val str = new Param[Seq[String]](this, "str", s"str")
  def setStr(value: Seq[String]): this.type = set(str, value)
  def getStr: Seq[String] = $(str)

  override def transform(dataset: DataFrame): DataFrame = {
    val cols: ListBuffer[Column] = ListBuffer()
    $(str).foreach(
      x => cols.append(functions.expr(x))
    )

    // col holds plain column names, not expressions. Cube(Seq("a", "b"), "count(*)") yields counts
    // for (a, b), for (a), for (b) and for the grand total, with null marking a rolled-up column;
    // an empty col or str makes head throw.
    dataset
      .cube($(col).head, $(col).drop(1): _*)
      .agg(cols.head, cols.drop(1): _*)
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  /**
   * :: DeveloperApi::
   *
   * Returns an empty schema; the input schema is not used.
   */
  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    new StructType()
  }
}

object Cube extends Serializable {

  def apply(cols: Seq[String], expr: String, exprs: String*): Cube = {
    new Cube()
      .setCol(cols)
      .setStr(expr +: exprs)
  }
}
