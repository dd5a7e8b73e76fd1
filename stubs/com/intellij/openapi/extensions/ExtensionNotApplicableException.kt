// Stand-in for the host IDE platform.
package com.intellij.openapi.extensions

class ExtensionNotApplicableException private constructor() : RuntimeException() {
  companion object {
    fun create() = ExtensionNotApplicableException()
  }
}
