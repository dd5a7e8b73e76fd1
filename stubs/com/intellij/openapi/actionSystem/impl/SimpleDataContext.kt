// Stand-in for the host IDE platform.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project

class SimpleDataContext(val project: Project) : DataContext {
  companion object {
    fun getProjectContext(project: Project): DataContext = SimpleDataContext(project)
  }
}
