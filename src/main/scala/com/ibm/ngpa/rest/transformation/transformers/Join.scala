/*
 * Joins two DataFrames with Spark, then renames columns so that names present in both inputs stay
 * apart. Without an expression the frames are cross joined. Otherwise the stored function builds
 * the condition from both frames and the stored join type is used. The companion apply builds a
 * configured instance in one call.
 */
package com.ibm.ngpa.rest.transformation.transformers

import com.ibm.analytics.spark.transformer.MergeLike
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.Param
import org.apache.spark.sql.{Column, DataFrame}

import scala.collection.mutable.ListBuffer

@SerialVersionUID(209L)
class Join extends Transformer with MergeLike {

    override val uid: String = Identifiable.randomUID("Join")

    override val transformerMapping: Param[(Transformer, Transformer)] = new Param(this, "transformerMapping", "dataframe to transformer mapping")

    // Defaults to null, and the companion apply also passes null when no mapping is given.
    setDefault(transformerMapping -> null)

    val joinType = new Param[String](this, "joinType", "joinType")

    val expr = new Param[(DataFrame, DataFrame) => Column](this, "expr", "expr")

    setDefault(joinType -> "inner")

    setDefault(expr -> null)

    /** @group setParam */
    def setJoinType(value: String): this.type = set(joinType, value)

    /** @group getParam */
    def getJoinType: String = $(joinType)

    /** @group setParam */
    def setExpr(value: (DataFrame, DataFrame) => Column): this.type = set(expr, value)

    /** @group getParam */
    def getExpr: (DataFrame, DataFrame) => Column = $(expr)

    override def transform(df1: DataFrame, df2: DataFrame): DataFrame = {
        // Without a join expression the frames are cross joined
        if ($(expr) eq null) {
            df1.join(df2).select(getProjections(df1, df2): _*)
        } else {
            // The function receives both frames, so its condition can reference columns of either
            // one; joinType goes to Spark unchanged and is "inner" unless set.
            df1.join(df2, $(expr)(df1, df2), $(joinType)).select(getProjections(df1, df2): _*)
        }
    }

    // Shared columns get a "_1"/"_2" suffix, the others keep their names
    private def getProjections(df1: DataFrame, df2: DataFrame): ListBuffer[Column] = {
        var cols: ListBuffer[Column] = new ListBuffer[Column]()
        val df1cols = df1.columns
        val df2cols = df2.columns

        // Each shared name is read through the frame it came from, which keeps the two copies
        // apart after the join. For df1 (id, a) and df2 (id, b) the projection is id_1, id_2, a,
        // b.
        df1cols.intersect(df2cols).foreach(col => {
            val c1 = df1.col(col).as(col + "_1")
            val c2 = df2.col(col).as(col + "_2")
            cols.append(c1)
            cols.append(c2)
        })

        df1cols.diff(df2cols).foreach(col => {
            cols.append(df1.col(col).as(col))
        })

        df2cols.diff(df1cols).foreach(col => {
            cols.append(df2.col(col).as(col))
        })

        cols
    }
}

object Join extends Serializable {

    def apply(joinType: String = "inner", expr: (DataFrame, DataFrame) => Column = null, transformermapping: (Transformer, Transformer) = null): Join = {
        new Join().setJoinType(joinType).setExpr(expr).setTransformerMapping(transformermapping)
    }

}
