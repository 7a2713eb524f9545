// Plain stand-in for the native ad network behind HkNativeSdkImpl (not rebuilt): hands back a placeholder native ad.
package stubads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads answer on the main thread with a placeholder ad for the requested placement, once init
 * has been called with an app key. A registered view that is an empty ViewGroup gets the ad's
 * headline; a destroyed ad registers nothing.
 */
public final class PlaceholderAdNetwork {
    private static String appKey;

    public interface Listener {
        void onLoaded(NativeAd ad);

        void onFailed(String reason);
    }

    private PlaceholderAdNetwork() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void loadNativeAd(Context context, final String placementId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || placementId == null) {
                    listener.onFailed(appKey == null ? "not initialised" : "no placement");
                } else {
                    listener.onLoaded(new NativeAd(placementId));
                }
            }
        });
    }

    public static final class NativeAd {
        private final String placementId;
        private boolean destroyed;
        private View registeredView;
        private TextView headline;

        NativeAd(String placementId) {
            this.placementId = placementId;
        }

        public String getHeadline() {
            return "Ad · " + placementId;
        }

        public void registerView(View view) {
            if (destroyed || view == null) {
                return;
            }
            registeredView = view;
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
                headline = new TextView(view.getContext());
                headline.setText(getHeadline());
                headline.setTextColor(Color.BLACK);
                headline.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
                headline.setGravity(Gravity.CENTER);
                headline.setMinHeight(120);
                ((ViewGroup) view).addView(headline, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        /**
         * Takes back the headline added by registerView and forgets the view.
         */
        public void unregisterView() {
            if (registeredView instanceof ViewGroup && headline != null) {
                ((ViewGroup) registeredView).removeView(headline);
            }
            headline = null;
            registeredView = null;
        }

        public void destroy() {
            destroyed = true;
            if (registeredView instanceof ViewGroup) {
                ((ViewGroup) registeredView).removeAllViews();
            }
            registeredView = null;
        }
    }
}
