package com.common.module.utils

import android.content.Context

/**
 * Width of the screen in pixels, set by setBaseWindowDimensions when the app starts. Dialogs size
 * themselves from it.
 */
var SCREEN_WIDTH: Int = 0

fun setBaseWindowDimensions(context: Context) {
    SCREEN_WIDTH = context.resources.displayMetrics.widthPixels
}
