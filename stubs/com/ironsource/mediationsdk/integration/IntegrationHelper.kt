// Stand-in for the ad SDK's integration check (see IronSource.kt): there is nothing to check here.
package com.ironsource.mediationsdk.integration

import android.app.Activity

object IntegrationHelper {
    /**
     * Checks and logs nothing, unlike the SDK's.
     */
    fun validateIntegration(activity: Activity) {}
}
