/*
 * Tests the trial-state button and the trial project activities against the stub platform, whose
 * licence server refuses every trial start and activation. Each activity test installs a new
 * Application, so every service starts empty, then registers the project and two plugins, the
 * first paid. Auto-opener runs are cut off by a timeout and a cancelled scope, and they report the
 * open tab titles.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.ide.plugins.PluginManager
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.trialPromotion.common.TrialStateService
import com.intellij.platform.trialPromotion.common.TrialStateService.TrialState
import com.intellij.platform.trialPromotion.common.TrialUi.TEXT_GAPS
import com.intellij.ui.License
import com.intellij.ui.LicensingFacade
import java.awt.Color
import java.awt.Dimension
import java.time.LocalDate
import javax.swing.UIManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class TrialStateButtonTest {
  @Test
  fun sizeComesFromTextAndGaps() {
    val button = TrialStateButton()
    button.text = "Trial"
    val metrics = button.getFontMetrics(button.font)
    // With gaps of 12 left and right and 4 top and bottom, the expected size is the text width
    // plus 24 by the font height plus 8.
    val expected = Dimension(metrics.stringWidth("Trial") + TEXT_GAPS.width, metrics.height + TEXT_GAPS.height)
    assertEquals(expected, button.preferredSize)
    assertEquals(expected, button.minimumSize)
  }

  @Test
  fun themeColorReachesButtonOnUpdateUI() {
    val button = TrialStateButton()
    UIManager.put("TrialWidget.borderColor", Color.RED)
    button.updateUI()
    // The key is removed before the check, so the test passes only if updateUI copied the colour
    // into the button.
    UIManager.put("TrialWidget.borderColor", null)
    assertEquals(Color.RED, button.borderColor)
  }

  @Test
  fun wrapperIsAccessibleButtonWithClickAction() {
    val wrapper = TrialStateButtonWrapper()
    val context = wrapper.accessibleContext
    // The accessible name starts as a fixed label, then follows the button text.
    assertEquals("Trial state", context.accessibleName)
    wrapper.button.text = "Trial: 5 days left"
    assertEquals("Trial: 5 days left", context.accessibleName)

    var clicks = 0
    wrapper.onClickAction = Runnable { clicks++ }
    // Action 0 runs onClickAction and reports true; index 1 reports false without running it, so
    // clicks ends at one.
    assertTrue(context.accessibleAction.doAccessibleAction(0))
    assertFalse(context.accessibleAction.doAccessibleAction(1))
    assertEquals(1, clicks)
  }
}

class TrialActivitiesTest {
  private val project = Project()
  private val paidPlugin = PluginDescriptor("paid", isPaid = true)

  @BeforeEach
  fun setUp() {
    // System properties outlive a test, so free mode set by another test is cleared.
    System.clearProperty("trial.free.mode")
    // A new Application drops every service built for earlier tests, since the stub keeps services
    // per application.
    ApplicationManager.setApplication(Application(isUnitTestMode = false))
    ProjectManager.getInstance().openProjects += project
    PluginManager.getInstance().installedPlugins += listOf(paidPlugin, PluginDescriptor("free", isPaid = false))
  }

  private fun setLicense(isEvaluation: Boolean, daysLeft: Long) {
    // For an evaluation licence, 0 sets expiry to today, which the service reports as EXPIRING,
    // and 10 gives ACTIVE with progress 10.
    LicensingFacade.getInstance().license = License(isEvaluation, LocalDate.now().plusDays(daysLeft))
  }

  private fun runNewProjectActivity() = runBlocking { TrialInitProjectGeneratorActivity().run(null) }

  // Runs the auto-opener for a moment, as the host does, and returns the tab titles.
  private fun openProject(project: Project = this.project): List<String> = runBlocking {
    val scope = CoroutineScope(SupervisorJob())
    withTimeoutOrNull(1000) { TrialStateTabAutoOpenProjectActivity(scope).execute(project) }
    scope.cancel()
    FileEditorManager.getInstance(project).openFiles.map { it.name }
  }

  @Test
  fun refusedTrialStartLoadsNoPaidPlugins() {
    // The stub refuses the trial, so no paid plugin may load and the state is TRIAL_ERROR.
    runNewProjectActivity()
    assertFalse(paidPlugin.isLoaded)
    assertEquals(TrialState.TRIAL_ERROR, TrialStateService.getInstance().state.value?.trialState)
  }

  @Test
  fun freeModeLoadsPaidPluginsOnlyWithPaidLicense() {
    System.setProperty("trial.free.mode", "true")
    runNewProjectActivity()
    assertFalse(paidPlugin.isLoaded)

    setLicense(isEvaluation = false, daysLeft = 100)
    runNewProjectActivity()
    // A paid licence valid 100 more days loads only the paid plugin; the list order is paid, then
    // free.
    assertEquals(listOf(true, false), PluginManager.getInstance().installedPlugins.map { it.isLoaded })
  }

  @Test
  fun autoOpenerIsRefusedInUnitTestMode() {
    ApplicationManager.setApplication(Application(isUnitTestMode = true))
    // Unit-test mode makes the constructor itself throw.
    assertThrows(ExtensionNotApplicableException::class.java) { TrialStateTabAutoOpenProjectActivity(CoroutineScope(SupervisorJob())) }
  }

  @Test
  fun trialErrorPageOpensOncePerVersionUnlessStateChanged() {
    runNewProjectActivity()
    val editors = FileEditorManager.getInstance(project)
    // The first refusal publishes TRIAL_ERROR as changed, so its page opens.
    assertEquals(listOf("Trial could not start"), openProject())
    // Closing the page lets the second run show whether it reopens.
    editors.closeFile(editors.openFiles.single())

    // Refused again, so the state has not changed.
    runNewProjectActivity()
    assertEquals(listOf<String>(), openProject())
  }

  @Test
  fun trialActivePageOpensOncePerVersionThenOnlyReplaces() {
    setLicense(isEvaluation = true, daysLeft = 10)
    assertEquals(listOf("Trial is active"), openProject())
    assertEquals("Your trial is active: 10 days left.", FileEditorManager.getInstance(project).openFiles.single().content)

    val other = Project()
    // The active page was already shown for this version, so a second project gets none.
    assertEquals(listOf<String>(), openProject(other))
    val errorPage = loadContents().getValue(TrialPageKind.TRIAL_ERROR)
    runBlocking { errorPage.showUnlessAlreadyOpened(other, SimpleDataContext.getProjectContext(other), 0) }
    // With another trial page open, the active page replaces it.
    assertEquals(listOf("Trial is active"), openProject(other))
  }

  @Test
  fun expiringTodayTabOpensOnceADay() {
    setLicense(isEvaluation = true, daysLeft = 0)
    assertEquals(listOf("Trial expires today"), openProject())
    // A second run on the same day adds no second tab.
    assertEquals(listOf("Trial expires today"), openProject())
  }
}
