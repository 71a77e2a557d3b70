/*
 * Defines a Spark ML transformer that removes duplicate rows, comparing either all columns or a
 * chosen subset, with a varargs factory.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.DataFrame

@SerialVersionUID(204L)
class Distinct(override val uid: String = Identifiable.randomUID("Distinct"))
    extends Transformer {

  val cols = new Param[Seq[String]](this, "cols", s"cols")
  def setCols(value: Seq[String]): this.type = set(cols, value)
  def getCols: Seq[String] = $(cols)

  override def transform(dataset: DataFrame): DataFrame = {
   // Distinct() compares whole rows, while Distinct("id") keeps one row per id value. Spark does
   // not specify which duplicate survives, so the other columns of the kept rows may differ
   // between runs.
   if ($(cols).isEmpty) dataset.distinct()
    else dataset.dropDuplicates($(cols))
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

object Distinct extends Serializable {

  def apply(cols: String*): Distinct = {
    new Distinct()
      .setCols(cols)
  }

}
