package com.tg.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.tg.data.http.entity.AVFrames;

/**
 * MJPEG: each frame is a JPEG, decoded with BitmapFactory and drawn over the whole TextureView.
 */
public class MjpegVideoDecoder extends VideoDecoder {
    private volatile TextureView textureView;

    @Override
    public void initMediaSync(TextureView textureView, int codec) {
        this.textureView = textureView;
    }

    @Override
    protected void decode(AVFrames frames) {
        TextureView view = textureView;
        Bitmap bitmap = BitmapFactory.decodeByteArray(frames.getData(), 0, frames.getData().length);
        if (view == null || bitmap == null) {
            return;
        }
        Canvas canvas = view.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            view.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    protected void release() {
        textureView = null;
    }
}
