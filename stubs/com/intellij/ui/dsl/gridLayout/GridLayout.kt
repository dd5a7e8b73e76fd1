// Stand-in for the host IDE platform.
package com.intellij.ui.dsl.gridLayout

import java.awt.GridBagConstraints
import java.awt.GridBagLayout

class GridLayout : GridBagLayout()

data class UnscaledGaps(val top: Int = 0, val left: Int = 0, val bottom: Int = 0, val right: Int = 0) {
  val width get() = left + right
  val height get() = top + bottom
}

enum class VerticalAlign(val anchor: Int) {
  CENTER(GridBagConstraints.CENTER),
}
