// Stand-in for the host IDE platform.
package com.intellij.ui.dsl.gridLayout.builders

import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import com.intellij.ui.dsl.gridLayout.VerticalAlign
import java.awt.GridBagConstraints
import java.awt.Insets
import javax.swing.JComponent

class RowsGridBuilder(private val panel: JComponent) {
  private var column = 0
  private var rowWeight = 0.0

  fun resizableRow() = apply { rowWeight = 1.0 }

  fun cell(component: JComponent, verticalAlign: VerticalAlign, gaps: UnscaledGaps) = apply {
    val insets = Insets(gaps.top, gaps.left, gaps.bottom, gaps.right)
    panel.add(component, GridBagConstraints(column++, 0, 1, 1, 0.0, rowWeight, verticalAlign.anchor, GridBagConstraints.NONE, insets, 0, 0))
  }
}
