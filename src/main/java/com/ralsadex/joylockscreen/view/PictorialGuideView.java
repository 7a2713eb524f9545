/*
 * Guide screen built by CustomLayout from layout_pictorial_guide, offering an open button and a
 * back arrow. initViews looks up both controls and initListeners attaches their click handlers, so
 * initViews has to run first or initListeners dereferences null fields. Open resets the pictorial
 * state through AppUtil, tells the pictorial listener to update and then asks the exit listener to
 * close this view; back only asks it to close. Both listeners are optional and are skipped when
 * null.
 */
package com.ralsadex.joylockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.utils.AppUtil;
import com.ralsadex.joylockscreen.view.lock.IViewExitListener;
import com.ralsadex.joylockscreen.view.pictorial.IPictorialListener;

public class PictorialGuideView extends CustomLayout {
    private Button openButton;
    private IViewExitListener exitListener;
    private IPictorialListener pictorialListener;
    private ImageView backButton;

    public PictorialGuideView(Context context) {
        super(context);
    }

    public PictorialGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictorialGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void initListeners() {
        // The order matters: the state is reset before the listener is told to update, and the
        // view asks to exit last.
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.resetPictorialState();
                if (pictorialListener != null) {
                    pictorialListener.onPictorialUpdate();
                }
                if (null != exitListener) {
                    exitListener.onViewExit(PictorialGuideView.this);
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != exitListener) {
                    exitListener.onViewExit(PictorialGuideView.this);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        openButton = (Button) findViewById(R.id.btn_open_pictorial);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pictorial_guide;
    }

    /**
     * Either setter may be left unset; each click handler checks its listener for null before
     * calling it.
     */
    public void setViewExitListener(IViewExitListener exitListener) {
        this.exitListener = exitListener;
    }
    public void setPictorialListener(IPictorialListener pictorialListener){
        this.pictorialListener = pictorialListener;
    }

}
