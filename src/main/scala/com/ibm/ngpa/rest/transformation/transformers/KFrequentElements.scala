/*
 * Returns the k most common values of one column: rows are grouped by that column, counted, sorted
 * by count descending and cut to k, leaving only the value column.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{IntParam, Param, ParamMap}
import org.apache.spark.sql.functions.count
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.DataFrame

@SerialVersionUID(210L)
class KFrequentElements(
     override val uid: String = Identifiable.randomUID("KFrequentElements")) extends Transformer {

    val columnName = new Param[String](this, "columnName", "column to work on")
    val k = new IntParam(this, "k", "number of rows to output")

    def getColumnName = $(columnName)

    def getK = $(k)

    def setColumnName(col: String): this.type = set(columnName, col)

    def setK(value: Int): this.type = set(k, value)

    override def transform(dataset: DataFrame): DataFrame = {
        // count ignores nulls, so a group of null values counts 0 and sorts last. For values a, a,
        // b with k = 1 the counts are a=2 and b=1, so only a is returned.
        val intermediateDf = dataset.select($(columnName)).groupBy($(columnName)).agg(count($(columnName)).as("temporaryC0unt"))
        intermediateDf.sort(intermediateDf("temporaryC0unt").desc).select($(columnName)).limit($(k))
    }

    override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

    @DeveloperApi
    override def transformSchema(schema: StructType): StructType = {
        // The output schema is just the chosen field; StructType.apply throws if the name is
        // absent.
        val structField = schema.apply($(columnName))
        StructType(structField :: Nil)
    }

    // k defaults to 1, but columnName has no default and must be set before transform.
    setDefault(k -> 1)
}

object KFrequentElements extends Serializable {

    def apply(columnName: String, k: Int = 1): KFrequentElements = {
        new KFrequentElements().setColumnName(columnName).setK(k)
    }
}
