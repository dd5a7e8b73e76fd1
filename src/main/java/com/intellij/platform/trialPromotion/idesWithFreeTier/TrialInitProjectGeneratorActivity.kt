/*
 * Runs during new-project generation and decides whether paid plugins are loaded. In free mode
 * they load only after a license activation succeeds, and then with isTrial = false. Otherwise
 * they load only if the trial is auto-started on first run.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.openapi.project.InitProjectGeneratorActivity
import com.intellij.openapi.project.Project
import com.intellij.platform.trialPromotion.common.TrialStateService
import com.intellij.platform.trialPromotion.common.trialLogger

internal class TrialInitProjectGeneratorActivity : InitProjectGeneratorActivity {
  override suspend fun run(project: Project?) {
    if (TrialStateService.isFree()) {
      trialLogger.info("[NPW] Running in free mode")

      val isLicenseActivated = TrialStateService.getInstance().activateLicenseIfNeeded()
      if (isLicenseActivated) {
        loadPaidPlugins(project, isTrial = false)
      }
      else {
        trialLogger.info("[NPW] License was not activated, skipping paid plugins loading")
      }

      // Returning here keeps free mode from also trying to auto-start a trial.
      return
    }

    val isTrialStarted = TrialStateService.getInstance().autoStartTrialOnFirstRun()
    if (!isTrialStarted) {
      trialLogger.info("[NPW] Trial was not started, skipping paid plugins loading")
      return
    }

    loadPaidPlugins(project)
  }
}
