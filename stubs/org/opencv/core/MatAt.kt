// Stand-in for OpenCV's Kotlin accessor Mat.at (in OpenCV's Android package, not in the desktop
// build org.openpnp:opencv from Maven Central).
package org.opencv.core

/** One element (first channel) of a Mat: reading v reads the Mat, writing v writes it. */
class MatAt<T>(private val mat: Mat, private val row: Int, private val col: Int, private val convert: (Double) -> T) {
    var v: T
        get() = convert(mat.get(row, col)[0])
        set(value) {
            mat.put(row, col, (value as Number).toDouble())
        }
}

/** The element at row, col, read as T (Double, Float, Int, Short or Byte). */
inline fun <reified T> Mat.at(row: Int, col: Int): MatAt<T> =
    MatAt(this, row, col) { value ->
        when (T::class) {
            Float::class -> value.toFloat()
            Int::class -> value.toInt()
            Short::class -> value.toInt().toShort()
            Byte::class -> value.toInt().toByte()
            else -> value
        } as T
    }
