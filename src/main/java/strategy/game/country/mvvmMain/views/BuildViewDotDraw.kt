/*
 * Draws one frame of every dot, with its soldiers, and then the collision effects. For each dot,
 * moving and living soldiers are drawn as small circles in their label colour, but only while the
 * dot is attacking. Each dot then gets a focus halo if focused, a dark shadow under a coloured
 * body, the soldier count above it, and two bars when it is at maximum. Soldiers and collisions
 * are copied to arrays before iteration.
 */
package strategy.game.country.mvvmMain.views

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.models.LabelDot
import strategy.game.country.ui.theme.Black2E
import strategy.game.country.utils.toPx

internal class BuildViewDotDraw(
    private val battlefield: Battlefield?
): ((DrawScope) -> Unit) {
    override fun invoke(canvas: DrawScope)
    {
        battlefield?.dots?.forEach { dot ->
            // iterate over a snapshot, the list may change while drawing
            dot.soldiers.toTypedArray().forEach { unit ->
                if (unit != null) {
                    // Stopped or killed soldiers are not drawn.
                    if (!unit.stop && !unit.killed) {
                        // The check is on the dot's attack flag, not the soldier's, so all of a
                        // dot's soldiers show or hide together.
                        if (dot.attack) {
                            canvas.drawCircle(
                                color = unit.labelDot.color,
                                radius = toPx(3),
                                center = Offset(unit.x, unit.y)
                            )
                        }
                    }
                }
            }
            // Halo radius 32 is well beyond the body radius 17.
            if (dot.focus) {
                canvas.drawCircle(
                    color = Color(0x24838383),
                    radius = toPx(32),
                    center = Offset(dot.x, dot.y)
                )
            }
            // jittered position used to shake a dot under attack
            var x = dot.x + toPx((-3..3).random())
            // Each of x and y gets a random whole offset from -3 to 3 inclusive, picked anew every
            // frame, so the shaking changes from frame to frame.
            var y = dot.y + toPx((-3..3).random())
            // Shadow circle, one unit larger than the body. Without attack it sits one unit lower,
            // so it shows as a rim below the body.
            canvas.drawCircle(
                color = Black2E,
                radius = toPx(18),
                center = if (dot.underAttack) {
                    Offset(x,y)
                } else {
                    Offset(dot.x, dot.y + toPx(1))
                }
            )
            canvas.drawCircle(
                color = dot.labelDot.color,
                radius = toPx(17),
                center = if (dot.underAttack) {
                    Offset(x,y)
                } else {
                    Offset(dot.x, dot.y)
                }
            )
            // A new Paint is built for each dot on every frame; the native canvas is needed
            // because DrawScope has no text call.
            val paint = Paint()
            with(paint) {
                textAlign = Paint.Align.CENTER
                textSize = toPx(12)
                color = Color(0xff242424).toArgb()
                typeface = Typeface.DEFAULT_BOLD
            }
            // The count is centred horizontally on the dot, 20 units above its centre and clear of
            // the radius-17 body. It does not follow the attack jitter.
            canvas.drawContext.canvas.nativeCanvas.drawText(
                "${dot.countSoldier}",
                dot.x,
                dot.y - toPx(20),
                paint
            )
            // two white bars mark a dot that reached its maximum
            if (dot.max && dot.labelDot != LabelDot.WILD) {
                // The four translates are -1, +5, -5, +1, so the net shift is zero. The bars fall
                // at about dot.x-4 to dot.x-1 and dot.x+1 to dot.x+4, each 10 tall and centred on
                // dot.y.
                canvas.drawContext.transform.translate(left = -toPx(1))
                canvas.drawContext.canvas.run {
                    canvas.drawRect(
                        color = Color.White,
                        topLeft = Offset(x = dot.x - toPx(3), y = dot.y - toPx(10) / 2f),
                        size = Size(toPx(3), toPx(10))
                    )
                    canvas.drawContext.transform.translate(left = toPx(5))
                    canvas.drawRect(
                        color = Color.White,
                        topLeft = Offset(x = dot.x - toPx(3), y = dot.y - toPx(10) / 2f),
                        size = Size(toPx(3), toPx(10))
                    )
                    canvas.drawContext.transform.translate(left = -toPx(5))
                }
                canvas.drawContext.transform.translate(left = toPx(1))
            }
        }
        // Null entries in the copied collision array are skipped.
        battlefield?.collisions?.toTypedArray()?.forEach { collision ->
            collision?.run {
                canvas.drawCircle(
                    color = Color(0x61000000),
                    radius = radius,
                    center = Offset(x,y),
                    alpha = alpha
                )
            }
        }
    }
}
