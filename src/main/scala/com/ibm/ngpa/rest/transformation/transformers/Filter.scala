/*
 * Keeps only the rows of a DataFrame that satisfy a SQL condition string, leaving its columns
 * unchanged.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{ParamMap, Param}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

@SerialVersionUID(206L)
class Filter (override val uid: String = Identifiable.randomUID("Filter")) extends Transformer {

  /**
   * Has no default, so transform fails unless a condition was set first, as the companion apply
   * does.
   */
  val conditionExpr: Param[String] = new Param(this, "conditionExpr", "conditionExpr")

  def setConditionExpr(value: String): this.type  = set(conditionExpr, value)

  def getConditionExpr: String = $(conditionExpr)

  override def transform(dataset: DataFrame): DataFrame = {
    dataset.filter($(conditionExpr))
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  /**
   * Filtering removes rows but never columns, so the input schema is returned as is.
   */
  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = schema
}

object Filter extends Serializable {
  def apply(conditionExpr: String): Filter = new Filter().setConditionExpr(conditionExpr)
}
