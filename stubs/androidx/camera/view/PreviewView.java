// Stand-in for CameraX's androidx.camera.view.PreviewView (CameraX is not on Maven Central).
// Shows what the stand-in camera sees (androidx.camera.core.StubCamera) in an ImageView.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

/** A view that shows the camera preview. */
public class PreviewView extends FrameLayout {
    public enum ScaleType {
        FILL_CENTER(ImageView.ScaleType.CENTER_CROP),
        FIT_CENTER(ImageView.ScaleType.FIT_CENTER);

        private final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    /** How a device draws the preview; the stand-in always draws into an ImageView. */
    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }

    private final ImageView imageView;
    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(scaleType.imageScaleType);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return imageView::setImageBitmap;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        imageView.setScaleType(scaleType.imageScaleType);
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        this.implementationMode = implementationMode;
    }
}
