/*
 * Opens trial pages as in-memory editor tabs on the EDT. Each page comes from a
 * /trialPages/<kind>.txt resource: the first line is the title and the rest a MessageFormat
 * pattern filled with the progress. The two show variants differ only in which open trial tabs
 * block them or get closed. A separate opener shows the expiring-today tab from bundle messages.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.trialPromotion.common.TrialPromotionBundle
import com.intellij.testFramework.LightVirtualFile
import java.text.MessageFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal enum class TrialPageKind { TRIAL_ACTIVE, TRIAL_ERROR }

/**
 * The kind lets open trial tabs be told apart from other files and from each other.
 */
private class TrialPageFile(val pageKind: TrialPageKind, name: String, content: String) : LightVirtualFile(name, content)

// A trial page: its first line is the tab title, the rest the text, where {0} stands for the progress.
internal class TrialTabContent(private val pageKind: TrialPageKind, private val page: String) {
  suspend fun showUnlessAlreadyOpened(project: Project, context: DataContext, progress: Int): Boolean =
    show(project, progress) { files -> if (files.any { it.pageKind == pageKind }) null else emptyList() }

  suspend fun showIfAnotherIsOpened(project: Project, context: DataContext, progress: Int): Boolean =
    show(project, progress) { files -> files.filter { it.pageKind != pageKind }.ifEmpty { null } }

  private suspend fun show(project: Project, progress: Int, toClose: (List<TrialPageFile>) -> List<TrialPageFile>?): Boolean =
    withContext(Dispatchers.EDT) {
      val editors = FileEditorManager.getInstance(project)
      val closed = toClose(editors.openFiles.filterIsInstance<TrialPageFile>()) ?: return@withContext false
      closed.forEach(editors::closeFile)
      // With progress 10, a body of 'Your trial is active: {0} days left.' reads '...10 days
      // left.'; a page without a newline uses its whole text as both title and body.
      editors.openFile(TrialPageFile(pageKind, page.substringBefore('\n'), MessageFormat.format(page.substringAfter('\n'), progress)))
      true
    }
}

/**
 * A kind whose resource is missing is left out of the map.
 */
internal fun loadContents(): Map<TrialPageKind, TrialTabContent> = TrialPageKind.entries.mapNotNull { kind ->
  TrialTabContent::class.java.getResource("/trialPages/${kind.name}.txt")?.let { kind to TrialTabContent(kind, it.readText().trim()) }
}.toMap()

internal object TrialExpiringTodayTabAutoOpener {
  fun showTrialExpiringTodayTab() {
    val project = ProjectManager.getInstance().openProjects.firstOrNull() ?: return
    val file = LightVirtualFile(TrialPromotionBundle.message("trial.expiring.today.tab.title"),
                                TrialPromotionBundle.message("trial.expiring.today.tab.text"))
    // Opens a new tab on each call; it checks neither open tabs nor any timestamp.
    FileEditorManager.getInstance(project).openFile(file)
  }
}
