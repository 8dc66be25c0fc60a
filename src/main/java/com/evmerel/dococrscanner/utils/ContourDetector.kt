package com.evmerel.dococrscanner.utils

import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import kotlin.math.abs

/**
 * Finds a page outline in a frame: the largest convex four-sided contour that covers at least
 * MIN_AREA_SHARE of the frame. Corners come out ordered top-left, top-right, bottom-left,
 * bottom-right (findCornerPoints swaps the last two for warpToCorners; OverlayView takes them
 * as they are and draws them round).
 */
object ContourDetector {

    private const val MIN_AREA_SHARE = 0.1

    /** The page's four corners, or an empty list when no page is seen. */
    fun detect(src: Mat): ArrayList<Point> {
        val quad = findPage(src) ?: return arrayListOf()
        return sortCorners(quad)
    }

    /** The page's four corners, or the whole frame's corners when no page is found. */
    fun detectCorners(src: Mat): List<Point> {
        val quad = findPage(src)
        if (quad != null) return sortCorners(quad)
        val right = (src.cols() - 1).toDouble()
        val bottom = (src.rows() - 1).toDouble()
        return listOf(Point(0.0, 0.0), Point(right, 0.0), Point(0.0, bottom), Point(right, bottom))
    }

    private fun findPage(src: Mat): Array<Point>? {
        if (src.empty()) return null
        val gray = Mat()
        when (src.channels()) {
            4 -> Imgproc.cvtColor(src, gray, Imgproc.COLOR_RGBA2GRAY)
            3 -> Imgproc.cvtColor(src, gray, Imgproc.COLOR_RGB2GRAY)
            else -> src.copyTo(gray)
        }
        Imgproc.GaussianBlur(gray, gray, Size(5.0, 5.0), 0.0)

        // The Canny thresholds follow the image's median brightness, so dim frames still give edges.
        val median = median(gray)
        val edges = Mat()
        Imgproc.Canny(gray, edges, (0.66 * median).coerceIn(10.0, 100.0), (1.33 * median).coerceIn(30.0, 250.0))
        val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(3.0, 3.0))
        Imgproc.dilate(edges, edges, kernel)
        kernel.release()

        val best = largestQuad(edges, src)
        gray.release()
        edges.release()
        return best
    }

    private fun largestQuad(binary: Mat, src: Mat): Array<Point>? {
        val contours = ArrayList<MatOfPoint>()
        val hierarchy = Mat()
        Imgproc.findContours(binary.clone(), contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)
        hierarchy.release()

        val minArea = src.cols().toDouble() * src.rows() * MIN_AREA_SHARE
        var bestArea = minArea
        var best: Array<Point>? = null
        for (contour in contours) {
            val curve = MatOfPoint2f(*contour.toArray())
            val approx = MatOfPoint2f()
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true)
            if (approx.total() == 4L) {
                val points = approx.toArray()
                val polygon = MatOfPoint(*points)
                val area = abs(Imgproc.contourArea(approx))
                if (area > bestArea && Imgproc.isContourConvex(polygon)) {
                    bestArea = area
                    best = points
                }
                polygon.release()
            }
            curve.release()
            approx.release()
            contour.release()
        }
        return best
    }

    /** Top-left has the smallest x + y, bottom-right the largest; top-right the largest x - y. */
    private fun sortCorners(points: Array<Point>): ArrayList<Point> {
        val topLeft = points.minByOrNull { it.x + it.y }!!
        val bottomRight = points.maxByOrNull { it.x + it.y }!!
        val topRight = points.maxByOrNull { it.x - it.y }!!
        val bottomLeft = points.minByOrNull { it.x - it.y }!!
        return arrayListOf(topLeft.clone(), topRight.clone(), bottomLeft.clone(), bottomRight.clone())
    }

    private fun median(gray: Mat): Double {
        val hist = IntArray(256)
        val data = ByteArray((gray.total() * gray.channels()).toInt())
        gray.get(0, 0, data)
        for (b in data) hist[b.toInt() and 0xFF]++
        var count = 0
        for (i in 0 until 256) {
            count += hist[i]
            if (count * 2 >= data.size) return i.toDouble()
        }
        return 127.0
    }
}
