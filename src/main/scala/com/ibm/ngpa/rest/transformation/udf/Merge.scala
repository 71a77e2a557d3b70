/*
 * Concatenates a string column into one delimited string per group as a Spark aggregate: each
 * buffer starts empty, update appends non-null inputs, merge joins partial results with the same
 * delimiter, and evaluate returns the text.
 */
package com.ibm.ngpa.rest.transformation.udf

import org.apache.spark.sql.Row
import org.apache.spark.sql.expressions.{MutableAggregationBuffer, UserDefinedAggregateFunction}
import org.apache.spark.sql.types.{DataType, StringType, StructField, StructType}
import org.apache.spark.unsafe.types.UTF8String

class Merge (delimiter: String = ",") extends UserDefinedAggregateFunction {
  override def inputSchema: StructType =
    StructType(StructField("value", StringType) :: Nil)

  override def bufferSchema = StructType(
    StructField("merge", StringType) :: Nil
  )

  override def dataType: DataType = StringType

  override def deterministic = true

  override def initialize(buffer: MutableAggregationBuffer): Unit = {
    // The empty string marks a buffer with nothing appended yet; update and merge test for it to
    // decide whether a delimiter is needed.
    buffer.update(0, UTF8String.fromString(""))
  }

  override def update(buffer: MutableAggregationBuffer, input: Row): Unit = {
    buffer.update(0, {
      // A null value is skipped: nothing is appended.
      if (input.isNullAt(0)) UTF8String.fromString(buffer.getAs[String](0))
      else if (buffer.getAs[String](0).isEmpty)
        // The first value replaces the empty buffer with no leading delimiter, so inputs "a",
        // null, "b" with "," yield "a,b".
        UTF8String.fromString(input.getAs[String](0))
      else UTF8String.fromString( buffer.getAs[String](0) + delimiter + input.getAs[Any](0))
    })
  }

  override def merge(buffer1: MutableAggregationBuffer, buffer2: Row): Unit = {
    buffer1.update(0, {
      // An empty partial result on either side is taken as is, so a partition with no values adds
      // no stray delimiter.
      if (buffer1.getAs[String](0).isEmpty)
        UTF8String.fromString(buffer2.getAs[String](0))
      // nothing to append: keep the current value
      else if (buffer2.getAs[String](0).isEmpty()) UTF8String.fromString(buffer1.getAs[String](0))
      else UTF8String.fromString(buffer1.getAs[String](0) + delimiter + buffer2.getAs[Any](0))
    })
  }

  override def evaluate(buffer: Row): Any = {
    UTF8String.fromString(buffer.getAs[String](0))
  }
}

object Merge extends Serializable {
  def apply(): Merge = new Merge()

  def apply(delimiter: String) = new Merge(delimiter)
}
