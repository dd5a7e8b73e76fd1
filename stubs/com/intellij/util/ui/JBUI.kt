// Stand-in for the host IDE platform.
package com.intellij.util.ui

import java.awt.Font
import javax.swing.UIManager

object JBFont {
  fun regular(): Font = UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13)
}

object JBUI {
  /**
   * Returns i unchanged here; the IDE multiplies it by its UI scale factor.
   */
  fun scale(i: Int) = i
}
