package com.ibm.ngpa.rest.transformation

import org.apache.spark.sql.SQLContext
import org.apache.spark.{SparkConf, SparkContext}

/**
 * The one local SparkContext that all test classes share: Spark 1.6 allows one per JVM.
 */
object SharedSpark {
  lazy val sc: SparkContext = {
    val conf = new SparkConf()
      .setMaster("local[2]")
      .setAppName("transformation-tests")
      .set("spark.driver.host", "127.0.0.1")
      .set("spark.ui.enabled", "false")
      .set("spark.sql.shuffle.partitions", "2")
    val context = new SparkContext(conf)
    context.setLogLevel("WARN")
    context
  }

  lazy val sqlContext: SQLContext = new SQLContext(sc)
}
