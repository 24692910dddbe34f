package com.brirolin.module.qrcode.scan;

/** The app's QR code recogniser factory; the scanning views decode with ZXing themselves. */
public class QrCodeRecognitionFactoryImpl implements QrCodeRecognitionHub.Factory {
}
