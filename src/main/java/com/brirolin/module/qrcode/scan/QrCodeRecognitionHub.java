package com.brirolin.module.qrcode.scan;

/** Holds the factory of QR code recognisers that the app registers at start. */
public final class QrCodeRecognitionHub {

    public interface Factory {
    }

    private static Factory factory;

    private QrCodeRecognitionHub() {
    }

    /**
     * A later registration replaces an earlier one, and the field is null until then.
     */
    public static void register(Factory value) {
        factory = value;
    }
}
