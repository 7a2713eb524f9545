/*
 * Full-screen overlay that points the user at the share action, shown inside a container passed in
 * by the caller. showGuideAsync builds the overlay off the main thread with createView, then
 * attaches it on the main thread. createView places a share button and fills the background with a
 * blurred copy of the current page's weather backdrop. Tapping the button, or a handler message
 * with what 0, reaches finishGuide, which tears the overlay down once. The context must be a
 * MainActivity, because it is cast to one for page data and for the real share button.
 */
package com.norroro.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norroro.weather.MainActivity;
import com.norroro.weather.R;
import com.norroro.weather.util.BitmapUtils;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.CustomizeUtils;
import com.norroro.weather.util.IconBackgroundUtil;
import com.norroro.weather.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享引导页
 */
public class GuideShareScreen {
	private ViewGroup container;
	private Context context;
	private View guideView;
	private ImageButton shareButton;
	private ImageView bgImage;
	/**
	 * Set by finishGuide so that removal and bitmap recycling happen at most once, even if both
	 * the button and a handler message end the guide.
	 */
	private boolean released = false;
	View rootView;
	Disposable subscription;
	Bitmap backgroundBitmap, shareBitmap;

	/**
	 * Lets other code end the guide by sending a message with what 0. On this path finishGuide
	 * receives false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					finishGuide(false);
					break;
			}
			return false;
		}
	});

	public GuideShareScreen(Context context, ViewGroup container) {
		this.context = context;
		this.container = container;
		this.rootView = rootView;
	}

	/**
	 * Inflates view_guide_share without a parent; attachView adds it later. When the
	 * def_weather_immersion flag is set, the share button's top margin is the status bar height
	 * plus the 12dp base; otherwise it is the 12dp base alone.
	 */
	public View createView() {
		View view = View.inflate(context, R.layout.view_guide_share, null);
		bgImage = (ImageView) view.findViewById(R.id.iv_background);
		shareButton = (ImageButton) view.findViewById(R.id.ib_share);
		RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareButton
				.getLayoutParams();
		if (!CustomizeUtils.getIsdmBoolean(context, "def_weather_immersion")) {
			shareParams.topMargin = CommonUtils.dpToPx(context, 12.0F);
		} else {
			shareParams.topMargin = UIUtils.getStatusBarHeight(context) + CommonUtils.dpToPx(context, 12.0F);
		}
		shareButton.setLayoutParams(shareParams);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide is removed before the click is forwarded to MainActivity's own share
				// button, so the overlay is gone before sharing starts.
				finishGuide(true);
				((MainActivity) context).getShareButton().performClick();
			}
		});
		prepareBackground();
		return view;
	}

	/**
	 * Reads the icon code and temperature of the page at MainActivity.getCurrentIndex and picks
	 * the matching background drawable. It renders that drawable at the size of the activity's
	 * content layout and shows a blurred copy. Both bitmaps stay in fields so removeGuide can
	 * recycle them.
	 */
	private void prepareBackground() {
		MainActivity activity = (MainActivity) context;
		int curPage = MainActivity.getCurrentIndex();
		String iconCode = activity.getIcons().get(curPage);
		int temp = activity.getTemps().get(curPage);
		int backgroundResId = IconBackgroundUtil.getBackgroundResId(iconCode, temp);
		FrameLayout contentLayout = activity.getContentLayout();
		backgroundBitmap = loadScaledDrawable(backgroundResId,
				contentLayout.getWidth(), contentLayout.getHeight());
		shareBitmap = com.ralsadex.joylockscreen.view.BitmapUtils.blurBitmap(context, backgroundBitmap, false);
		bgImage.setImageBitmap(shareBitmap);
	}

	/**
	 * Draws the drawable into a bitmap of exactly the given width and height through
	 * BitmapUtils.drawableToBitmap.
	 */
	private Bitmap loadScaledDrawable(int resId, int width, int height) {
		Resources res = context.getResources();
		Drawable drawable = res.getDrawable(resId);
		return BitmapUtils.drawableToBitmap(drawable, width, height);
	}

	public void finishGuide(boolean force) {
		if (!released) {
			removeGuide();
			released = true;
		}
	}

	/**
	 * The view is built on the Schedulers.io() scheduler and attached on the main thread. If
	 * createView throws, the exception is printed and guideView is emitted as it stands.
	 */
	public void showGuideAsync() {
		Observable.create(new ObservableOnSubscribe<View>() {
			@Override
			public void subscribe(ObservableEmitter<View> e) throws Exception {
				try {
					guideView = createView();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				e.onNext(guideView);
				e.onComplete();
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<View>() {
					@Override
					public void onSubscribe(Disposable d) {
						subscription = d;
					}

					@Override
					public void onNext(View view) {
						attachView(view);
					}

					// Both terminal callbacks only release the subscription; when an error occurs,
					// no view is attached.
					@Override
					public void onError(Throwable e) {
						if (subscription != null && !subscription.isDisposed()) {
							subscription.dispose();
						}
					}

					@Override
					public void onComplete() {
						if (subscription != null && !subscription.isDisposed()) {
							subscription.dispose();
						}

					}
				});
	}

	/**
	 * Returns true whenever the container has any child, not only the guide view.
	 */
	public boolean isShowing() {
		return container.getChildCount() > 0;
	}

	private void attachView(View v) {
		container.addView(v);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Reached only through finishGuide. Disposing the subscription stops a build that is still
	 * running from delivering its view after removal.
	 */
	private void removeGuide() {
		container.setVisibility(View.GONE);
		container.removeAllViews();
		recycleBitmap(backgroundBitmap);
		recycleBitmap(shareBitmap);
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
