// Stand-in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions (ML Kit is not
// on Maven Central).
package com.google.mlkit.vision.text.latin;

/** Options for Latin-script text recognition (the stand-in reads English with Tesseract). */
public final class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {}
}
