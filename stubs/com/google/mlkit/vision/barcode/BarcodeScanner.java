// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit is not on Maven
// Central). Hands on to ZXing (com.google.zxing:core from Maven Central), all formats.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the barcodes in an image off the main thread; the list (empty when there is none) arrives
 * on the main thread.
 */
public final class BarcodeScanner implements Closeable {
    private volatile boolean closed;

    BarcodeScanner() {}

    /** A closed scanner fails every image it is given afterwards. */
    public Task<List<Barcode>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        return Tasks.call(command -> {
            Thread thread = new Thread(command, "barcode-scanning");
            thread.setDaemon(true);
            thread.start();
        }, () -> {
            if (closed) throw new IllegalStateException("The barcode scanner is closed");
            return scan(bitmap);
        });
    }

    @Override
    public void close() {
        closed = true;
    }

    private static List<Barcode> scan(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary, hints);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            String text = result.getText();
            String lower = text.toLowerCase(Locale.ROOT);
            boolean url = lower.startsWith("http://") || lower.startsWith("https://");
            barcodes.add(new Barcode(text, url ? Barcode.TYPE_URL : Barcode.TYPE_TEXT));
        }
        return barcodes;
    }
}
