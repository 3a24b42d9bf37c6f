package strategy.game.country

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/**
 * Test helper: runs activities on the paused main looper and steps it 16 ms a frame, then reads
 * and taps the Compose semantics of every window, dialogs and popups included. A test that opens a
 * popup pauses the Choreographer too (ShadowChoreographer.setPaused), or the popup's frame loop
 * spins; that holds for the rest of the JVM, so such a test stands alone in its class.
 */
object Ui {
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null, ms: Long = 500): T {
        // androidx keeps the first test's Application in this factory; a phone has only one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        // Kept so that close can destroy every activity a test opened, including a second battle
        // in one test.
        opened += controller
        val activity = controller.get()
        current = activity
        frames(ms)
        return activity
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Destroys what launch opened and runs what is left on the main looper. Robolectric empties the
     * looper between tests, and a Compose dispatch dropped there would stall the next test's UI.
     */
    fun close() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
        frames(100)
    }

    fun frames(ms: Long) {
        // Whole 16 ms frames, at least one: 500 ms gives 31 frames (496 ms), and 10 ms still gives
        // 1.
        repeat(maxOf(1L, ms / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /** The activity on screen; launch sets it. */
    lateinit var current: Activity

    /** The windows of the current activity: its own, its dialogs' and its popups'. */
    fun roots(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.map { wm.getRootView(it) }
            .filter { it.isShown && (it == current.window.decorView || activityOf(it.context) == current) }
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; gives null when none is in the
     * chain.
     */
    private fun activityOf(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let(::activityOf)

    /**
     * The search stops at a Compose root, so a Compose view nested inside another is not listed on
     * its own.
     */
    fun composeViews(view: View): List<View> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Windows in WindowManagerGlobal order, then each tree depth first, parent before children;
     * tap's "first" follows this order.
     */
    private fun nodes(): List<SemanticsNode> = roots().flatMap(::composeViews)
        .flatMap { all((it as ViewRootForTest).semanticsOwner.rootSemanticsNode) }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)

    /**
     * A node without a Text property gives an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /** Taps the first control that shows [text], or with [text] null the first control at all. */
    fun tap(text: String?, ms: Long = 100) {
        // The text must equal one of the node's texts exactly, not just contain it; first throws
        // NoSuchElementException when nothing matches.
        val node = nodes().first { it.config.contains(SemanticsActions.OnClick) && (text == null || text in it.texts()) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        frames(ms)
    }
}
