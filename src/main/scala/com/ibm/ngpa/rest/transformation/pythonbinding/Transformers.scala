/*
 * Exposes to Python the companion objects of the Spark transformers, whose apply methods build
 * configured instances, along with helpers that turn Java collections arriving through Py4J into
 * the Scala List, Map and Tuple2 that those apply methods and setters expect. A Python caller
 * fetches a factory with one of the getters, converts its arguments with these helpers, and then
 * calls apply.
 */
package com.ibm.ngpa.rest.transformation.pythonbinding

import com.ibm.ngpa.rest.transformation.transformers.AddColumn
import com.ibm.ngpa.rest.transformation.transformers.Aggregator
import com.ibm.ngpa.rest.transformation.transformers.Cube
import com.ibm.ngpa.rest.transformation.transformers.Distinct
import com.ibm.ngpa.rest.transformation.transformers.Except
import com.ibm.ngpa.rest.transformation.transformers.Filter
import com.ibm.ngpa.rest.transformation.transformers.GroupBy
import com.ibm.ngpa.rest.transformation.transformers.Intersect
import com.ibm.ngpa.rest.transformation.transformers.Join
import com.ibm.ngpa.rest.transformation.transformers.KFrequentElements
import com.ibm.ngpa.rest.transformation.transformers.KTopElements
import com.ibm.ngpa.rest.transformation.transformers.Limit
import com.ibm.ngpa.rest.transformation.transformers.NaDrop
import com.ibm.ngpa.rest.transformation.transformers.Partition
import com.ibm.ngpa.rest.transformation.transformers.Project
import com.ibm.ngpa.rest.transformation.transformers.RenameColumn
import com.ibm.ngpa.rest.transformation.transformers.Rollup
import com.ibm.ngpa.rest.transformation.transformers.Sample
import com.ibm.ngpa.rest.transformation.transformers.Sort
import com.ibm.ngpa.rest.transformation.transformers.Union
import scala.collection.JavaConverters._

object Transformers {
  def getAddColumn = AddColumn
  def getRenameColumn = RenameColumn
  def getDistinct = Distinct
  def getAggregator = Aggregator
  def getGroupBy = GroupBy
  def getCube = Cube
  def getRollup = Rollup
  def getProject = Project
  def getSort = Sort
  def getFilter = Filter
  def getLimit = Limit
  def getNaDrop = NaDrop
  def getSample = Sample
  def getPartition = Partition
  def getJoin = Join
  def getUnion = Union
  def getExcept = Except
  def getIntersect = Intersect
  def getKTopElements = KTopElements
  def getKFrequentElements = KFrequentElements

  /**
   * Copies the Java list into an immutable Scala List and keeps its order, so it can be passed
   * where a Seq[String] parameter is required.
   */
  def toList[T](vs: java.util.List[T]): List[T] = {
    vs.asScala.toList
  }

  def toScalaMap[K, V](jm: java.util.Map[K, V]) = {
    jm.asScala.toMap
  }

  /**
   * Pairs only the first two elements: a list [a, b, c] yields (a, b), and a list with fewer than
   * two elements throws IndexOutOfBoundsException.
   */
  def toTuple2[X](jList: java.util.List[X]): Tuple2[X, X] = {
    (jList.get(0), jList.get(1))
  }
}
