/*
 * Draws the battlefield's decor image and then each dot's skin onto a Compose DrawScope. The decor
 * is moved to its coordinate and stretched to its width and height converted with toPx. If the
 * battlefield or its decor is null, the `!!` throws, the catch prints the trace and skips only the
 * decor, so the dots still draw. Each dot with a painter in dotPainters is drawn twice at its skin
 * coordinate: once plain, then once tinted with its label colour. Every translate is undone
 * straight after its draw, so later draws start from the untranslated origin.
 */
package strategy.game.country.mvvmMain.views

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import strategy.game.country.mvvmMain.models.Battlefield
import strategy.game.country.mvvmMain.models.Dot
import strategy.game.country.utils.toPx

/**
 * Used as a plain draw lambda; dots missing from dotPainters are skipped without error.
 */
internal class BuildViewDecorDraw(
    private val decorPainter: Painter?,
    private val battlefield: Battlefield?,
    private val dotPainters: Map<Dot, Painter>
): ((DrawScope) -> Unit) {
    override fun invoke(canvas: DrawScope)
    {
        try{
            decorPainter?.run {
                with(battlefield!!.decor!!) {
                    // The Painter draws at the origin, so the canvas is moved to the decor
                    // coordinate first; the reverse translate below must stay paired with this
                    // one.
                    canvas.drawContext.transform.translate(coordinate.x,coordinate.y)
                    canvas.draw(
                        size = Size (
                            toPx(width),
                            toPx(height),
                        )
                    )
                    canvas.drawContext.transform.translate(-coordinate.x,-coordinate.y)
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
        battlefield?.dots?.forEach { dot ->
            dotPainters[dot]?.run {
                with ( dot.skin ) {
                    canvas.drawContext.transform.translate(coordinate.x, coordinate.y)
                    // Plain pass at the painter's own size, which the tinted pass below draws over
                    // with dot.alpha.
                    canvas.draw(intrinsicSize)
                    // second pass tints the skin with the owner's colour
                    canvas.draw(
                        size = intrinsicSize,
                        alpha = dot.alpha,
                        colorFilter = ColorFilter.tint(dot.labelDot.colorSkin)
                    )
                    // Undoes the translate so the next dot's coordinate is not added on top of
                    // this one.
                    canvas.drawContext.transform.translate(-coordinate.x, -coordinate.y)
                }
            }
        }
    }
}
