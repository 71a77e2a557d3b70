/*
 * Renames one DataFrame column as a Spark ML pipeline stage, with the old and new names held as
 * params set by the setters or the companion apply. transform renames the data and transformSchema
 * predicts the renamed schema, so both read the same two params, which must be set first.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param.{Param, ParamMap}
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

@SerialVersionUID(216L)
class RenameColumn(override val uid: String = Identifiable.randomUID("RenameColumn")) extends Transformer {
  val oldName: Param[String] = new Param(this,"oldName","oldName")
  val newName: Param[String] = new Param(this,"newName","newName")

  def setOldName(value : String): this.type =
    set(oldName,  value)

  def setNewName(value : String): this.type =
    set(newName,  value)

  /** @group getParam */
  def getOldName: String = $(oldName)

  /** @group getParam */
  def getNewName: String = $(newName)

  override def transform(dataset: DataFrame): DataFrame =
    // Spark's withColumnRenamed returns the dataset unchanged when no column has the old name.
    dataset.withColumnRenamed($(oldName), $(newName))

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    // fails if the column to rename is not in the schema
    val index = schema.fieldIndex($(oldName))
    // The field keeps its position and type: schema (a, b) with oldName b and newName c becomes
    // (a, c).
    StructType(schema.fields.updated(index, schema.fields(index).copy(name = $(newName))))
  }

}

object RenameColumn extends Serializable {

  def apply(oldName: String,newName: String):RenameColumn = {
    ( new RenameColumn()
        setOldName oldName
        setNewName newName)
  }
}
