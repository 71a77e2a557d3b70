/*
 * Defines a Spark ML transformer that aggregates a whole DataFrame into a single row from SQL
 * aggregate expression strings; the companion factory guarantees at least one expression.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Column, DataFrame, functions}

import scala.collection.mutable.ListBuffer

@SerialVersionUID(202L)
class Aggregator(override val uid: String = Identifiable.randomUID("Aggregator"))
    extends Transformer {

  val col = new Param[Seq[String]](this, "col", s"col")
  def setCol(value: Seq[String]): this.type = set(col, value)
  def getCol: Seq[String] = $(col)

  /**
   * Each expression is printed to stdout and then parsed with functions.expr, so
   * Aggregator("sum(x)", "max(y)") returns one row with two columns. The first column is split off
   * because agg takes one Column plus varargs, and an empty col makes cols.head throw.
   */
  override def transform(dataset: DataFrame): DataFrame = {
    val cols: ListBuffer[Column] = ListBuffer()
    $(col).foreach(
      x => {
        println(x)
        cols.append(functions.expr(x))
      }
    )

    dataset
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

object Aggregator extends Serializable {

  def apply(expr: String, exprs: String*): Aggregator = {
    new Aggregator().setCol(expr +: exprs)
  }
}
