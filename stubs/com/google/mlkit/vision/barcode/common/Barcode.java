// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode (ML Kit is not on Maven
// Central).
package com.google.mlkit.vision.barcode.common;

/** A decoded barcode: its text and what kind of value it holds. */
public final class Barcode {
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;

    private final String rawValue;
    private final int valueType;

    public Barcode(String rawValue, int valueType) {
        this.rawValue = rawValue;
        this.valueType = valueType;
    }

    public String getRawValue() {
        return rawValue;
    }

    public int getValueType() {
        return valueType;
    }
}
