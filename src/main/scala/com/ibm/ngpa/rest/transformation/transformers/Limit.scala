/*
 * A transformer that returns the first size rows of a DataFrame with all columns unchanged, built
 * through the companion's apply.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{IntParam, ParamMap}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

@SerialVersionUID(212L)
class Limit( override val uid: String = Identifiable.randomUID("Limit")) extends Transformer {

      /**
       * size has no default, so transform throws unless it was set, as apply does.
       */
      val size = new IntParam(this, "size", "size")

      def setSize(value: Int): this.type = set(size, value)

      def getSize: Int = $(size)

      override def transform(dataset: DataFrame): DataFrame = {
            // No sort is applied here, so which rows survive depends on the dataset's current
            // order; a size of 0 yields an empty frame.
            dataset.limit($(size))
      }

      override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

      @DeveloperApi
      override def transformSchema(schema: StructType): StructType = schema
}

object Limit extends Serializable {
      def apply(size:Int): Limit = {
            new Limit().setSize(size)
      }
}
