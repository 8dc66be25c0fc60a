// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit is not on Maven
// Central).
package com.google.mlkit.vision.barcode;

/** Entry point of barcode scanning. */
public final class BarcodeScanning {
    private BarcodeScanning() {}

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
