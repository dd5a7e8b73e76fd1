/*
 * Formats a message from the messages.TrialPromotionBundle resource bundle, filling {0}-style
 * placeholders with the given arguments.
 */
package com.intellij.platform.trialPromotion.common

import java.text.MessageFormat
import java.util.ResourceBundle

internal object TrialPromotionBundle {
  private val bundle = ResourceBundle.getBundle("messages.TrialPromotionBundle")

  fun message(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
