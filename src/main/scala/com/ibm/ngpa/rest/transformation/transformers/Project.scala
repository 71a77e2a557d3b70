package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param._
import org.apache.spark.sql._
import org.apache.spark.sql.types._

/**
 * Similar to the select statement, we can either select the given columns and drop all others.
 * Or select all columns EXCEPT those specified, and drop the given columns.
 * Why the name Project? Selects/Drops can be thought of as vertical partitioning a table,
 * and thus the analogy to projections in relational algebra.
 *
 * Ex: select columns vs. drop columns
 * var selector = Project("select", "loan_status", "loan_amnt")
 * selector = Project("remove", "colA", "colB")
 */
@SerialVersionUID(215L)
class Project (override val uid: String = Identifiable.randomUID("Project")) extends Transformer
{
  val cols: Param[Seq[String]] = new Param[Seq[String]](this, "cols", "cols")
  val flag: Param[String] = new Param[String](this, "flag", "flag")

  def setCols(value: Seq[String]): this.type = set(cols, value)
  def setFlag(value: String): this.type = set(flag, value)

  def getCols: Seq[String] = $(cols)
  def getFlag: String = $(flag)

  override def transform(dataset: DataFrame): DataFrame =
  {
    // Either select or drop the given set of columns
    $(flag).toLowerCase() match {
      // Flag matching ignores case. Any flag other than select or remove throws a MatchError.
      case "select" =>
        // head throws on an empty list, and select fails on a column name that is not in the
        // dataset.
        dataset.select($(cols).head, $(cols).drop(1): _*)

      case "remove" =>
        var newdf = dataset;
        $(cols).foreach{ col =>
          // Spark's drop by name ignores absent columns, so removing a missing column leaves the
          // frame unchanged.
          newdf = newdf.drop(col)
        }
        newdf
    }
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    new StructType()
  }
}

object Project extends Serializable {
  def apply(flag: String, col: String, cols: String*) : Project = {
    // Prepending col means cols always holds at least one name, which select relies on.
    new Project().setFlag(flag).setCols(col +: cols)
  }
}
