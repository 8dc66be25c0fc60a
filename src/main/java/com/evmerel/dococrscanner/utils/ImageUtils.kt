/*
 * Rotates bitmaps, works out resize targets, and maps detected document corners into a parent
 * view. Corners from ContourDetector are shifted into the centred, letterboxed area of the parent,
 * while calculateResizedDimensions supplies the sizes that resizeMat uses.
 */
package com.evmerel.dococrscanner.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.util.Size
import android.util.SparseArray
import kotlin.math.min
import org.opencv.android.Utils
import org.opencv.core.Mat

/**
 * Zero degrees returns the same instance; other angles build a new filtered bitmap sized to the
 * rotated bounds.
 */
fun Bitmap.rotateBitmap(degrees: Float): Bitmap {
    if (degrees == 0f)
        return this

    val matrix = Matrix()
    matrix.postRotate(degrees)

    return Bitmap.createBitmap(
        this,
        0,
        0,
        width,
        height,
        matrix,
        true
    )
}

/**
 * Once either side reaches the limit, the longer side becomes maxDimensionSize: 2000 high by 1000
 * wide with limit 1000 gives 1000 by 500 and scale 2.0. Otherwise sizes stay and scale is 1.0, and
 * a square takes the width branch.
 */
fun calculateResizedDimensions(height: Int, width: Int, maxDimensionSize: Double): ResizedDimensions {
    var calculatedWidth: Double
    var calculatedHeight: Double
    var scale = 1.0
    when {
        height >= maxDimensionSize || width >= maxDimensionSize -> {
            if (height > width) {
                calculatedHeight = maxDimensionSize
                calculatedWidth = calculatedHeight * width / height
                scale = width / calculatedWidth
            }
            else {
                calculatedWidth = maxDimensionSize
                calculatedHeight = calculatedWidth * height / width
                scale = height / calculatedHeight
            }
        }
        else -> {
            calculatedWidth = width.toDouble()
            calculatedHeight = height.toDouble()
        }
    }
    return ResizedDimensions(calculatedHeight, calculatedWidth, scale)
}

/**
 * The bitmap is centred at the largest fitting scale: 500x1000 in 1080x1920 gets scale 1.92, width
 * 960 and left offset 60, and the corners are moved by those offsets. At least four detected
 * points are needed, and entries 2 and 3 are swapped in the result.
 */
fun findCornerPoints(
    scaledBitmap: Bitmap,
    parentSize: Size
): Array<Point> {
    val scaledMat = Mat()
    Utils.bitmapToMat(scaledBitmap, scaledMat)

    val points = ContourDetector.detectCorners(scaledMat)
    scaledMat.release()

    val scaleY =
        parentSize.height.toFloat() / scaledBitmap.height
    val scaleX =
        parentSize.width.toFloat() / scaledBitmap.width
    val scale = min(scaleX, scaleY)

    val scaledWidth = scaledBitmap.width * scale
    val scaledHeight = scaledBitmap.height * scale

    val heightDiff = (parentSize.height - scaledHeight)
    val widthDiff = (parentSize.width - scaledWidth)
    val leftOffset = (widthDiff / 2).toDouble()
    val topOffset = (heightDiff / 2).toDouble()

    val result = arrayOfNulls<Point>(4)
    result[0] = Point((points[0].x + leftOffset).toInt(),
        (points[0].y + topOffset).toInt())
    result[1] =
        Point((points[1].x + leftOffset).toInt(), (points[1].y + topOffset).toInt())
    result[2] =
        Point((points[3].x + leftOffset).toInt(), (points[3].y + topOffset).toInt())
    result[3] =
        Point((points[2].x + leftOffset).toInt(), (points[2].y + topOffset).toInt())
    return result.requireNoNulls()
}

/**
 * Keeps values in index order, which is ascending key order, and drops the keys.
 */
fun <E> SparseArray<E>.sparseArrayToList(): List<E> {
    val list: MutableList<E> = ArrayList(size())
    for (i in 0 until size()) {
        list.add(valueAt(i))
    }
    return list
}
