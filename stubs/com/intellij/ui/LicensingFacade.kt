// Stand-in for the host IDE platform.
package com.intellij.ui

import com.intellij.openapi.components.service
import java.time.LocalDate

class License(val isEvaluation: Boolean, val expirationDate: LocalDate)

class LicensingFacade {
  // The IDE holds no licence unless a test's own call sets one.
  var license: License? = null

  companion object {
    fun getInstance(): LicensingFacade = service()
  }
}

// The licence server refuses every trial start and every activation.
object LicenseServer {
  fun startTrial(): Boolean = false

  fun activateLicense(): Boolean = false
}
