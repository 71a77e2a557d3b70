/*
 * Closed two-member enumeration, SELECT and REMOVE, where each member carries its own name as an
 * upper-case string.
 */
package com.ibm.ngpa.rest.transformation.transformers

sealed trait ProjectType {
  def projectType: String
}

object ProjectType {
  case object SELECT extends ProjectType {
    val projectType = "SELECT"
  }

  case object REMOVE extends ProjectType {
    val projectType = "REMOVE"
  }
}
