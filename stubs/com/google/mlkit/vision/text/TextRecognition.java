// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition (ML Kit is not on Maven
// Central).
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/** Entry point of text recognition. */
public final class TextRecognition {
    private TextRecognition() {}

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer();
    }
}
