/*
 * Sorts a DataFrame by a list of (column name, direction) pairs held in the sortexpr param.
 * transform turns each pair into an ascending or descending column in list order, so earlier pairs
 * take precedence. The schema is unchanged.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

@SerialVersionUID(219L)
class Sort(override val uid: String = Identifiable.randomUID("Sort")) extends Transformer {
  val sortexpr: Param[List[(String, String)]] = new Param(this,"sortexpr","sortexpr")

  def setSortexpr(value: List[(String, String)]): this.type =
    set(sortexpr, value)

  /** @group getParam */
  def getSortexpr: List[(String, String)] = $(sortexpr)

  override def transform(dataset: DataFrame): DataFrame = {
    val cols = scala.collection.mutable.ListBuffer[org.apache.spark.sql.Column]()
    $(sortexpr).foreach { x =>
      // The direction is matched case-insensitively, and any value other than asc or desc throws a
      // MatchError when transform runs. For example, List(("age","DESC"),("name","asc")) sorts by
      // age descending, then by name ascending.
      x._2.toLowerCase match {
        case "asc" => cols.append(org.apache.spark.sql.functions.asc(x._1))
        case "desc" => cols.append(org.apache.spark.sql.functions.desc(x._1))
      }
    }
    dataset.sort(cols:_*)
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    schema
  }

}

object Sort extends Serializable {
  def apply(sortexpr: List[(String, String)]):Sort = {
    (new Sort()
      setSortexpr sortexpr)
  }

}
