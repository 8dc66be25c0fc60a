package com.evmerel.dococrscanner.datalayers.models

import android.graphics.Point

/**
 * The internal constructor limits creation to this module. cropPoints holds the crop area's corner
 * points.
 */
class ShowCroppedImageModel
/** This model use to stored the cropped image details*/
internal constructor(
    /** @param scaledBitmapPath
     * path of the scaled bitmap*/
    var scaledBitmapPath: String,
    /** @param cropBitmapPath
     * path of the cropped bitmap*/
    var cropBitmapPath: String,
    /** @param cropPoints
     * point of the area to be cropped*/
    var cropPoints: Array<Point>
)
