// Stand-in for the host IDE platform.
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlin.coroutines.CoroutineContext

class Application(val isUnitTestMode: Boolean) {
  private val services = HashMap<Class<*>, Any>()

  fun <T : Any> getService(serviceClass: Class<T>): T = synchronized(services) {
    // Builds any class on first request; the IDE's getService returns null for unregistered ones.
    serviceClass.cast(services.getOrPut(serviceClass) { serviceClass.getDeclaredConstructor().newInstance() })
  }
}

object ApplicationManager {
  private lateinit var current: Application

  fun getApplication(): Application = current

  fun setApplication(application: Application) {
    current = application
  }
}

val Dispatchers.EDT: CoroutineContext
  get() = Dispatchers.Swing

object ApplicationInfo {
  const val productCode = "IDE"
  const val shortVersion = "1.0"
}
