// Stand-in for the ironSource ad mediation SDK, which no registry here serves. There is no ad
// network, so no interstitial and no rewarded video is ever ready unless a test's own call sets
// interstitialReady or rewardedVideoReady.
package com.ironsource.mediationsdk

import android.app.Activity
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

object IronSource {
    enum class AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    var interstitialReady = false
    var rewardedVideoReady = false
    private var rewardedVideoListener: RewardedVideoListener? = null

    fun init(activity: Activity, appKey: String, vararg adUnits: AD_UNIT) {}

    fun setAdaptersDebug(enabled: Boolean) {}

    fun setRewardedVideoListener(listener: RewardedVideoListener?) {
        rewardedVideoListener = listener
    }

    fun loadInterstitial() {}

    fun isInterstitialReady() = interstitialReady

    fun showInterstitial() {
        interstitialReady = false
    }

    fun isRewardedVideoAvailable() = rewardedVideoReady

    /**
     * A ready video is used up and reports to the listener in the order an ad SDK does.
     */
    fun showRewardedVideo() {
        if (!rewardedVideoReady) return
        rewardedVideoReady = false
        // Runs every callback at once, unlike the real SDK, which reports while its ad plays.
        rewardedVideoListener?.run {
            onRewardedVideoAdOpened()
            onRewardedVideoAdStarted()
            onRewardedVideoAdEnded()
            onRewardedVideoAdRewarded(Placement())
            onRewardedVideoAdClosed()
        }
    }

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}
}
