// Stand-in for CameraX's androidx.camera.core.ExperimentalGetImage (CameraX is not on Maven Central).
package androidx.camera.core;

import androidx.annotation.RequiresOptIn;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks ImageProxy.getImage(), which callers opt in to. */
@RequiresOptIn
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ExperimentalGetImage {}
