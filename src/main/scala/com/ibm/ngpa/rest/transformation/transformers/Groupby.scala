/*
 * Groups a DataFrame by named columns and computes aggregates parsed from SQL expression strings
 * such as "sum(amount)". The companion apply takes one required expression plus any extras, so the
 * list it builds is never empty.
 */
package com.ibm.ngpa.rest.transformation.transformers

import scala.collection.mutable.ListBuffer
import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{ParamMap, Param}
import org.apache.spark.sql.{Column, functions, DataFrame}
import org.apache.spark.sql.types.StructType

@SerialVersionUID(207L)
class GroupBy(override val uid: String = Identifiable.randomUID("GroupBy")) extends  Transformer {

  /**
   * Grouping column names must hold at least one entry, because transform splits them into head
   * and rest.
   */
  val col: Param[Seq[String]] = new Param(this, "col", "col")

  val str: Param[Seq[String]] = new Param(this, "str", "str")

  def setCol(value: Seq[String]): this.type = set(col, value)

  def setStr(value:Seq[String]): this.type = set(str, value)

  def getCol: Seq[String] = $(col)

  def getStr: Seq[String] = $(str)

  override def transform(dataset: DataFrame): DataFrame = {
    val cols = new ListBuffer[Column]()
    // Each string goes through functions.expr, so it may carry an alias, as in "count(*) as n".
    $(str).foreach(x => cols.append(functions.expr(x)))

    dataset.groupBy($(col).head , $(col).drop(1):_*).agg(cols.head , cols.drop(1):_*)
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    new StructType()
  }
}

object GroupBy extends Serializable {
  def apply(cols: Seq[String] ,expr: String , exprs: String* ): GroupBy =
    new GroupBy().setCol(cols).setStr(expr +: exprs)
}
