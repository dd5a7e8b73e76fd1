// Stand-in for the host IDE platform.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class FileEditorManager {
  private val files = mutableListOf<VirtualFile>()

  val openFiles: List<VirtualFile>
    get() = files.toList()

  fun openFile(file: VirtualFile) {
    // Adds duplicates; the IDE reselects an open file.
    files += file
  }

  fun closeFile(file: VirtualFile) {
    files -= file
  }

  companion object {
    fun getInstance(project: Project) = project.fileEditorManager
  }
}
