/*
 * Shows a blurred weather background behind a preview of a share image, then lets the user share
 * or dismiss it. The image is either a capture of MainActivity's content layout or a card stacked
 * from the scrolling weather view, weather-matched drawables, the footer and a QR panel. It is
 * built in an RxJava Observable on the main thread, passed to BitmapUtils.saveShareImage and shown
 * in the centre view. imageReady holds the share button back until that stream ends, and cancel or
 * destroy disposes the stream and recycles the bitmap fields.
 */
package com.norroro.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.util.BitmapUtils;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.LogUtils;
import com.norroro.weather.util.ShareUtils;
import com.norroro.weather.util.UIUtils;
import com.norroro.weather.view.VerticalSlidingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareFragment extends Fragment implements View.OnClickListener, FragmentBackHandler {
    /**
     * Values for the "share" argument: SCREEN captures the whole content layout, CARD composes the
     * full weather card, and CARD is the fallback.
     */
    public static int SHARE_TYPE_SCREEN = 0;
    public static int SHARE_TYPE_CARD = 1;
    private ImageView backgroundView;
    private ImageView centerImageView;
    private Button shareButton;
    private Button cancelButton;
    private Activity activity;
    /**
     * False while a share image is being built. Both terminal callbacks set it true, and the share
     * button does nothing until then.
     */
    private boolean imageReady = false;
    private ProgressBar progressBar;
    /**
     * Assigned in onSubscribe and disposed on completion, error, cancel and onDestroy, each time
     * only if not already disposed.
     */
    Disposable disposable;
    private int shareType = SHARE_TYPE_CARD;
    private String logTag = "ShareFragment";

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, and the share paths further cast it to MainActivity.
        activity = (Activity) context;

    }

    /**
     * Stores the type under "share", which onCreateView reads back with SHARE_TYPE_CARD as the
     * default.
     */
    public static ShareFragment newInstance(int shareType) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putInt("share", shareType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        // getArguments is non-null only when arguments were set, as newInstance does, and an
        // absent key yields the card type.
        shareType = getArguments().getInt("share", SHARE_TYPE_CARD);
        LogUtils.logInfo(logTag, "share type = %d", shareType);
        // initViews must run before setupShare, which uses the views and the preview size set
        // there.
        initViews(view);
        setupShare();
        return view;
    }

    private void initViews(View view) {
        backgroundView = view.findViewById(R.id.iv_background);
        centerImageView = view.findViewById(R.id.iv_center);
        shareButton = view.findViewById(R.id.bt_share);
        cancelButton = view.findViewById(R.id.bt_cancel);
        progressBar = view.findViewById(R.id.progressBar2);
        adjustLayoutParams(shareType);
    }

    private void setupShare() {
        loadShareBitmapAsync(shareType);
        //show background
        showBackgroundImage();
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Height is always 318 dp. Width is 178 dp for the screen type and 108 dp for the card, and
     * any other type keeps the layout's width. The cast sees those changes because getLayoutParams
     * returns the same object, which must be RelativeLayout params. The top margin is 48 dp, plus
     * the status-bar height when "def_weather_immersion" is on.
     */
    private void adjustLayoutParams(int shareType) {
        ViewGroup.LayoutParams layoutParams = centerImageView.getLayoutParams();
        layoutParams.height = CommonUtils.dpToPx(activity, 318f);
        if (shareType == SHARE_TYPE_SCREEN) {
            layoutParams.width = CommonUtils.dpToPx(activity, 178f);
        } else if (shareType == SHARE_TYPE_CARD) {
            layoutParams.width = CommonUtils.dpToPx(activity, 108f);
        }
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) centerImageView.getLayoutParams();
        if (!CustomizeUtils.getIsdmBoolean(activity, "def_weather_immersion")) {
            rlp.topMargin = CommonUtils.dpToPx(activity, 48f);
        } else {
            rlp.topMargin = UIUtils.getStatusBarHeight(activity) + CommonUtils.dpToPx(activity, 48f);
        }
        centerImageView.setLayoutParams(rlp);
    }

    /**
     * Both subscribeOn and observeOn use the main thread, so capturing, composing and saving run
     * there synchronously during subscribe. imageReady is reset first, so a new build blocks
     * sharing.
     */
    private void loadShareBitmapAsync(final int shareType) {
        imageReady = false;
        Toast.makeText(activity, activity.getResources().getString(R.string.is_sharing), Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // Failures while capturing, composing or saving are caught and printed, so the
                // stream still completes. onNext fires only if a bitmap exists.
                try {
                    if (shareType == SHARE_TYPE_SCREEN) {
                        MainActivity activity = (MainActivity) ShareFragment.this.activity;

                        // The screen type captures the content layout at the full screen width and
                        // height.
                        sharedBitmap = BitmapUtils.captureView(activity.getContentLayout(),
                                UIUtils.getScreenWidth(ShareFragment.this.activity),
                                UIUtils.getScreenHeight(ShareFragment.this.activity));
                    } else if (shareType == SHARE_TYPE_CARD) {
                        sharedBitmap = composeWeatherBitmap();
                    }
                    BitmapUtils.saveShareImage(ShareFragment.this.activity, sharedBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (sharedBitmap != null) {
                    e.onNext(sharedBitmap);
                }
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onNext(Bitmap value) {
                setCenterBitmap(value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void setCenterBitmap(Bitmap bitmap) {
                centerImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                // Both terminal paths mark the image ready and hide the progress bar, so sharing
                // is enabled even after a failure.
                imageReady = true;
                progressBar.setVisibility(View.GONE);
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                imageReady = true;
                progressBar.setVisibility(View.GONE);
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });

    }

    /**
     * Held as fields so recycleBitmaps can free them on cancel or destroy.
     */
    Bitmap backgroundBitmap;
    Bitmap blurredBackgroundBitmap;
    Bitmap sharedBitmap;//final result bitmap
    //compose result bitmap
    Bitmap topBackgroundBitmap;
    Bitmap foregroundBitmap;
    Bitmap bottomBitmap;
    Bitmap qrCodeBitmap;
    Bitmap scrollContentBitmap;
    Bitmap extraBitmap;

    /**
     * Reads the current city's icon text and temperature. Rain or thunder backgrounds pair with
     * the rain foreground, and frost or snow backgrounds with the snow foreground. Every other
     * background gets a temperature-based foreground from IconBackgroundUtil.
     */
    private Bitmap composeWeatherBitmap() {
        MainActivity mainActivity = (MainActivity) activity;
        FrameLayout frameLayout = mainActivity.getContentLayout();
        VerticalSlidingView verticalSlidingView = mainActivity.getSlidingView();
        View footerView = mainActivity.getFooterView();
        int managerId = MainActivity.getCurrentIndex();
        String iconText = (String) mainActivity.getIcons().get(managerId);
        int iconValue = (int) mainActivity.getTemps().get(managerId);

        int topDrawableId = IconBackgroundUtil.getBackgroundResId(iconText, iconValue);
        int foregroundDrawableId = topDrawableId == R.drawable.background_rain || topDrawableId == R.drawable.background_thunder ?
                R.drawable.foreground_rain : (topDrawableId == R.drawable.background_frost || topDrawableId == R.drawable.background_snow ?
                R.drawable.foreground_snow : IconBackgroundUtil.getForegroundResId(iconValue));


        //scrollContent
        scrollContentBitmap = BitmapUtils.captureView(verticalSlidingView, verticalSlidingView.getWidth(), verticalSlidingView.getmTotalHeight());
        //topBackgroundBitmap
        topBackgroundBitmap = loadDrawableBitmap(topDrawableId, frameLayout.getWidth(), frameLayout.getHeight());
        //foregroundBitmap
        foregroundBitmap = loadDrawableBitmap(foregroundDrawableId, frameLayout.getWidth(), verticalSlidingView.getmTotalHeight() - frameLayout.getHeight());
        //bottomBitmap
        bottomBitmap = BitmapUtils.captureView(footerView, footerView.getWidth(), footerView.getHeight());
        //QR-code
        qrCodeBitmap = buildQrBitmap();

        // The foreground is as tall as the scroll content minus the content layout. With a 1920 px
        // layout and 3000 px total, the top background covers 0 to 1920 and the foreground covers
        // 1920 to 3000, together spanning the whole sliding-view capture.
        return stackBitmaps(scrollContentBitmap, topBackgroundBitmap, foregroundBitmap, bottomBitmap, qrCodeBitmap);
    }

    /**
     * The result is the scroll-content width by its height plus the QR height, for example 3000 +
     * 360 = 3360 px. Layers are drawn in order: the background, the foreground below it, the
     * footer flush with the scroll content's bottom, the scroll content over all three, and then
     * the QR panel at 1920 + 1080 = 3000.
     */
    private Bitmap stackBitmaps(Bitmap scrollContentBitmap, Bitmap topBackgroundBitmap, Bitmap foregroundBitmap, Bitmap bottomBitmap, Bitmap qrCodeBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(scrollContentBitmap.getWidth(), scrollContentBitmap.getHeight() +
                qrCodeBitmap.getHeight(), scrollContentBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        //draw background
        canvas.drawBitmap(topBackgroundBitmap, 0, 0, null);
        //draw foreground
        canvas.drawBitmap(foregroundBitmap, 0, topBackgroundBitmap.getHeight(), null);
        //draw bottom bitmap
        canvas.drawBitmap(bottomBitmap, 0, scrollContentBitmap.getHeight() - bottomBitmap.getHeight(), null);
        //draw scrollContent
        canvas.drawBitmap(scrollContentBitmap, 0, 0, null);
        //draw Qr-code
        canvas.drawBitmap(qrCodeBitmap, 0, topBackgroundBitmap.getHeight() + foregroundBitmap.getHeight(), null);
        return resultBitmap;
    }

    /**
     * Lays the QR layout out off-screen at exactly screen width by 120 dp and returns its drawing
     * cache.
     */
    private Bitmap buildQrBitmap() {
        View qrView = LayoutInflater.from(activity).inflate(R.layout.view_qr, null);
        qrView.setDrawingCacheEnabled(true);
        qrView.measure(View.MeasureSpec.makeMeasureSpec(
                UIUtils.getScreenWidth(activity), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(activity,120f), View.MeasureSpec.EXACTLY));
        qrView.layout(0, 0,
                qrView.getMeasuredWidth(), qrView.getMeasuredHeight());
        qrView.buildDrawingCache();
        return qrView.getDrawingCache();
    }

    /**
     * Hands the activity's drawable and the target pixel size to BitmapUtils.drawableToBitmap;
     * Activity.getDrawable needs API 21 or later.
     */
    private Bitmap loadDrawableBitmap(int drawableId, int width, int height) {
        return BitmapUtils.drawableToBitmap(activity.getDrawable(drawableId), width, height);
    }

    /**
     * Uses the same background drawable as the card's top layer, sized to the content layout, and
     * blurs it with the lock-screen library's BitmapUtils. The source and the blurred copy are
     * both kept so they can be recycled.
     */
    private void showBackgroundImage() {
        MainActivity mainActivity = (MainActivity) activity;
        int managerId = MainActivity.getCurrentIndex();
        String iconText = (String) mainActivity.getIcons().get(managerId);
        int iconValue = (int) mainActivity.getTemps().get(managerId);

        int id = IconBackgroundUtil.getBackgroundResId(iconText, iconValue);
        FrameLayout frameLayout = mainActivity.getContentLayout();
        backgroundBitmap = loadDrawableBitmap(id, frameLayout.getWidth(), frameLayout.getHeight());

        blurredBackgroundBitmap = com.ralsadex.joylockscreen.view.BitmapUtils.blurBitmap(activity, backgroundBitmap, false);
        backgroundView.setImageBitmap(blurredBackgroundBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the share stream before the bitmap fields are recycled.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        recycleBitmaps();
    }
    /**
     * Null-tolerant, since fields stay null when their build path never ran, such as the card
     * layers for a screen share.
     */
    private void recycleBitmap(Bitmap bitmap){
       if(bitmap != null){
           bitmap.recycle();
       }
    }
    private void recycleBitmaps() {
        recycleBitmap(backgroundBitmap);
        recycleBitmap(blurredBackgroundBitmap);
        recycleBitmap(sharedBitmap);//final result bitmap
        //compose result bitmap
        recycleBitmap(topBackgroundBitmap);
        recycleBitmap(foregroundBitmap);
        recycleBitmap(bottomBitmap);
        recycleBitmap(qrCodeBitmap);
        recycleBitmap(scrollContentBitmap);
        recycleBitmap(extraBitmap);
    }


    @Override
    public void onClick(View v) {
        // Clicks from other views fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.bt_share:
                if (imageReady) {
                    // Shares share.jpg from the external cache directory along with the welcome
                    // text.
                    ShareUtils.shareImage(activity, activity.getExternalCacheDir() + File.separator + "share.jpg",
                            activity.getResources().getString(R.string.weather_welcome_info));
                }
                break;
            case R.id.bt_cancel:
                // Cancel stops any pending build, frees the bitmaps, then pops this fragment off
                // the back stack.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                recycleBitmaps();//release memory
                //finish self
                getFragmentManager().popBackStack();
                break;
        }
    }
}
