/*
 * Starts a Py4J gateway with this object as its entry point, so Python clients can reach the
 * transformer factories through getTransformers.
 */
package com.ibm.ngpa.rest.transformation.pythonbinding

import py4j.GatewayServer

object ScalaTransformersEntryPoint {

  def main(args: Array[String]): Unit = {
    val gatewayServer: GatewayServer = new GatewayServer(this)
    gatewayServer.start()
    println("Gateway Server Started")
  }

  def getTransformers = {
    Transformers
  }
}
