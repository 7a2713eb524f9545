package app.protocol;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * A SurfaceHolder over a TextureView's SurfaceTexture, so the engine can render into a texture
 * view as into a surface view.
 */
public class TextureHolder implements SurfaceHolder {

    private final SurfaceTexture texture;
    private final Surface surface;
    private final Rect frame;

    public TextureHolder(SurfaceTexture texture, int width, int height) {
        this.texture = texture;
        this.surface = new Surface(texture);
        this.frame = new Rect(0, 0, width, height);
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        frame.set(0, 0, width, height);
        texture.setDefaultBufferSize(width, height);
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return surface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        return frame;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }
}
