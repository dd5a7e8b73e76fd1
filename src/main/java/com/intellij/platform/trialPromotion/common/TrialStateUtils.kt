/*
 * Provides the plugin's logger and a check whether an epoch-millisecond timestamp falls on a day
 * before today in the system time zone.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.openapi.diagnostic.Logger
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

internal val trialLogger: Logger = Logger.getInstance("#com.intellij.platform.trialPromotion")

internal object TrialStateUtils {
  fun isBeforeToday(timestamp: Long): Boolean =
    Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate().isBefore(LocalDate.now())
}
