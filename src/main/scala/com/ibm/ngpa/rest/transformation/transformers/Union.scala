/*
 * Merges two DataFrames by stacking their rows, overriding a two-input transform. The isUnionAll
 * param is true by default and keeps every row; when it is false, duplicate rows in the combined
 * result are dropped. The transformerMapping param defaults to null, and apply passes its pair to
 * setTransformerMapping.
 */
package com.ibm.ngpa.rest.transformation.transformers

import com.ibm.analytics.spark.transformer.MergeLike
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{BooleanParam, Param}
import org.apache.spark.sql.DataFrame

@SerialVersionUID(220L)
class Union(override val uid: String = Identifiable.randomUID("Union")) extends Transformer with MergeLike{
  val isUnionAll: BooleanParam = new BooleanParam(this, "isUnionAll", "isUnionAll")
  setDefault(isUnionAll -> true)

  override val transformerMapping: Param[(Transformer, Transformer)] = new Param[(Transformer, Transformer)](this, "transformerMapping", "dataframe to transformer mapping")
  setDefault(transformerMapping -> null)

  def setIsUnionAll(value: Boolean): this.type =
    set(isUnionAll, value)

  /** @group getParam */
  def getIsUnionAll: Boolean = $(isUnionAll)

  override def transform(df1: DataFrame, df2: DataFrame): DataFrame = {
    if ($(isUnionAll)) {
      df1.unionAll(df2)
    }
    else {    //distinct union
      // unionAll matches columns by position, not by name. dropDuplicates then removes rows equal
      // in all columns, including duplicates within one input.
      df1.unionAll(df2).dropDuplicates()
    }
  }

}

object Union extends Serializable {
  def apply(isUnionAll: Boolean = true,transformermapping:(Transformer, Transformer) = null): Union = {
    ( new Union()
      setIsUnionAll isUnionAll )
      .setTransformerMapping(transformermapping)
  }
}
