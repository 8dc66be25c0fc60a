// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit is not on Maven
// Central). Holds the picture as a Bitmap for the stand-in recognisers (Tesseract, ZXing).
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** An image to recognise, with the clockwise rotation that makes it upright. */
public final class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    /** Decodes the image that the uri (file or content) names. */
    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("Cannot decode image " + imageUri);
        return new InputImage(bitmap, 0);
    }

    /**
     * Copies a YUV_420_888 camera image (BT.601 video range) into an ARGB bitmap at once, so the
     * caller may close the image as soon as the recognition task completes.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPixel = planes[0].getPixelStride();
        int uRow = planes[1].getRowStride();
        int uPixel = planes[1].getPixelStride();
        int vRow = planes[2].getRowStride();
        int vPixel = planes[2].getPixelStride();
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (y.get(row * yRow + col * yPixel) & 0xff) - 16;
                int d = (u.get(row / 2 * uRow + col / 2 * uPixel) & 0xff) - 128;
                int e = (v.get(row / 2 * vRow + col / 2 * vPixel) & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return new InputImage(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888), rotationDegrees);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** The picture as given (not rotated). */
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
