// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizer (ML Kit is not on Maven
// Central). Hands on to Tesseract's command line (Debian packages tesseract-ocr and
// tesseract-ocr-eng; the "tesseract" program must be on the PATH).
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Recognises the text of an image off the main thread; the result arrives on the main thread. */
public final class TextRecognizer implements Closeable {
    private volatile boolean closed;

    TextRecognizer() {}

    /** A closed recognizer fails every image it is given afterwards. */
    public Task<Text> process(InputImage image) {
        return Tasks.call(command -> {
            Thread thread = new Thread(command, "text-recognition");
            thread.setDaemon(true);
            thread.start();
        }, () -> {
            if (closed) throw new IllegalStateException("The text recognizer is closed");
            return parse(runTesseract(upright(image)));
        });
    }

    @Override
    public void close() {
        closed = true;
    }

    /** The picture turned by its rotation so that it is upright. */
    private static Bitmap upright(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(image.getRotationDegrees());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to a temporary PNG and returns what "tesseract <png> stdout" prints. */
    private static String runTesseract(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot encode the image as PNG");
                }
            }
            ProcessBuilder builder = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout");
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process process = builder.start();
            String output;
            try (InputStream in = process.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                output = bytes.toString(StandardCharsets.UTF_8.name());
            }
            int status = process.waitFor();
            if (status != 0) throw new IOException("tesseract exited with status " + status);
            return output;
        } finally {
            png.delete();
        }
    }

    /** Blocks are separated by blank lines; each non-blank line is a line of its block. */
    private static Text parse(String output) {
        List<Text.TextBlock> blocks = new ArrayList<>();
        List<Text.Line> lines = new ArrayList<>();
        for (String raw : output.replace("\f", "").split("\\r?\\n")) {
            String line = raw.trim();
            if (!line.isEmpty()) {
                lines.add(new Text.Line(line));
            } else if (!lines.isEmpty()) {
                blocks.add(new Text.TextBlock(lines));
                lines = new ArrayList<>();
            }
        }
        if (!lines.isEmpty()) blocks.add(new Text.TextBlock(lines));
        return new Text(blocks);
    }
}
