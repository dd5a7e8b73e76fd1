// Stand-in for the host IDE platform.
package com.intellij.platform.backend.observation

import com.intellij.openapi.project.Project

object Observation {
  /**
   * Returns at once here; the platform suspends until the project's configuration activities
   * finish.
   */
  suspend fun awaitConfiguration(project: Project) {}
}
