/*
 * hsv is the whole state: init fills it from initialColor, each bar writes one component of it,
 * and the swatch is repainted from it after every change. Because hsv lives in the instance,
 * Cancel does not reset it, and a later show starts from the values the bars last left.
 */
package drawing

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog

/**
 * Picks a colour with hue, saturation and brightness bars over a swatch of the result; OK hands
 * the opaque colour to onColorPicked.
 */
class ColorPickerDialog(
    private val context: Context,
    initialColor: Int,
    private val onColorPicked: (Int) -> Unit
) {
    private val hsv = FloatArray(3)

    init {
        // Only hue in degrees and saturation and value from 0 to 1 are kept; alpha is not part of
        // hsv.
        Color.colorToHSV(initialColor, hsv)
    }

    fun show(): AlertDialog {
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val swatch = View(context)
        swatch.setBackgroundColor(Color.HSVToColor(hsv))

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(swatch, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (48 * density).toInt()))

        // Bar i sets hsv[i]: hue in degrees 0..360, saturation and brightness in percent.
        val maxima = intArrayOf(360, 100, 100)
        for (i in 0..2) {
            val bar = SeekBar(context)
            bar.max = maxima[i]
            // Progress is set before the listener is attached, so this does not write back into
            // hsv. A saturation of 0.756 shows as 75, and a hue of 359.7 shows as 359.
            bar.progress = if (i == 0) hsv[0].toInt() else (hsv[i] * 100).toInt()
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // fromUser is not checked, so any progress change updates hsv and the swatch.
                    hsv[i] = if (i == 0) progress.toFloat() else progress / 100f
                    swatch.setBackgroundColor(Color.HSVToColor(hsv))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = padding
            layout.addView(bar, params)
        }

        return AlertDialog.Builder(context)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ -> onColorPicked(Color.HSVToColor(hsv)) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
