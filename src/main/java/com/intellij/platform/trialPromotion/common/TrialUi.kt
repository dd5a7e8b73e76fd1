/*
 * Holds the trial widget's text gaps and its colours. Each colour is read from a
 * TrialWidget-prefixed UIManager key, with a fixed fallback.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import java.awt.Color
import javax.swing.UIManager

internal object TrialUi {
  /**
   * Adds 24 to a text's width and 8 to its height, as the button size test checks.
   */
  val TEXT_GAPS = UnscaledGaps(top = 4, left = 12, bottom = 4, right = 12)
}

// Colors are read from the theme on each access, so that a theme change reaches the widgets.
internal enum class TrialWidgetColorState {
  DEFAULT;

  val foreground get() = themeColor("foreground", Color(0x1E1F22))
  val background get() = themeColor("background", Color(0xEDF3FF))
  val borderColor get() = themeColor("borderColor", Color(0x3574F0))
  val hoverForeground get() = themeColor("hoverForeground", Color(0x1E1F22))
  val hoverBackground get() = themeColor("hoverBackground", Color(0xD4E2FF))
  val hoverBorderColor get() = themeColor("hoverBorderColor", Color(0x2E55A3))

  private fun themeColor(key: String, fallback: Color): Color = UIManager.getColor("TrialWidget.$key") ?: fallback
}
