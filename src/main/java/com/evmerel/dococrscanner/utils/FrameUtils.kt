/*
 * Converts camera frames into OpenCV matrices or bitmaps and handles the geometry of document
 * cropping. A YUV frame becomes an RGBA Mat, a four-corner region of a bitmap is flattened into an
 * upright rectangle, and points are mapped through resize scales and rotations. Native Mats made
 * here are released before return, except the returned Mat and the caller's dest, which the caller
 * must release.
 */
package com.evmerel.dococrscanner.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import androidx.camera.core.ImageProxy
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.opencv.core.Point as CvPoint

/**
 * 90 and 270 degrees swap the sides; any other value, even an unexpected one, gives the raw width.
 */
fun ImageProxy.getRotatedWidth() =
    when (imageInfo.rotationDegrees) {
        90, 270 -> height
        0, 180 -> width
        else -> width
    }

fun ImageProxy.getRotatedHeight() =
    when (imageInfo.rotationDegrees) {
        90, 270 -> width
        0, 180 -> height
        else -> height
    }

fun ImageProxy.imageProxyToMat(): Mat {
    val planes = this.planes
    val width = this.width
    val height = this.height
    // A chroma pixel stride of 2 means U and V are interleaved in one buffer, so each chroma plane
    // can be viewed as a half-size two-channel Mat.
    if (planes[1].pixelStride == 2) {
        val mat = Mat()
        val Y = planes[0].buffer
        val y_stride = planes[0].rowStride

        val U = planes[1].buffer
        val u_stride = planes[1].rowStride
        val V = planes[2].buffer
        val v_stride = planes[2].rowStride
        val Ym = Mat(height, width, CvType.CV_8UC1, Y, y_stride.toLong())

        val Um = Mat(height / 2, width / 2, CvType.CV_8UC2, U, u_stride.toLong())
        val Vm = Mat(height / 2, width / 2, CvType.CV_8UC2, V, v_stride.toLong())

        // Interleaved chroma: the plane order in memory tells NV12 from NV21
        if (Vm.dataAddr() - Um.dataAddr() > 0) {
            // The unused view is released first; only the Y Mat and the chroma view that starts
            // first in memory reach the conversion.
            Vm.release()
            Imgproc.cvtColorTwoPlane(Ym, Um, mat, Imgproc.COLOR_YUV2RGBA_NV12)
            Ym.release()
            Um.release()
        } else {
            Um.release()
            Imgproc.cvtColorTwoPlane(Ym, Vm, mat, Imgproc.COLOR_YUV2RGBA_NV21)
            Ym.release()
            Vm.release()
        }

        return mat
    } else {
        // Planar I420: copy the Y, U and V rows without their row padding
        val mat = Mat()
        // I420 is a full Y plane plus quarter-size U and V planes: a 640x480 frame needs 307200 +
        // 76800 + 76800 = 460800 bytes.
        val yuv = ByteArray(width * (height + height / 2))
        val y = planes[0].buffer
        val u = planes[1].buffer
        val v = planes[2].buffer

        var rowStride = planes[0].rowStride

        var pos = 0

        if (rowStride == width) {
            y.get(yuv, 0, width * height)
            pos = width * height
        } else {
            val yRowPadding = rowStride - width
            for (row in 0 until height) {
                y.get(yuv, pos, width)
                pos += width
                // Padding is skipped after every row except the last, since the buffer may end
                // right after the last row's pixels and moving past its limit would throw.
                if (row < height - 1) {
                    y.position(y.position() + yRowPadding)
                }
            }
        }

        rowStride = planes[1].rowStride
        // Plane 1's row stride sets the padding used for both U and V.
        val uvRowPadding = rowStride - width / 2

        if (uvRowPadding == 0) {
            u.get(yuv, pos, width * height / 4)
            pos += width * height / 4
            v.get(yuv, pos, width * height / 4)
        } else {
            for (row in 0 until height / 2) {
                u.get(yuv, pos, width / 2)
                pos += width / 2
                if (row < height / 2 - 1) {
                    u.position(u.position() + uvRowPadding)
                }
            }
            for (row in 0 until height / 2) {
                v.get(yuv, pos, width / 2)
                pos += width / 2
                if (row < height / 2 - 1) {
                    v.position(v.position() + uvRowPadding)
                }
            }
        }

        // The packed bytes form a single-channel Mat 1.5 times the frame height, the layout
        // COLOR_YUV2RGBA_I420 reads.
        val yuvMat = Mat((height + height / 2), width, CvType.CV_8UC1)
        yuvMat.put(0, 0, yuv)
        Imgproc.cvtColor(
            yuvMat,
            mat,
            Imgproc.COLOR_YUV2RGBA_I420,
            4
        )
        yuvMat.release()
        return mat
    }

}

/**
 * Reads all of plane 0 and decodes it as an encoded image such as JPEG, so it suits frames whose
 * first plane holds compressed data; the read leaves the buffer position at its end.
 */
fun ImageProxy.imageProxyToBitmap(): Bitmap {
    val buffer = planes[0].buffer
    val bufferSize = buffer.remaining()
    val imageBytes = ByteArray(bufferSize)
    buffer[imageBytes]
    return BitmapFactory.decodeByteArray(imageBytes, 0, bufferSize)
}

/**
 * Expects top-left, top-right, bottom-right, bottom-left at indices 0 to 3, and a null entry
 * throws. The source and dest lists must use the same TL, TR, BL, BR order, or the warp mirrors or
 * twists the result.
 */
fun warpToCorners(scaledBitmap: Bitmap, cornerPoints: Array<out Point?>): Bitmap {
    val topLeft =
        cornerPoints[0]!!
    val topRight =
        cornerPoints[1]!!
    val bottomLeft =
        cornerPoints[3]!!
    val bottomRight =
        cornerPoints[2]!!
    val x1 = topLeft.x * 1.0
    val x2 = topRight.x * 1.0
    val x3 = bottomLeft.x * 1.0
    val x4 = bottomRight.x * 1.0
    val y1 = topLeft.y * 1.0
    val y2 = topRight.y * 1.0
    val y3 = bottomLeft.y * 1.0
    val y4 = bottomRight.y * 1.0
    // Each side's length from its two corners. The smaller of each pair is kept.
    var w1 = sqrt((x4 - x3).pow(2.0) + (y4 - y3).pow(2.0))
    var w2 = sqrt((x2 - x1).pow(2.0) + (y2 - y1).pow(2.0))
    var h1 = sqrt((x2 - x4).pow(2.0) + (y2 - y4).pow(2.0))
    var h2 = sqrt((x1 - x3).pow(2.0) + (y1 - y3).pow(2.0))
    // With a top edge of 400 and a bottom edge of 380, the output is 380 wide.
    if (w1 < w2)
        w2 = w1
    if (h1 < h2)
        h2 = h1

    val sourceMat = Mat()
    Utils.bitmapToMat(scaledBitmap, sourceMat)
    val output =
        Mat.zeros(h2.toInt(), w2.toInt(), CvType.CV_8UC4)
    val source = MatOfPoint2f(
        CvPoint(x1, y1),
        CvPoint(x2, y2),
        CvPoint(x3, y3), CvPoint(x4, y4)
    )
    val dest = MatOfPoint2f(
        CvPoint(0.0, 0.0),
        CvPoint(w2 - 1, 0.0),
        CvPoint(0.0, h2 - 1),
        CvPoint(w2 - 1, h2 - 1)
    )
    val transformation = Imgproc.getPerspectiveTransform(source, dest)
    Imgproc.warpPerspective(
        sourceMat,
        output,
        transformation,
        output.size()
    )
    val warped =
        Bitmap.createBitmap(output.cols(), output.rows(), Bitmap.Config.ARGB_8888)
    Utils.matToBitmap(output, warped)
    // The native Mats are released once the pixels are in the bitmap.
    sourceMat.release()
    output.release()
    source.release()
    dest.release()
    transformation.release()
    return warped
}

/**
 * Returns the original-to-resized ratio: multiplying a point found in dest by it gives its
 * position in this Mat.
 */
fun Mat.resizeMat(dest: Mat, maxDimensionSize: Double): Double {
    val height = this.rows()
    val width = this.cols()
    val resizedDimens =calculateResizedDimensions(height, width, maxDimensionSize)
    Imgproc.resize(this, dest, Size(resizedDimens.calculatedWidth, resizedDimens.calculatedHeight))
    return resizedDimens.scale
}

/**
 * Changes each point in place, so every list sharing these point objects sees the change.
 */
fun List<CvPoint>.scalePoints(scale: Double) {
    forEach {
        it.x *= scale
        it.y *= scale
    }
}

/**
 * Rotates clockwise by rotation degrees, hence the negated angle, since OpenCV angles turn
 * counter-clockwise. Center is taken as the image middle, so 2 * center is the image size. Points
 * change in place and the same list is returned.
 */
fun List<CvPoint>.rotatePoints(rotation: Int, center: CvPoint): List<CvPoint> {
    val rotationMatrix: Mat = Imgproc.getRotationMatrix2D(center, -rotation.toDouble(), 1.0)

    val cos: Double = abs(rotationMatrix.get(0, 0)[0])
    val sin: Double = abs(rotationMatrix.get(0, 1)[0])

    // Rotated bounding box: center (320, 240) at 90 degrees gives cos 0 and sin 1, so 480x640.
    val newWidth = 2 * center.x * cos + 2 * center.y * sin
    val newHeight = 2 * center.x * sin + 2 * center.y * cos

    // Shift the translation so the rotated content fits the new bounds
    rotationMatrix.at(Double::class.java, 0, 2).v += ((newWidth / 2) - center.x)
    rotationMatrix.at(Double::class.java, 1, 2).v += ((newHeight / 2) - center.y)


    // Each product is truncated to Int separately. For 90 degrees and center (320, 240), the
    // shifted matrix is [[0, -1, 480], [1, 0, 0]], so (0, 0) becomes (480, 0), the top-right of
    // the 480x640 result.
    forEach {
        val x = it.x.toInt()
        val y = it.y.toInt()
        val newX = (rotationMatrix.get(0, 0)[0] * x).toInt() +
            (rotationMatrix.get(0, 1)[0] * y).toInt() +
            rotationMatrix.get(0, 2)[0].toInt()
        val newY = (rotationMatrix.get(1, 0)[0] * x).toInt() +
            (rotationMatrix.get(1, 1)[0] * y).toInt() +
            rotationMatrix.get(1, 2)[0].toInt()
        it.x = newX.toDouble()
        it.y = newY.toDouble()
    }
    rotationMatrix.release()
    return this
}
