package com.ibm.analytics.spark.transformer

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

/**
 * A transformer that merges two data frames. Used on one data frame, it runs the mapping's two
 * transformers on it and merges their results.
 */
trait MergeLike extends Transformer {

  val transformerMapping: Param[(Transformer, Transformer)]

  def setTransformerMapping(value: (Transformer, Transformer)): this.type = set(transformerMapping, value)

  def transform(df1: DataFrame, df2: DataFrame): DataFrame

  override def transform(dataset: DataFrame): DataFrame = {
    val (first, second) = $(transformerMapping)
    transform(first.transform(dataset), second.transform(dataset))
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
