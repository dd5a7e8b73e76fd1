// Stand-in for the host IDE platform.
package com.intellij.openapi.diagnostic

class Logger(private val logger: java.util.logging.Logger) {
  fun info(message: String) = logger.info(message)

  companion object {
    fun getInstance(category: String) = Logger(java.util.logging.Logger.getLogger(category))
  }
}
