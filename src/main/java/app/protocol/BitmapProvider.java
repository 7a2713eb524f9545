package app.protocol;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static images for the lock screen: the picture of the loaded image resource, and images the
 * app packages under assets.
 */
public class BitmapProvider {

    private final ResourceManager resources;

    public BitmapProvider(ResourceManager resources) {
        this.resources = resources;
    }

    /** The loaded resource's picture when it is an image, else null. */
    public Bitmap getLockBitmap() {
        if (resources == null || resources.getType() != LockScreenHost.ResType.image) {
            return null;
        }
        return BitmapUtils2.loadBitmap(resources.getPath());
    }

    /** A packaged asset image, or null when the app does not ship it. */
    public Bitmap loadBitmap(String assetPath) {
        InputStream in = null;
        try {
            in = LockScreenController.getAppContext().getAssets().open(assetPath);
            return BitmapUtils2.decodeBitmap(in, assetPath);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
