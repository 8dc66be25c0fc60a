/*
 * Receives images captured through CameraXView.takePicture, one per success.
 */
package app.camera.view

import androidx.camera.core.ImageProxy

interface FrameConsumer {
    fun onFrame(frame: ImageProxy)
}
