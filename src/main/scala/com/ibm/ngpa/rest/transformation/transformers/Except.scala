/*
 * Computes the rows of one DataFrame that are absent from another, either as a whole-row set
 * difference or by comparing a single key column. transform picks the mode from onColumn, and the
 * companion apply sets that column along with the transformer pair.
 */
package com.ibm.ngpa.rest.transformation.transformers

import com.ibm.analytics.spark.transformer.MergeLike
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.Param
import org.apache.spark.sql.DataFrame

@SerialVersionUID(205L)
class Except (override val uid: String = Identifiable.randomUID("Except")) extends Transformer with MergeLike {

  val onColumn: Param[String] = new Param(this, "onColumn", "onColumn")
  setDefault(onColumn -> "")

  def setOnColumn(value: String): this.type  = set(onColumn, value)

  def getOnColumn: String = $(onColumn)

  override val transformerMapping: Param[(Transformer, Transformer)] = new Param(this, "transformerMapping", "dataframe to transformer mapping")
  setDefault(transformerMapping -> null)

  /**
    * This method defines what action to takes on two input data frames
    *
    * @param leftdf  data frame 1
    * @param rightdf data frame 2
    * @return
    */
  override def transform(leftdf: DataFrame, rightdf: DataFrame): DataFrame = {
    // An empty onColumn, the default, compares entire rows, and Spark's except also drops
    // duplicate rows.
    if($(onColumn).isEmpty()) {
      return leftdf.except(rightdf)
    }
    else {
      // Renaming the key to tempcol keeps the join condition from naming two same-named columns.
      val tempdf = leftdf.select($(onColumn)).except(rightdf.select($(onColumn))).select(leftdf($(onColumn)) as "tempcol")
      // A left-semi join keeps every left row, duplicates included, whose key the right lacks:
      // left keys [1,1,2] against right keys [2] returns both rows with key 1.
      return leftdf.join(tempdf , leftdf($(onColumn)) === tempdf("tempcol") , "left_semi")
    }

  }
}

object Except extends Serializable {
  def apply(onColumn: String = "" , transformermapping : (Transformer , Transformer) = null ): Except =
    new Except().setOnColumn(onColumn).setTransformerMapping(transformermapping)
}
