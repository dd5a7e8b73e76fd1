// Stand-in for the host IDE platform.
package com.intellij.ide.plugins

import com.intellij.openapi.components.service

class PluginDescriptor(val id: String, val isPaid: Boolean) {
  var isLoaded = false
}

class PluginManager {
  val installedPlugins = mutableListOf<PluginDescriptor>()

  fun loadPlugin(plugin: PluginDescriptor) {
    plugin.isLoaded = true
  }

  companion object {
    fun getInstance(): PluginManager = service()
  }
}
