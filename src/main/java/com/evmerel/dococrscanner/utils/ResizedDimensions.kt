/*
 * Target size and the original-to-target scale from calculateResizedDimensions.
 */
package com.evmerel.dococrscanner.utils

data class ResizedDimensions(val calculatedHeight: Double, val calculatedWidth: Double, val scale: Double)
