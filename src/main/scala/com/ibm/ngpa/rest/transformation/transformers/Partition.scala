package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param._
import org.apache.spark.sql._
import org.apache.spark.sql.functions._
import org.apache.spark.sql.types._

import scala.util.Random
/**
 * Partition the dataset into training and testing, and add a column with either "1_Training" or "2_Testing".
 * Partitioning can be done at random or according to a specified column to make sure ids are never spread out over the two sets in order to avoid leakage.
 */
@SerialVersionUID(214L)
class Partition (override val uid: String = Identifiable.randomUID("Partition")) extends Transformer
{
  /**
   * hasSeed has no default, so transform fails unless it is set; Partition.apply always sets it.
   */
  val hasSeed: BooleanParam = new BooleanParam(this, "hasSeed", "hasSeed")
  val col: Param[String] = new Param[String](this, "col", "col")
  val seed: LongParam = new LongParam(this, "seed", "seed")

  setDefault(col -> null)
  setDefault(seed -> 0)

  def setHasSeed(value: Boolean): this.type = set(hasSeed, value)
  def setCol(value: String): this.type = set(col, value)
  def setSeed(value: Long): this.type = set(seed, value)

  def getHasSeed: Boolean = $(hasSeed)
  def getCol: String = $(col)
  def getSeed: Long = $(seed)

  override def transform(dataset: DataFrame): DataFrame =
  {
    // Split data into training (roughly 50%) and testing (roughly 50%), but not spread client over separate sets

    // Register udf's for random set (Training or Testing)
    val partitionUdf = dataset.sqlContext.udf.register("partitionColumn", () => RandomUDF.getPartitionColumn())
    val partitionSeedInt = dataset.sqlContext.udf.register("partitionColumnInt", (col: Int, seed: Long) => RandomUDF.getPartitionSeedInt(col, seed))
    val partitionSeedLong = dataset.sqlContext.udf.register("partitionColumnLong", (col: Long, seed: Long) => RandomUDF.getPartitionSeedLong(col, seed))
    val partitionSeedDouble = dataset.sqlContext.udf.register("partitionColumnDouble", (col: Double, seed: Long) => RandomUDF.getPartitionSeedDouble(col, seed))
    val partitionSeedShort = dataset.sqlContext.udf.register("partitionColumnShort", (col: Short, seed: Long) => RandomUDF.getPartitionSeedShort(col, seed))


    // Without a seed every row draws from the shared generator, so rows with the same id can land
    // in different sets. With a seed, only Integer, Long, Double and Short columns match below;
    // any other type throws a MatchError.
    if($(hasSeed) != true) {
      // withColumn replaces any existing "partition" column rather than adding a second one.
      dataset.withColumn("partition", partitionUdf())

    }else {
      // Received a seed but now we need to know what kind of seed (data type)

      dataset.schema($(col)).dataType match {
        // Apply the udf matching the column's data type
        case IntegerType => dataset.withColumn("partition", partitionSeedInt(dataset($(col)), lit($(seed))))
        case LongType => dataset.withColumn("partition", partitionSeedLong(dataset($(col)), lit($(seed))))
        case DoubleType => dataset.withColumn("partition", partitionSeedDouble(dataset($(col)), lit($(seed))))
        case ShortType => dataset.withColumn("partition", partitionSeedShort(dataset($(col)), lit($(seed))))
      }

    }

  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType =
  {
    new StructType()
  }
}

object Partition extends Serializable {
  def apply(col: String = null, seed: Long = 0) : Partition =
  {
    if(col == null)
      new Partition().setHasSeed(false).setCol(col).setSeed(seed)
    else
      new Partition().setHasSeed(true).setCol(col).setSeed(seed)
  }
}

object RandomUDF
{
  /**
   * One generator seeded with 0 is shared by every call in the JVM, so a row's label depends on
   * how many draws came before it.
   */
  val ran = new Random(0)

  def getPartitionColumn(): String =
  {
    // len.toInt saturates to Int.MaxValue (2147483647), so l is in [0, 2147483647) and r in [0,
    // 100). Every row gets one of the two labels, about half each.
    val len = 1.45034576E12
    var l = ran.nextInt(len.toInt);
    var r = ((l.toDouble / len.toInt) * 100)
    val str =
      if (r <= 50.0) {
        "1_Training"
      } else if (r > 50.0 && r <= 100.0) {
        "2_Testing"
      } else {
        ""
      }
    str
  }

  def getPartitionSeedLong(col: Long, seed: Long): String =
  {
    // The same col and seed always give the same label, so an id never spans both sets. Scala's %
    // keeps the dividend's sign, so temp lies in -100..100 and negative results count as Training.
    val temp = (col.hashCode() + seed) % 101
    val str =
      if(temp <= 50.0){
        "1_Training"
      }else if(temp > 50 && temp <= 100){
        "2_Testing"
      }else{
        ""
      }
    str
  }

  def getPartitionSeedInt(col: Int, seed: Long): String =
  {
    // An Int's hashCode is its value. For example, col 60 with seed 0 gives 60, which is Testing,
    // and col -60 gives -60, which is Training.
    val temp = (col.hashCode() + seed) % 101
    val str =
      if(temp <= 50.0){
        "1_Training"
      }else if(temp > 50 && temp <= 100){
        "2_Testing"
      }else{
        ""
      }
    str
  }

  def getPartitionSeedDouble(col: Double, seed: Long): String =
  {
    val temp = (col.hashCode() + seed) % 101
    val str =
      if(temp <= 50.0){
        "1_Training"
      }else if(temp > 50 && temp <= 100){
        "2_Testing"
      }else{
        ""
      }
    str
  }

  def getPartitionSeedShort(col: Short, seed: Long): String =
  {
    val temp = (col.hashCode() + seed) % 101
    val str =
      if(temp <= 50.0){
        "1_Training"
      }else if(temp > 50 && temp <= 100){
        "2_Testing"
      }else{
        ""
      }
    str
  }
}
