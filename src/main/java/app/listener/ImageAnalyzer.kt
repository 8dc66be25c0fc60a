package app.listener

/**
 * The screen's hook for the end of the base activity's start-up (consent and ads).
 */
interface ImageAnalyzer {
    fun onComplete()
}
