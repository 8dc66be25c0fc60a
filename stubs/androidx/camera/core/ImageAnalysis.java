// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (CameraX is not on Maven Central).
// Frames come from the stand-in camera's picture (see StubCamera for the setting and timing).
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Hands camera frames to an Analyzer on its executor, one at a time: the next frame is produced
 * only after the analyzer closes the previous one (frames in between are dropped, as with
 * STRATEGY_KEEP_ONLY_LATEST).
 */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);

        /** No preferred resolution: frames have the picture's size. */
        default Size getDefaultTargetResolution() {
            return null;
        }

        /** Points are in the frame's own (original) coordinates. */
        default int getTargetCoordinateSystem() {
            return 0;
        }
    }

    /**
     * The stand-in device has one frame size (the picture's), one format (YUV_420_888) and
     * delivers one frame at a time: the settings are accepted as they are.
     */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setOutputImageFormat(int format) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    private Executor executor;
    private Analyzer analyzer;
    private boolean framePosted;
    private boolean frameOut;

    private ImageAnalysis() {}

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
        requestFrame(0);
    }

    public void clearAnalyzer() {
        synchronized (this) {
            executor = null;
            analyzer = null;
        }
    }

    @Override
    void onCameraOpened() {
        requestFrame(0);
    }

    private void requestFrame(long delayMs) {
        synchronized (this) {
            if (framePosted || frameOut) return;
            framePosted = true;
        }
        StubCamera.mainHandler().postDelayed(this::deliverFrame, delayMs);
    }

    /** Runs on the main thread. */
    private void deliverFrame() {
        Executor frameExecutor;
        Analyzer frameAnalyzer;
        synchronized (this) {
            framePosted = false;
            frameExecutor = executor;
            frameAnalyzer = analyzer;
            if (frameAnalyzer == null || camera == null || !camera.isOpen()) return;
            frameOut = true;
        }
        ImageProxy frame = StubCamera.picture().frame(() -> {
            synchronized (this) {
                frameOut = false;
            }
            requestFrame(StubCamera.FRAME_INTERVAL_MS);
        });
        frameExecutor.execute(() -> frameAnalyzer.analyze(frame));
    }
}
