/*
 * Publishes the trial state, worked out from the licence, as a StateFlow. Each publish persists
 * the state name and flags whether it differs from the name persisted before. The constructor
 * publishes once; activation and the first-run trial start publish again.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.components.service
import com.intellij.ui.LicenseServer
import com.intellij.ui.LicensingFacade
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class TrialStateService {
  private val properties = PropertiesComponent.getInstance()
  private val mutableState = MutableStateFlow<State?>(null)
  val state: StateFlow<State?> = mutableState

  init {
    updateState()
  }

  fun activateLicenseIfNeeded(): Boolean {
    val license = LicensingFacade.getInstance().license
    // && binds tighter than ||, so the server is asked only when there is no paid licence valid
    // through today; an expiry of today still counts.
    val activated = license != null && !license.isEvaluation && !license.expirationDate.isBefore(LocalDate.now()) ||
                    LicenseServer.activateLicense()
    updateState()
    return activated
  }

  fun autoStartTrialOnFirstRun(): Boolean {
    if (properties.getValue(TRIAL_STARTED_KEY) != null) return false

    if (!LicenseServer.startTrial()) {
      // Published directly with progress 0; the next updateState replaces it.
      publish(TrialState.TRIAL_ERROR, 0)
      return false
    }
    // The flag is set only once a trial has started, so a refused start is tried again on the next run.
    properties.setValue(TRIAL_STARTED_KEY, "true")
    updateState()
    return true
  }

  private fun updateState() {
    val license = LicensingFacade.getInstance().license?.takeIf { it.isEvaluation }
    // Example: an evaluation licence ending in 10 days gives 10 and ACTIVE, and one ending today
    // gives 0 and EXPIRING; no licence, a paid one or a past date gives a null state.
    val daysLeft = license?.let { (it.expirationDate.toEpochDay() - LocalDate.now().toEpochDay()).toInt() } ?: -1
    publish(if (daysLeft > 0) TrialState.ACTIVE else if (daysLeft == 0) TrialState.EXPIRING else null, daysLeft)
  }

  private fun publish(trialState: TrialState?, progress: Int) {
    val name = trialState?.name.orEmpty()
    // A null state persists an empty name, so the first ACTIVE after none counts as changed.
    val changed = name != properties.getValue(LAST_STATE_KEY).orEmpty()
    properties.setValue(LAST_STATE_KEY, name)
    mutableState.value = trialState?.let { State(it, progress, changed) }
  }

  data class State(val trialState: TrialState, val progress: Int, val trialStateChanged: Boolean)

  enum class TrialState { ACTIVE, EXPIRING, TRIAL_ERROR }

  companion object {
    private const val TRIAL_STARTED_KEY = "trial.auto.started"
    private const val LAST_STATE_KEY = "trial.last.state"

    fun getInstance(): TrialStateService = service()

    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case.
     */
    fun isFree(): Boolean = java.lang.Boolean.getBoolean("trial.free.mode")
  }
}
