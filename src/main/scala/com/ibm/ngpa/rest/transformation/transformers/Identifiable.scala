/*
 * Builds readable unique ids from a prefix, an underscore and the last 12 characters of a random
 * UUID.
 */
package com.ibm.ngpa.rest.transformation.transformers

import org.apache.spark.annotation.DeveloperApi
import java.util.UUID

@SerialVersionUID(221L)
@DeveloperApi
trait Identifiable {
  val uid: String

  override def toString(): String = uid
}

@DeveloperApi
object Identifiable {

  def randomUID(prefix: String): String = {
    prefix + "_" + UUID.randomUUID().toString.takeRight(12)
  }
}
