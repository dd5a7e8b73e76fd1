// Stand-in for the host IDE platform.
package com.intellij.openapi.project

import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditorManager

class Project {
  internal val fileEditorManager = FileEditorManager()
}

interface InitProjectGeneratorActivity {
  suspend fun run(project: Project?)
}

class ProjectManager {
  /**
   * Mutable here; the IDE returns an array.
   */
  val openProjects = mutableListOf<Project>()

  companion object {
    fun getInstance(): ProjectManager = service()
  }
}
