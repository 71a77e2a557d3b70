package com.ibm.ngpa.rest.transformation.transformers

import com.ibm.analytics.spark.transformer.MergeLike
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.Param
import org.apache.spark.sql.DataFrame

@SerialVersionUID(208L)
class Intersect (override val uid: String = Identifiable.randomUID("Intersect")) extends Transformer with MergeLike {

  override val transformerMapping: Param[(Transformer, Transformer)] = new Param(this, "transformerMapping", "dataframe to transformer mapping")
  // A null default means no mapping exists until one is set.
  setDefault(transformerMapping -> null)

  /**
    * This method defines what action to takes on two input dataframes
    *
    * @param df1 data frame 1
    * @param df2 data frame 2
    * @return
    */
  override def transform(df1: DataFrame, df2: DataFrame): DataFrame = {
    // The result keeps only distinct rows found in both frames, which must have compatible
    // columns.
    df1.intersect(df2)
  }
}

object Intersect extends Serializable {
  def apply(transformermapping : (Transformer , Transformer) = null): Intersect =  new Intersect().setTransformerMapping(transformermapping)
}
