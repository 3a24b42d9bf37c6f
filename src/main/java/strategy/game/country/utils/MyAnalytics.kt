/*
 * Sends level results to Firebase Analytics. Each call builds a bundle holding the level number as
 * a string and logs it under either the done or the losing event name.
 */
package strategy.game.country.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class MyAnalytics(val context: Context) {

    companion object {
        const val NUM_LEVEL = "num_level"
        const val LEVEL_DONE = "level_done"
        const val LEVEL_LOSING = "level_losing"
    }

    /**
     * Obtained once per instance from the given context.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun trackLevelDone(levelNum: Int) {
        val bundle = Bundle()
        bundle.putString(NUM_LEVEL, levelNum.toString())
        mFirebaseAnalytics.logEvent(LEVEL_DONE, bundle)
    }

    fun trackLevelLosing(levelNum: Int) {
        val bundle = Bundle()
        bundle.putString(NUM_LEVEL, levelNum.toString())
        mFirebaseAnalytics.logEvent(LEVEL_LOSING, bundle)
    }
}
