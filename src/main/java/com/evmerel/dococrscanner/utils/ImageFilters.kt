package com.evmerel.dococrscanner.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * The editor's page filters. Each returns a new ARGB_8888 bitmap and leaves the input as it is.
 */
object ImageFilters {

    /** Every pixel becomes black or white, split at mid grey of its luminance. */
    fun blackAndWhite(bitmap: Bitmap): Bitmap {
        val pixels = pixelsOf(bitmap)
        for (i in pixels.indices) {
            val p = pixels[i]
            val value = if (luminance(p) >= 128) 255 else 0
            pixels[i] = (p and -0x1000000) or (value shl 16) or (value shl 8) or value
        }
        return bitmapOf(bitmap, pixels)
    }

    fun grayscale(bitmap: Bitmap): Bitmap {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        return withColorMatrix(bitmap, matrix)
    }

    /** Contrast raised by half around mid grey, then brightened a little. */
    fun magic(bitmap: Bitmap): Bitmap = withColorMatrix(bitmap, contrastMatrix(1.5f, 20f))

    /** Brightens every channel: a slight gain plus a fixed lift. */
    fun lighten(bitmap: Bitmap): Bitmap = withColorMatrix(bitmap, contrastMatrix(1.1f, 45f))

    /**
     * Divides each channel by a large box blur of the luminance (the lighting of the page), then
     * stretches the result to the full 0..255 range.
     */
    fun shadowRemoval(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = pixelsOf(bitmap)

        // Integral image of the luminance for a box blur of any radius in constant time a pixel.
        val stride = width + 1
        val integral = LongArray(stride * (height + 1))
        for (y in 0 until height) {
            var rowSum = 0L
            for (x in 0 until width) {
                rowSum += luminance(pixels[y * width + x])
                integral[(y + 1) * stride + x + 1] = integral[y * stride + x + 1] + rowSum
            }
        }
        val radius = maxOf(1, minOf(width, height) / 16)

        val out = IntArray(pixels.size * 3)
        var min = 255
        var max = 0
        for (y in 0 until height) {
            val y0 = maxOf(0, y - radius)
            val y1 = minOf(height, y + radius + 1)
            for (x in 0 until width) {
                val x0 = maxOf(0, x - radius)
                val x1 = minOf(width, x + radius + 1)
                val sum = integral[y1 * stride + x1] - integral[y0 * stride + x1] -
                        integral[y1 * stride + x0] + integral[y0 * stride + x0]
                val background = maxOf(1L, sum / ((y1 - y0) * (x1 - x0)))
                val p = pixels[y * width + x]
                val i = (y * width + x) * 3
                out[i] = minOf(255L, ((p shr 16) and 0xFF) * 255L / background).toInt()
                out[i + 1] = minOf(255L, ((p shr 8) and 0xFF) * 255L / background).toInt()
                out[i + 2] = minOf(255L, (p and 0xFF) * 255L / background).toInt()
                for (k in 0..2) {
                    if (out[i + k] < min) min = out[i + k]
                    if (out[i + k] > max) max = out[i + k]
                }
            }
        }
        val range = maxOf(1, max - min)
        for (j in pixels.indices) {
            val i = j * 3
            val r = (out[i] - min) * 255 / range
            val g = (out[i + 1] - min) * 255 / range
            val b = (out[i + 2] - min) * 255 / range
            pixels[j] = (pixels[j] and -0x1000000) or (r shl 16) or (g shl 8) or b
        }
        return bitmapOf(bitmap, pixels)
    }

    /** Scales each colour channel by gain around mid grey and adds brightness. */
    private fun contrastMatrix(gain: Float, brightness: Float): ColorMatrix {
        val translate = (1f - gain) * 128f + brightness
        return ColorMatrix(
            floatArrayOf(
                gain, 0f, 0f, 0f, translate,
                0f, gain, 0f, 0f, translate,
                0f, 0f, gain, 0f, translate,
                0f, 0f, 0f, 1f, 0f
            )
        )
    }

    private fun withColorMatrix(bitmap: Bitmap, matrix: ColorMatrix): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        Canvas(output).drawBitmap(bitmap, 0f, 0f, paint)
        return output
    }

    private fun luminance(p: Int): Int =
        (((p shr 16) and 0xFF) * 299 + ((p shr 8) and 0xFF) * 587 + (p and 0xFF) * 114) / 1000

    private fun pixelsOf(bitmap: Bitmap): IntArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels
    }

    private fun bitmapOf(source: Bitmap, pixels: IntArray): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        output.setPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        return output
    }
}
