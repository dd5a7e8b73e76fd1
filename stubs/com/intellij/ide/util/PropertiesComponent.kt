// Stand-in for the host IDE platform.
package com.intellij.ide.util

import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap

class PropertiesComponent {
  /**
   * Memory only; the IDE's PropertiesComponent is persisted.
   */
  private val values = ConcurrentHashMap<String, String>()

  fun getValue(name: String): String? = values[name]

  fun setValue(name: String, value: String) {
    values[name] = value
  }

  companion object {
    fun getInstance(): PropertiesComponent = service()
  }
}
