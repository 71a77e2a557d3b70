/*
 * Computes sums, means, standard deviations, counts, index lookups and extremes over sequences of
 * untyped values, giving a neutral result (0, -1, null, NaN or Nil) for a null or empty sequence
 * instead of failing. Every numeric path goes through resolveType, which turns the primitive
 * number types into Double and yields None for anything else, so non-numeric elements are skipped
 * or add zero. The comparison helpers branch on whether the probe value is a String: strings are
 * compared with compareTo, and everything else by its Double form, so an Int 2 matches a Double
 * 2.0. maxN and minN share minMaxN, and minIndex and maxIndex share findIndices, each taking a
 * comparison function.
 */
package com.ibm.ngpa.rest.transformation.udf

object List {
  /**
   * Non-numeric elements add 0, so Seq(1, "a", 2.5) sums to 3.5.
   */
  def sumN(values: Seq[Any]): Double = {
    if (values == null || values.isEmpty) 0
    else values.foldLeft(0.0d)(_ + resolveType(_).getOrElse(0.0d))
  }

  def meanN(values: Seq[Any]): Double = {
    if (values == null || values.isEmpty) 0.0d
    else {
      // Counts only the elements that resolve to a number, so the divisor ignores strings and
      // nulls: Seq(2, "x", 4) gives 6 / 2 = 3.
      var count: Int = 0
      val sum = values.foldLeft(0.0d)((x, y) => {
        val convertedValue = resolveType(y)
        if (!convertedValue.isEmpty) {
          count = count + 1
        }
        x + convertedValue.getOrElse(0.0d)
      })

      // Guards against dividing by zero when no element was numeric.
      if (count == 0) 0.0d
      else sum / count
    }
  }

  /**
   * Makes two passes, the first for the sum and count and the second for the squared deviations:
   * Seq(2, 4, "x", 6) has mean 4 and deviations 4 + 0 + 4 = 8, and 8 / 2 = 4 gives 2.
   */
  def stDevN(values: Seq[Any]): Double = {
    if (values == null || values.isEmpty) 0.0d
    else {
      var count: Int = 0
      val sum = values.foldLeft(0.0d)((x, y) => {
        val convertedValue = resolveType(y)
        if (!convertedValue.isEmpty) {
          count = count + 1
        }
        x + convertedValue.getOrElse(0.0d)
      })

      // sample standard deviation, needs at least two numeric values
      if (count <= 1) 0.0d
      else {
        val mean = sum / count
        val devSum = values.foldLeft(0.0d)((x, y) => {
          val convertedValue = resolveType(y)
          // Non-numeric elements add nothing to the deviation sum, matching how they were left out
          // of count.
          x + convertedValue.map(v => (v - mean) * (v - mean)).getOrElse(0.0d)
        })
        scala.math.sqrt(devSum / (count - 1))
      }
    }
  }

  /**
   * The Int fold is widened to Long on return.
   */
  def countEqual(list: Seq[Any], value: Any): Long = {
    if (value == null || list == null || list.isEmpty) 0l
    else {
      value match {
        // String probes match only String elements with equal content; numeric elements are never
        // compared to a string probe.
        case v: Any if value.isInstanceOf[String] => {
          list.foldLeft(0)((x, y) => {
            x + (if (y != null && y.isInstanceOf[String] && y.asInstanceOf[String].compareTo(value.asInstanceOf[String]) == 0) 1 else 0)
          })
        }
        case _ => {
          // A probe that is neither a String nor a number matches nothing.
          val valOption = resolveType(value)
          if (valOption.isEmpty) return 0l
          list.foldLeft(0)((x, y) => {
            val yVal = resolveType(y)
            x + (if (!yVal.isEmpty && yVal.get == valOption.get) 1 else 0)
          })
        }
      }
    }
  }

  def countGreaterThan(list: List[Any], value: Any): Long = {
    if (value == null || list == null || list.isEmpty) 0l
    else {
      value match {
        // Strings are ordered by compareTo, so probe "b" against List("a", "c") counts only "c".
        case v: Any if value.isInstanceOf[String] => {
          list.foldLeft(0)((x, y) => {
            x + (if (y != null && y.isInstanceOf[String] && y.asInstanceOf[String].compareTo(value.asInstanceOf[String]) > 0) 1 else 0)
          })
        }
        case _ => {
          val valOption = resolveType(value)
          if (valOption.isEmpty) return 0l
          list.foldLeft(0)((x, y) => {
            val yVal = resolveType(y)
            // Numbers are compared as Doubles, so a Long 5 counts as greater than an Int 4.
            x + (if (!yVal.isEmpty && yVal.get > valOption.get) 1 else 0)
          })
        }
      }
    }
  }

  def countLessThan(list: List[Any], value: Any): Long = {
    if (value == null || list == null || list.isEmpty) 0l
    else {
      value match {
        case v: Any if value.isInstanceOf[String] => {
          list.foldLeft(0)((x, y) => {
            x + (if (y != null && y.isInstanceOf[String] && y.asInstanceOf[String].compareTo(value.asInstanceOf[String]) < 0) 1 else 0)
          })
        }
        case _ => {
          val valOption = resolveType(value)
          if (valOption.isEmpty) return 0l
          list.foldLeft(0)((x, y) => {
            val yVal = resolveType(y)
            x + (if (!yVal.isEmpty && yVal.get < valOption.get) 1 else 0)
          })
        }
      }
    }
  }

  def countNotEqual(list: List[Any], value: Any): Long = {
    if (list == null || list.isEmpty || value == null) 0l
    else {
      val valOption = resolveType(value)
      // nulls and differing strings count directly, everything else is compared numerically
      list.foldLeft(0)((x, y) => {
        // An element counts at once when it is null, or when both it and the probe are Strings
        // that differ; otherwise it falls through to the numeric test.
        x + (if (y != null && !(value.isInstanceOf[String] && y.isInstanceOf[String] && y.asInstanceOf[String].compareTo(value.asInstanceOf[String]) != 0)) {
          // A String or other non-numeric probe counts nothing here, so an equal string, or a
          // number compared with a string probe, adds 0.
          if (valOption.isEmpty) 0
          else {
            val yVal = resolveType(y)
            // A non-numeric element compared with a numeric probe adds 0.
            if (!yVal.isEmpty && yVal.get != valOption.get) 1 else 0
          }
        } else 1)
      })
    }
  }

  def countNulls(list: List[Any]): Long = {
    if (list == null || list.isEmpty) 0l
    else {
      list.foldLeft(0)((x, y) => {
        x + (if (y == null) 1 else 0)
      })
    }
  }

  def countNotNulls(list: List[Any]): Long = {
    if (list == null || list.isEmpty) 0l
    else {
      list.foldLeft(0)((x, y) => {
        x + (if (y != null) 1 else 0)
      })
    }
  }

  def firstIndex(list: List[Any], value: Any): Long = {
    if (list == null || list.isEmpty) {
      -1l
    }
    else {
      val valueOption = resolveType(value)
      var index = -1
      // The index == -1 guard stops updating after the first match while the loop still runs over
      // the remaining indices. A null probe matches a null element; otherwise strings match by
      // content and numbers by Double value.
      for (currentIndex <- list.indices if (index == -1
        && (value == null && list(currentIndex) == null || value != null && list(currentIndex) != null
        && ((value != null && value.isInstanceOf[String] && list(currentIndex).isInstanceOf[String]
        && list(currentIndex).asInstanceOf[String].compareTo(value.asInstanceOf[String]) == 0)
        || (!valueOption.isEmpty && valueOption.get == resolveType(list(currentIndex)).getOrElse(false)))))) {
        index = currentIndex
      }

      index
    }
  }

  def firstNonNull(list: List[Any]): String = {
    if (list == null || list.isEmpty) null
    else {
      list.find(e => e != null) match {
        case Some(e) => e.toString
        case None => null
      }
    }
  }

  def firstNonNullIndex(list: List[Any]): Long = {
    // indexWhere also gives -1 when every element is null.
    if (list == null || list.isEmpty) -1
    else list.indexWhere(e => e != null)
  }

  def lastIndex(list: List[Any], value: Any): Long = {
    if (list == null || list.isEmpty) -1l
    else {
      val valOption = resolveType(value)
      var index = -1
      // For a list of size 4 the loop checks positions 3, 2, 1, 0, so the first hit is the last
      // occurrence.
      val maxIndex = list.size - 1
      // walks the list from the end
      for (currentIndex <- 0 to maxIndex if (index == -1
        && (value == null && list(maxIndex - currentIndex) == null || value != null && list(maxIndex - currentIndex) != null
        && ((value != null && value.isInstanceOf[String] && list(maxIndex - currentIndex).isInstanceOf[String]
        && list(maxIndex - currentIndex).asInstanceOf[String].compareTo(value.asInstanceOf[String]) == 0)
        || (!valOption.isEmpty && valOption.get == resolveType(list(maxIndex - currentIndex)).getOrElse(false)))))) {
        index = maxIndex - currentIndex
      }

      index
    }
  }

  def lastNonNull(list: List[Any]): String = {
    // A null or empty list yields -1 here, so the list is never indexed in that case.
    val index = lastNonNullIndex(list)
    if (index == -1l) null
    else list(index.toInt).toString
  }

  def lastNonNullIndex(list: List[Any]): Long = {
    if (list == null || list.isEmpty) -1l
    else list.lastIndexWhere(e => e != null)
  }

  def maxN(list: List[Any]): Double = minMaxN(list, (x, y) => x > y)

  def minN(list: List[Any]): Double = minMaxN(list, (x, y) => x < y)

  private def minMaxN(list: List[Any], f: (Double, Double) => Boolean): Double = {
    if (list == null || list.isEmpty) Double.NaN
    else {
      // NaN marks that no numeric value has been seen yet
      list.foldLeft[Double](Double.NaN)((x, y) => {
        resolveType(y) match {
          // Replaces the current extreme only when f holds strictly, so ties keep the earlier
          // value; maxN(List(3, "a", 7)) gives 7, and a list with no numbers gives NaN.
          case Some(v) => if (x.isNaN || f(v, x)) v else x
          case None => x
        }
      })
    }
  }

  def minIndex(values: Seq[AnyVal]): List[Long] = {
    findIndices(values, (x, y) => {x < y})
  }

  def maxIndex(values: Seq[AnyVal]): List[Long] = {
    findIndices(values, (x, y) => {x > y})
  }

  private def findIndices(values: Seq[AnyVal], f: (Double, Double) => Boolean): List[Long] = {
    if (values == null || values.isEmpty) {
      Nil
    } else {
      // The NaN start lets the first numeric value win, because x == NaN is always false and the
      // next case then takes it.
      var foundValue = Double.NaN
      val indexList = scala.collection.mutable.ListBuffer[Long]()
      for (index <- values.indices) {
        val value = values(index)
        resolveType(value) match {
          // An equal value is checked first and appends its index, so every position holding the
          // extreme is kept: minIndex(Seq(3, 1, 2, 1)) gives List(1, 3).
          case Some(x) if x == foundValue => {
            indexList += index
          }
          case Some(x) if foundValue.isNaN || f(x, foundValue) => {
            foundValue = x
            // A strictly better value drops the indices of the previous extreme.
            indexList.clear()
            indexList += index
          }
          case _ => ()
        }
      }

      indexList.toList
    }
  }

  // converts boxed numeric primitives to Double, anything else gives None
  private def resolveType(y: Any): Option[Double] = y match {
    case i: Int => Some(i.toDouble)
    case l: Long => Some(l.toDouble)
    case db: Double => Some(db)
    case f: Float => Some(f.toDouble)
    case b: Byte => Some(b.toDouble)
    case s: Short => Some(s.toDouble)
    // Strings are not parsed and Char, Boolean and BigDecimal are not converted, so "5" and 'a'
    // both give None.
    case _ => None
  }

}
