/*
 * Shows the mobile signal state as an icon: update takes a MobileUpdater.MobileType, hides the
 * view when there is no SIM, and otherwise makes it visible and picks a signal drawable. Plain
 * levels map to the signal_* images and the *_MOBILE variants map to the signal_inout_* images,
 * each offset by one, so level 1 uses image 2 and level 4 uses image 5, while the two no-signal
 * states use image 0.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.view.viewupdate.IViewUpdate;
import com.ralsadex.joylockscreen.view.viewupdate.MobileUpdater;

public class MobileView extends ImageView implements IViewUpdate<MobileUpdater.MobileType> {

    public MobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MobileView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
    }


    @Override
    public void update(MobileUpdater.MobileType mobileType) {
        LogUtils.d("Moblie", "update -- mobileType = " + mobileType);
        // Any state other than no SIM first restores visibility, so a view hidden by an earlier
        // no-SIM update reappears before its new icon is set; the no-SIM case below is the only
        // path that hides it.
        if (mobileType != MobileUpdater.MobileType.MOBILE_TYPE_NO_SIM) {
            setVisibility(VISIBLE);
        }

        switch (mobileType) {
            case MOBILE_TYPE_NO_SIM:
            {
                setVisibility(GONE);
            }
            break;
            case MOBILE_TYPE_SIM_NO_SIGNAL:
            {
                setImageResource(R.drawable.signal_0);
            }
            break;
            case MOBILE_TYPE_SIM_1: {
                setImageResource(R.drawable.signal_2);
            }
            break;
            case MOBILE_TYPE_SIM_2: {
                setImageResource(R.drawable.signal_3);
            }
            break;
            case MOBILE_TYPE_SIM_3: {
                setImageResource(R.drawable.signal_4);
            }
            break;
            case MOBILE_TYPE_SIM_4: {
                setImageResource(R.drawable.signal_5);
            }
            break;
            case MOBILE_TYPE_SIM_NO_SIGNAL_MOBILE: {
                setImageResource(R.drawable.signal_inout_0);
            }
            break;
            case MOBILE_TYPE_SIM_MOBILE_1: {
                setImageResource(R.drawable.signal_inout_2);
            }
            break;
            case MOBILE_TYPE_SIM_MOBILE_2: {
                setImageResource(R.drawable.signal_inout_3);
            }
            break;
            case MOBILE_TYPE_SIM_MOBILE_3: {
                setImageResource(R.drawable.signal_inout_4);
            }
            break;
            case MOBILE_TYPE_SIM_MOBILE_4: {
                setImageResource(R.drawable.signal_inout_5);
            }
            break;
            // A type not listed here keeps the previous image, but it has still been made visible
            // by the check above.
            default:
                break;
        }
    }
}
