package strategy.game.country

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The README's start: opens the app as a launcher does, plays about 3 s of frames, prints what the
 * screen shows and saves it as target/screen.png. -Dtaps="A,B" taps those texts in turn, following
 * each screen that a tap opens, and saves target/screen-N.png after each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Throws if the manifest declares no launcher activity for this package.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var controller = open(intent)
        show(controller.get(), "screen")
        // With no taps property the split gives one empty string, which the filter drops, so only
        // the first screen is saved.
        System.getProperty("taps").orEmpty().split(",").filter { it.isNotBlank() }.forEachIndexed { i, text ->
            println("== tap \"$text\"")
            Ui.tap(text, 1500)
            shadowOf(controller.get()).nextStartedActivity?.let {
                // The screen that opened it goes to the background, as on a phone.
                controller.pause().stop()
                // A screen that stays open is only stopped, as on a phone, and is not destroyed.
                if (controller.get().isFinishing) controller.destroy()
                controller = open(it)
            }
            show(controller.get(), "screen-${i + 1}")
        }
    }

    private fun open(intent: Intent): ActivityController<Activity> {
        // Paused before the first activity is built, so a popup's frame loop cannot spin; it stays
        // paused for the rest of the JVM.
        ShadowChoreographer.setPaused(true)
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also {
            Ui.current = it.get()
            Ui.frames(3000)
        }
    }

    private fun show(activity: Activity, name: String) {
        println("== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}")
        Ui.texts().forEach { println("  $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(0x30, 0x30, 0x30))
        // Only Compose views are drawn, each at its own screen position, so dialogs and popups
        // land where they show; other views leave the grey background.
        Ui.roots().flatMap(Ui::composeViews).forEach { view ->
            val at = IntArray(2).also { (view as View).getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        // FileOutputStream throws if the target folder does not exist.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/$name.png")
    }
}
