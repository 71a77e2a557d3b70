/*
 * Samples rows of a DataFrame and can cap how many are kept. By default the params sample with
 * replacement at ratio 1.0, with no seed and no cap. transform first draws the sample through
 * Dataset.sample, then applies limit when a size is given. The schema passes through unchanged.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.ml.Transformer
import org.apache.spark.ml.param._
import org.apache.spark.sql.DataFrame
import org.apache.spark.sql.types.StructType

@SerialVersionUID(218L)
class Sample(override val uid: String = Identifiable.randomUID("Sample")) extends Transformer {
  /**
    * @group param
    */
  val withReplacement: BooleanParam = new BooleanParam(this, "withReplacement", "withReplacement")

  /**
    * @group param
    */
  val samplingSize: IntParam = new IntParam(this, "samplingSize", "samplingSize")

  /**
    * @group param
    */
  val samplingRatio: DoubleParam = new DoubleParam(this, "samplingRatio", "samplingRatio")

  /**
    * @group param
    */
  val samplingSeed: LongParam = new LongParam(this, "samplingSeed", "samplingSeed")

  def setWithReplacement(value: Boolean): this.type =
    set(withReplacement, value)

  def setSamplingSize(value: Int): this.type =
    set(samplingSize, value)

  def setSamplingRatio(value: Double): this.type =
    set(samplingRatio, value)

  def setSamplingSeed(value: Long): this.type =
    set(samplingSeed, value)

  /** @group getParam */
  def getWithReplacement: Boolean = $(withReplacement)

  /** @group getParam */
  def getSamplingSize: Int = $(samplingSize)

  /** @group getParam */
  def getSamplingRatio: Double = $(samplingRatio)

  /** @group getParam */
  def getSamplingSeed: Long = $(samplingSeed)

  setDefault(withReplacement -> true)

  setDefault(samplingSize -> -1)

  setDefault(samplingRatio -> 1.0)

  setDefault(samplingSeed -> -1L)

  override def transform(dataset: DataFrame): DataFrame = {

    val newdf =
      // A seed of -1 selects the overload without a seed, so each run draws differently. Any other
      // value makes the draw repeatable, which means -1 itself can't serve as a seed.
      if( -1 == $(samplingSeed)) dataset.sample($(withReplacement), $(samplingRatio) )
      else  dataset.sample($(withReplacement), $(samplingRatio), $(samplingSeed)  )

    // -1 means no size limit
    $(samplingSize) match {
      case -1 => newdf
      // The limit applies after sampling: with ratio 0.5 on 1000 rows, about 500 are drawn, and a
      // size of 100 then keeps 100 of them.
      case y => newdf.limit(y)
    }
  }

  override def copy(extra: ParamMap): Transformer = defaultCopy(extra)

  @DeveloperApi
  override def transformSchema(schema: StructType): StructType = {
    schema
  }

}

object Sample extends Serializable {

  /**
   * samplingRatio is a Float here and widens to Double when passed to setSamplingRatio.
   */
  def apply( withReplacement: Boolean = true, samplingRatio: Float = 1.0f,
             samplingSize: Int = -1, samplingSeed: Long = -1L)
  :Sample = {
    ( new Sample()
      setWithReplacement withReplacement
      setSamplingRatio samplingRatio
      setSamplingSeed samplingSeed)
      .setSamplingSize(samplingSize)
  }

}
