/*
 * Defines a Spark ML transformer that adds or replaces one column computed from a SQL expression
 * string, with a factory that sets both of its parameters.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{DataFrame, functions}

@SerialVersionUID(201L)
class AddColumn(override val uid: String = Identifiable.randomUID("AddColumn"))
    extends Transformer {

  val colName = new Param[String](this, "colName", s"colName")
  def setColName(value: String): this.type = set(colName, value)
  def getColName: String = $(colName)

  val col = new Param[String](this, "col", s"col")
  def setCol(value: String): this.type = set(col, value)
  def getCol: String = $(col)

  /**
   * Parses col with functions.expr, so AddColumn("price * 2", "double") adds a column named double
   * holding price * 2, and an existing column with that name is overwritten. Neither param has a
   * default, so transforming before both are set throws.
   */
  override def transform(dataset: DataFrame): DataFrame = {
    dataset.withColumn($(colName), functions.expr($(col)))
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

object AddColumn extends Serializable {

  def apply(expr: String, colName: String): AddColumn = {
    new AddColumn()
      .setCol(expr)
      .setColName(colName)
  }
}
