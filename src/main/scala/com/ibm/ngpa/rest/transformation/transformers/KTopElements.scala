/*
 * A Spark ML transformer that sorts a DataFrame by one column in descending order, keeps the first
 * k rows and returns only that column. The column must be set before use, while k defaults to 1,
 * and the companion's apply sets both.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{IntParam, Param, ParamMap}
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.DataFrame

@SerialVersionUID(211L)
class KTopElements(
      override val uid: String = Identifiable.randomUID("KTopElements")) extends Transformer {

    /**
     * columnName has no default, so transform and transformSchema fail until it is set.
     */
    val columnName = new Param[String](this, "columnName", "column to work on")
    val k = new IntParam(this, "k", "number of rows to output")

    def setColumnName(col: String): this.type = set(columnName, col)

    def setK(value: Int): this.type = set(k, value)

    def getColumnName = $(columnName)

    def getK = $(k)

    override def transform(dataset: DataFrame): DataFrame = {
        // Duplicates are kept, so values 5, 5, 3 with k = 2 give 5, 5. Descending order puts nulls
        // last.
        dataset.sort(dataset($(columnName)).desc).limit($(k)).select(dataset($(columnName)))
    }

    /**
     * defaultCopy makes a new instance with the same uid and merges the extra params into it.
     */
    override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

    @DeveloperApi
    override def transformSchema(schema: StructType): StructType = {
        // StructType.apply throws IllegalArgumentException when no field has this name.
        val structField = schema.apply($(columnName))
        StructType(structField :: Nil)
    }

    // This runs during construction, so getK returns 1 when setK was never called.
    setDefault(k -> 1)

}

object KTopElements extends Serializable {

    /**
     * For example, KTopElements("score", 3) keeps the three highest scores.
     */
    def apply(columnName: String, k: Int = 1): KTopElements = {
        new KTopElements().setColumnName(columnName).setK(k)
    }
}
