// Stand-in for the host IDE platform.
package com.intellij.ide.ui.laf.darcula

import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.Shape
import java.awt.geom.Area
import java.awt.geom.RoundRectangle2D

object DarculaNewUIUtil {
  fun setupRenderingHints(g: Graphics2D) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
  }

  fun fillRoundedRectangle(g: Graphics2D, rect: Rectangle, color: Color, arc: Float) =
    fill(g, color, shape(rect, 0f, arc))

  fun fillInsideComponentBorder(g: Graphics2D, rect: Rectangle, color: Color, arc: Float) =
    fill(g, color, shape(rect, 1f, arc))

  fun drawRoundedRectangle(g: Graphics2D, rect: Rectangle, color: Color, arc: Float, thickness: Float) =
    fill(g, color, Area(shape(rect, 0f, arc)).apply { subtract(Area(shape(rect, thickness, arc))) })

  private fun shape(rect: Rectangle, inset: Float, arc: Float) = RoundRectangle2D.Float(
    rect.x + inset, rect.y + inset, rect.width - 2 * inset, rect.height - 2 * inset, arc - 2 * inset, arc - 2 * inset)

  private fun fill(g: Graphics2D, color: Color, shape: Shape) {
    g.color = color
    g.fill(shape)
  }
}
