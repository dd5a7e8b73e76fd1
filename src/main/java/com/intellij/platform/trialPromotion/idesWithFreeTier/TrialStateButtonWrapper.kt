/*
 * Wraps a TrialStateButton in a transparent grid panel and centers it vertically in a resizable
 * row, with 10 unscaled pixels on each side. The panel is exposed to assistive technology as a
 * push button. Its accessible context is created once, on first request. It takes its name from
 * the button text, falling back to a bundle message, and its single action runs onClickAction.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.platform.trialPromotion.common.TrialPromotionBundle
import com.intellij.ui.dsl.gridLayout.GridLayout
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.ui.dsl.gridLayout.VerticalAlign
import com.intellij.ui.dsl.gridLayout.builders.RowsGridBuilder
import javax.accessibility.AccessibleAction
import javax.accessibility.AccessibleContext
import javax.accessibility.AccessibleRole
import javax.swing.JPanel

/**
 * This is a plain panel layout wrapper for [TrialStateButton] that adds horizontal gaps and an accessible click action.
 */
internal class TrialStateButtonWrapper : JPanel(GridLayout()) {
  /**
   * This class calls it only through the accessible click action; no mouse listener here invokes
   * it.
   */
  var onClickAction: Runnable? = null
  val button: TrialStateButton = TrialStateButton()

  init {
    isOpaque = false

    RowsGridBuilder(this)
      .resizableRow()
      .cell(
        button,
        verticalAlign = VerticalAlign.CENTER,
        gaps = UnscaledGaps(left = 10, right = 10),
      )
  }

  override fun getAccessibleContext(): AccessibleContext {
    if (accessibleContext == null) {
      accessibleContext = AccessibleTrialStateButtonWrapper()
    }

    return accessibleContext
  }

  private inner class AccessibleTrialStateButtonWrapper : JPanel.AccessibleJPanel(), AccessibleAction {
    override fun getAccessibleName(): String {
      return button.text ?: TrialPromotionBundle.message("trial.state.widget.accessible.name")
    }

    override fun getAccessibleRole(): AccessibleRole {
      return AccessibleRole.PUSH_BUTTON
    }

    override fun getAccessibleAction(): AccessibleAction = this

    override fun getAccessibleActionCount(): Int = 1

    override fun getAccessibleActionDescription(i: Int): String? {
      return when (i) {
        0 -> TrialPromotionBundle.message("trial.state.widget.accessible.action.click")
        else -> null
      }
    }

    /**
     * Index 0 reports success even when onClickAction is null. Any other index does nothing and
     * returns false.
     */
    override fun doAccessibleAction(i: Int): Boolean {
      return when (i) {
        0 -> {
          onClickAction?.run()
          true
        }
        else -> false
      }
    }
  }
}
