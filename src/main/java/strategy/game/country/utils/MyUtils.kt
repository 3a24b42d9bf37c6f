/*
 * Holds display conversions, an in-app browser launcher and app-wide constants. The toPx helpers
 * multiply by the system display density. showChromeTab builds a Custom Tab and binds it to a
 * Chrome package when one can open the URL, then launches it.
 */
package strategy.game.country.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import strategy.game.country.R

fun Int.toPx(): Int {
    // For example, 8 at density 2.75 gives 22.0 and rounds to 22 pixels. It uses system resources
    // rather than the activity's.
    return (this * Resources.getSystem().displayMetrics.density).roundToInt()
}

fun Double.toPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).roundToInt()
}

/**
 * Rounds to whole pixels before converting to Float, unlike the Dp overload below, which keeps
 * fractions.
 */
fun toPx(dp: Int): Float = dp.toPx().toFloat()

fun toPx(dp: Dp): Float = dp.value * Resources.getSystem().displayMetrics.density

fun showChromeTab(context: Context, url: String?) {
    try {
        val urlParse = Uri.parse(url)
        val builder = CustomTabsIntent.Builder()
            .setToolbarColor(
                ContextCompat.getColor(
                    context,
                    R.color.purple_700
                )
            )
            .setShowTitle(true)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        val customTabsIntent: CustomTabsIntent = builder.build()
        // The URL is set on the intent before the query, so only activities able to open it are
        // listed.
        customTabsIntent.intent.data = urlParse
        val resInfoList: List<ResolveInfo> =
            context.packageManager.queryIntentActivities(
                customTabsIntent.intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
        // Prefer a Chrome build if one can handle the tab
        for (resInfo in resInfoList) {
            val packageName: String = resInfo.activityInfo.packageName
            // If several listed packages resolve, each match overwrites the last, so the final
            // match in resolve order wins.
            for (pckName in PACKAGES_NAME) {
                if (TextUtils.equals(packageName, pckName)) {
                    customTabsIntent.intent.setPackage(pckName)
                }
            }
        }
        // Any exception thrown while building or launching the tab is caught and ignored, so the
        // caller gets no error.
        customTabsIntent.launchUrl(context, urlParse)
    } catch (e: Exception) {

    }
}

/**
 * Package names that showChromeTab compares against each resolved activity.
 */
private val PACKAGES_NAME = arrayOf(
    "com.android.chrome",
    "com.chrome.dev",
    "com.chrome.beta"
)
const val APP_KEY_IS = "YOUR_IRONSOURCE_APP_KEY"
const val SKU_DISABLE_ADS = "disable_ads"
const val POLICY = "http://publisher.example/strategy/policy"
const val TOS = "http://publisher.example/strategy/tos"
