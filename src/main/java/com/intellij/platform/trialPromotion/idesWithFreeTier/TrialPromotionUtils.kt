/*
 * Keeps trial bookkeeping in PropertiesComponent as strings: the versions for which each page was
 * shown, and when the expiring tab was last shown. It also bounds the wait for project
 * configuration and loads installed paid plugins.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.ide.plugins.PluginManager
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.observation.Observation
import com.intellij.platform.trialPromotion.common.trialLogger
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.withTimeoutOrNull

private val properties: PropertiesComponent
  get() = PropertiesComponent.getInstance()

internal suspend fun awaitProjectConfigurationWithTimeout(project: Project) {
  // A timeout gives null, and the caller carries on after a minute either way.
  withTimeoutOrNull(1.minutes) { Observation.awaitConfiguration(project) }
}

internal val ideShortVersionWithProductCode: String
  get() = "${ApplicationInfo.productCode}-${ApplicationInfo.shortVersion}"

internal var lastTrialExpiringTabShownTimestamp: Long
  get() = properties.getValue("trial.expiring.tab.shown")?.toLong() ?: 0
  set(value) = properties.setValue("trial.expiring.tab.shown", value.toString())

internal var trialActiveShownVersions: List<String>
  get() = getVersions("trial.active.versions")
  set(value) = setVersions("trial.active.versions", value)

internal var trialErrorShownVersions: List<String>
  get() = getVersions("trial.error.versions")
  set(value) = setVersions("trial.error.versions", value)

/**
 * A missing key gives an empty list, but an empty list is stored as an empty string, which reads
 * back as one empty entry.
 */
private fun getVersions(key: String) = properties.getValue(key)?.split(',').orEmpty()

private fun setVersions(key: String, versions: List<String>) = properties.setValue(key, versions.joinToString(","))

internal fun loadPaidPlugins(project: Project?, isTrial: Boolean = true) {
  val pluginManager = PluginManager.getInstance()
  // Already loaded plugins are skipped, so a repeat call loads nothing.
  val plugins = pluginManager.installedPlugins.filter { it.isPaid && !it.isLoaded }
  plugins.forEach(pluginManager::loadPlugin)
  trialLogger.info("Loaded paid plugins ${plugins.map { it.id }} (trial: $isTrial)")
}
