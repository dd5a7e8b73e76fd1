/*
 * Runs the trial flow once outside the IDE. It installs a non-test application and runs the
 * new-project activity without a project. It then registers a project, gives the tab auto-opener
 * up to two seconds and prints each open tab. Last, it shows a trial-state button in a window on
 * the Swing thread.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import javax.swing.JFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

fun main(): Unit = runBlocking {
  // Set first, since every service() lookup goes through the current application.
  ApplicationManager.setApplication(Application(isUnitTestMode = false))
  TrialInitProjectGeneratorActivity().run(null)

  val project = Project()
  ProjectManager.getInstance().openProjects += project
  val scope = CoroutineScope(SupervisorJob())
  withTimeoutOrNull(2000) { TrialStateTabAutoOpenProjectActivity(scope).execute(project) }
  // The scope is not a child of runBlocking, so work launched into it is stopped only by this
  // cancel.
  scope.cancel()
  FileEditorManager.getInstance(project).openFiles.forEach { println("Tab '${it.name}': ${it.content}") }

  withContext(Dispatchers.EDT) {
    val wrapper = TrialStateButtonWrapper()
    wrapper.button.text = "Trial: see details"
    JFrame("Trial state").apply {
      defaultCloseOperation = JFrame.EXIT_ON_CLOSE
      add(wrapper)
      pack()
      isVisible = true
    }
  }
}
