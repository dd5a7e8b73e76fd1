// Stand-in for the host IDE platform.
package com.intellij.util

object PlatformUtils {
  fun isPyCharm() = System.getProperty("idea.platform.prefix").orEmpty().startsWith("Py")
}
