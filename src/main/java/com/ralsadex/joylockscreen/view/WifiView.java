/*
 * An icon for the Wi-Fi state: levels 0 to 4 show the matching signal drawable, and both OFF and
 * ON hide the view.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;
import com.ralsadex.joylockscreen.view.viewupdate.WifiViewUpdater.WifiState;

/**
 *
 * Description: WiFi视图<br>
 */
public class WifiView extends ImageView implements IViewUpdate<WifiState> {

    public WifiView(Context context) {
        super(context);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(WifiState state) {
        // Visibility is set before the switch, so any state other than OFF and ON shows the view,
        // even one the switch leaves with its previous image.
        if(state != WifiState.WIFI_STATE_OFF && state != WifiState.WIFI_STATE_ON){
            setVisibility(VISIBLE);
        }
        switch (state) {
            case WIFI_STATE_0:
                setImageResource(R.drawable.wifi_0);
                break;
            case WIFI_STATE_1:
                setImageResource(R.drawable.wifi_1);
                break;
            case WIFI_STATE_2:
                setImageResource(R.drawable.wifi_2);
                break;
            case WIFI_STATE_3:
                setImageResource(R.drawable.wifi_3);
                break;
            case WIFI_STATE_4:
                setImageResource(R.drawable.wifi_4);
                break;
            case WIFI_STATE_OFF:
            // ON hides the icon just as OFF does; the icon appears only for a signal level.
            case WIFI_STATE_ON:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
