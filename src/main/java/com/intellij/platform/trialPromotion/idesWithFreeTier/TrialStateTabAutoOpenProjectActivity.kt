/*
 * Watches the trial state stream after a project opens and opens an editor tab for the expiring,
 * active or error state once project configuration has finished or timed out. Tab contents are
 * loaded once in the injected coroutine scope and shared by every state update. Stored markers
 * limit repeats: a last-shown timestamp gates the expiring tab, and per-version sets gate the
 * active and error tabs.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.trialPromotion.common.TrialStateService
import com.intellij.platform.trialPromotion.common.TrialStateService.State
import com.intellij.platform.trialPromotion.common.TrialStateService.TrialState
import com.intellij.platform.trialPromotion.common.TrialStateUtils
import com.intellij.platform.trialPromotion.common.trialLogger
import com.intellij.util.PlatformUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class TrialStateTabAutoOpenProjectActivity(private val cs: CoroutineScope) : ProjectActivity {
  init {
    //ensure the activity won't be loaded in tests
    if (ApplicationManager.getApplication().isUnitTestMode) {
      // Throwing this exception tells the platform the extension does not apply, so no activity is
      // created under unit tests.
      throw ExtensionNotApplicableException.create()
    }
  }

  /**
   * Loading starts on the first getContent call rather than at construction, and every later call
   * awaits the same single result.
   */
  private val contentsAsync: Deferred<Map<TrialPageKind, TrialTabContent>> by lazy {
    cs.async { loadContents() }
  }

  override suspend fun execute(project: Project) {
    // Emissions are handled one at a time, so a long configuration wait delays handling of the
    // next state; a null state is skipped.
    TrialStateService.getInstance().state.collect { state ->
      if (state == null) return@collect

      when (state.trialState) {
        TrialState.EXPIRING -> trialExpiringTodayTab(project)
        TrialState.ACTIVE -> trialActiveTab(project, state)
        TrialState.TRIAL_ERROR -> trialErrorTab(project, state)
        else -> {}
      }
    }
  }

  /**
   * Yields null when the loaded map has no entry for the kind, and callers then show nothing.
   */
  private suspend fun getContent(pageKind: TrialPageKind): TrialTabContent? = contentsAsync.await()[pageKind]

  private suspend fun trialExpiringTodayTab(project: Project) {
    //wait until the project is configured before opening the tab
    awaitProjectConfigurationWithTimeout(project)

    // Proceeds only if the last showing was on an earlier day, so the tab appears at most once per
    // day.
    if (!TrialStateUtils.isBeforeToday(lastTrialExpiringTabShownTimestamp)) {
      // You have already seen it today
      return
    }
    // The timestamp is written before the tab is shown, so an exception while showing still counts
    // as today's showing.
    lastTrialExpiringTabShownTimestamp = System.currentTimeMillis()

    withContext(Dispatchers.EDT) {
      TrialExpiringTodayTabAutoOpener.showTrialExpiringTodayTab()
    }
  }

  private suspend fun trialActiveTab(project: Project, state: State) {
    val trialActivePage = getContent(TrialPageKind.TRIAL_ACTIVE) ?: return

    val ideVersion = ideShortVersionWithProductCode
    val shownInVersions = trialActiveShownVersions

    awaitProjectConfigurationWithTimeout(project)

    val context = SimpleDataContext.getProjectContext(project)
    val progress = state.progress
    // PyCharm always takes the replace-only branch.
    if (ideVersion in shownInVersions || PlatformUtils.isPyCharm()) {
      // Already shown in this version: only replace another opened tab
      val shown = trialActivePage.showIfAnotherIsOpened(project, context, progress)
      if (shown) {
        // Recorded only on success, for example {A} in version B becomes {A, B}.
        trialActiveShownVersions = shownInVersions + ideVersion
        trialLogger.info("Automatically opened an editor tab for 'active' trial state to replace currently opened tab")
      }
    }
    else {
      // Open a new tab on first trial activation or IDE upgrade
      val shown = trialActivePage.showUnlessAlreadyOpened(project, context, progress)
      if (shown) {
        trialActiveShownVersions = shownInVersions + ideVersion
        trialLogger.info("Automatically opened an editor tab for 'active' trial state")
      }
    }
  }

  private suspend fun trialErrorTab(project: Project, state: State) {
    val shownInVersions = trialErrorShownVersions
    val ideVersion = ideShortVersionWithProductCode
    // A version already shown is skipped unless the trial state changed.
    if (ideVersion in shownInVersions && !state.trialStateChanged) return

    val errorPage = getContent(TrialPageKind.TRIAL_ERROR) ?: return

    awaitProjectConfigurationWithTimeout(project)

    val context = SimpleDataContext.getProjectContext(project)
    val progress = state.progress
    val shown = errorPage.showUnlessAlreadyOpened(project, context, progress)
    if (shown) {
      trialErrorShownVersions = shownInVersions + ideVersion
      trialLogger.info("Automatically opened an editor tab for 'error' trial state")
    }
  }
}
