/*
 * Draws a non-opaque, pill-shaped label whose border, fill and text colors switch between a normal
 * set and a hover set. A mouse listener toggles the hovered flag and repaints. setColorState
 * copies one TrialWidgetColorState into the six color properties, and updateUI applies it again.
 * paintComponent picks the colors for the current hover state, and the preferred size is the text
 * size plus TEXT_GAPS.
 */
package com.intellij.platform.trialPromotion.idesWithFreeTier

import com.intellij.ide.ui.laf.darcula.DarculaNewUIUtil
import com.intellij.platform.trialPromotion.common.TrialUi.TEXT_GAPS
import com.intellij.platform.trialPromotion.common.TrialWidgetColorState
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus

/**
 * Custom component that draws a border around the text and fully supports theme [Color] customization.
 */
@ApiStatus.Internal
internal class TrialStateButton : JComponent() {
  private var hovered = false
  private var colorState: TrialWidgetColorState? = null

  var borderColor: Color? = null
  var hoverForeground: Color? = null
  var hoverBackground: Color? = null
  var hoverBorderColor: Color? = null

  init {
    isOpaque = false
    font = JBFont.regular()

    setColorState(TrialWidgetColorState.DEFAULT)

    addMouseListener(object : MouseAdapter() {
      override fun mouseEntered(e: MouseEvent) {
        hovered = true
        repaint()
      }

      override fun mouseExited(e: MouseEvent) {
        hovered = false
        repaint()
      }
    })
  }

  var text: String? = null
    set(value) {
      if (field != value) {
        field = value

        revalidate()
        repaint()
      }
    }

  fun setColorState(colorState: TrialWidgetColorState) {
    // Equal states are skipped, so updateUI clears colorState first to force the same state to be
    // applied again.
    if (colorState == this.colorState) return

    this.colorState = colorState

    foreground = colorState.foreground
    background = colorState.background
    borderColor = colorState.borderColor

    hoverForeground = colorState.hoverForeground
    hoverBackground = colorState.hoverBackground
    hoverBorderColor = colorState.hoverBorderColor

    repaint()
  }

  override fun updateUI() {
    super.updateUI()
    // Refreshes all six color properties from the stored state after a UI update.
    colorState?.let {
      colorState = null
      setColorState(it)
    }
  }

  override fun paintComponent(g: Graphics) {
    val rect = Rectangle(0, 0, width, height)
    // An arc equal to the height gives fully rounded ends.
    val arc = height.toFloat()

    val g2 = g.create() as Graphics2D

    try {
      DarculaNewUIUtil.setupRenderingHints(g2)

      val border: Color? = if (hovered) hoverBorderColor else borderColor
      val bg: Color? = if (hovered) hoverBackground else background

      // The outline is drawn only when it is visible (non-null and not fully transparent) and
      // differs from the fill. Otherwise only the background is filled as a rounded shape.
      if (border != null && border.alpha != 0 && bg != border) {
        if (bg != null) {
          DarculaNewUIUtil.fillInsideComponentBorder(g2, rect, bg, arc) // to fill inside component's border, not border line
        }

        DarculaNewUIUtil.drawRoundedRectangle(g2, rect, border, arc, 1.5f)
      }
      else if (bg != null) {
        DarculaNewUIUtil.fillRoundedRectangle(g2, rect, bg, arc)
      }

      // Draw text
      text?.let {
        val fm = getFontMetrics(font)
        val textHeight = fm.height

        // Centers the text vertically in the height left after the vertical gaps. For example, a
        // height of 30, gaps of 8 and a text height of 16 give (22 - 16) / 2 = 3 below the top
        // gap, and the baseline then adds the ascent.
        val totalHeight = rect.height - TEXT_GAPS.height
        val verticalFreeSpace = totalHeight - textHeight
        val halfOfVerticalFreeSpace = verticalFreeSpace / 2

        g2.color = if (hovered) hoverForeground else foreground
        g2.font = font

        g2.drawString(it, TEXT_GAPS.left, TEXT_GAPS.top + halfOfVerticalFreeSpace + fm.ascent)
      }
    }
    finally {
      g2.dispose()
    }
  }

  /**
   * Minimum size matches preferred size, so layouts that honor minimum size don't clip the text.
   */
  override fun getMinimumSize(): Dimension {
    return preferredSize
  }

  override fun getPreferredSize(): Dimension {
    val textSize = getTextDimension()

    return Dimension(textSize.width + TEXT_GAPS.width, textSize.height + TEXT_GAPS.height)
  }

  private fun getTextDimension(): Dimension {
    // With no font, the size falls back to zero width and 13 scaled pixels of height.
    val font = font ?: return Dimension(0, JBUI.scale(13))

    val text = text
    val fontMetrics = getFontMetrics(font)

    val textWidth = if (text == null) 0 else fontMetrics.stringWidth(text)

    return Dimension(textWidth, fontMetrics.height)
  }
}
