/*
 * Closed two-member enumeration of sort directions whose string forms are lower-case "asc" and
 * "desc", unlike the object names.
 */
package com.ibm.ngpa.rest.transformation.transformers

sealed trait SortType {
  def sortType: String
}

object SortType {
  case object ASC extends SortType {
    val sortType = "asc"
  }

  case object DESC extends SortType {
    val sortType = "desc"
  }
}
