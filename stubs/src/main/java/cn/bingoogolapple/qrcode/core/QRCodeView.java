// Stand-in for the QR-code scanner library's camera view (on no registry served here). There is no camera:
// the host feeds preview frames through onPreviewFrame, and while spotting each decoded text goes to the delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean previewing;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        previewing = true;
    }

    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
    }

    public void stopCamera() {
        spotting = false;
        previewing = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** No torch on this stand-in. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /** A preview frame (NV21) from the camera host; decoded only while spotting. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || !spotting || delegate == null) return;
        String result = processData(data, width, height);
        if (result != null) delegate.onScanQRCodeSuccess(result);
    }

    protected abstract String processData(byte[] data, int width, int height);
}
