/*
 * Builds a rollup aggregation. The col param names the grouping columns, and the str param holds
 * SQL expression strings that become the aggregate columns. transform parses each string with
 * functions.expr, then rolls up by the columns in order and aggregates, so both params must be set
 * before it runs.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Column, DataFrame}

@SerialVersionUID(217L)
class Rollup(override val uid: String = Identifiable.randomUID("Rollup")) extends Transformer {
  val col: Param[Seq[String]] = new Param(this,"col","col")
  val str: Param[Seq[String]] = new Param(this,"str","str")

  def setCol(value: Seq[String]): this.type =
    set(col, value)

  def setStr(value: Seq[String]): this.type =
    set(str, value)

  /** @group getParam */
  def getCol: Seq[String] = $(col)

  /** @group getParam */
  def getStr: Seq[String] = $(str)

  override def transform(dataset: DataFrame): DataFrame =  {
    val cols: scala.collection.mutable.ListBuffer[Column]  = scala.collection.mutable.ListBuffer[Column]()
    $(str).foreach( x=> cols.append(org.apache.spark.sql.functions.expr(x))  )
    // The first column and first expression are split off for rollup and agg, so both lists need
    // at least one entry. With cols (a, b), Spark emits rows for (a, b), for (a) alone and a grand
    // total.
    dataset.rollup($(col).head, $(col).drop(1) : _*).agg(cols.head, cols.drop(1):_*)
}

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    new StructType()
  }

}

object Rollup extends Serializable {

  /**
   * Taking one expr plus varargs keeps str non-empty.
   */
  def apply(cols: Seq[String], expr: String, exprs: String*): Rollup = {
    new Rollup()
      .setCol(cols)
      .setStr(expr +: exprs)
  }
}
