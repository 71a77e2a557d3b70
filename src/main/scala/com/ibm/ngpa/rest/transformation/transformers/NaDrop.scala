/*
 * Wraps Spark's row-dropping null handling as a pipeline Transformer: a minimum non-null count and
 * an optional column list pick which na.drop overload transform calls. The companion maps
 * "all"/"any" modes onto those params.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{IntParam, Param, ParamMap}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

@SerialVersionUID(213L)
class NaDrop(override val uid: String = Identifiable.randomUID("NaDrop"))
  extends Transformer {

  def setMinNonNulls(value: Int): this.type = set(minNonNulls, value)

  def setCols(value: Seq[String]): this.type = set(cols, value)

  val minNonNulls = new IntParam(this, "minNonNulls", "minNonNulls")

  val cols: Param[Seq[String]] = new Param(this, "cols", "cols")

  setDefault(minNonNulls -> -1)

  setDefault(cols -> Seq.empty)

  def getMinNonNulls: Int = $(minNonNulls)

  def getCols: Seq[String] = $(cols)

  // A minNonNulls of -1 requires every considered column to be non-null
  override def transform(df1: DataFrame): DataFrame = {
    // An empty cols list means every input column is counted.
    if ($(cols) == Seq.empty) {
      if ($(minNonNulls) == -1) {
        // With three columns and the -1 default, a row keeps only if all three values are
        // non-null.
        df1.na.drop(df1.columns.size)
      } else {
        df1.na.drop($(minNonNulls))
      }
    } else {
      if ($(minNonNulls) == -1) {
        df1.na.drop($(cols).size, $(cols))
      } else {
        df1.na.drop($(minNonNulls), $(cols))
      }
    }
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  /**
   * Dropping rows leaves the columns unchanged.
   */
  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = schema
}

object NaDrop extends Serializable {

  def apply(how: String): NaDrop = {
    how.toLowerCase match {
      // A threshold of 1 removes only all-null rows; strings other than all or any raise a
      // MatchError.
      case "all" => NaDrop(1, Seq.empty)
      case "any" => NaDrop(-1, Seq.empty)
    }
  }

  def apply(how: String, cols: Seq[String]): NaDrop = {
    how.toLowerCase match {
      case "all" => NaDrop(1, cols)
      case "any" => NaDrop(-1, cols)
    }
  }

  def apply(mincols: Int = -1, cols: Seq[String] = Seq.empty): NaDrop = {
    new NaDrop().setMinNonNulls(mincols).setCols(cols)
  }
}
