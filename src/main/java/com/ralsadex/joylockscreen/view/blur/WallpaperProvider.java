/*
 * Decodes the selected wallpaper into a full bitmap, a quarter-scale copy and a blur of that copy.
 * The source is a bundled resource named by the stored path, an image file at that path, or the
 * default drawable. Every updateWallpaper2 call, whether from start(), an event or
 * validateCurrentPath(), queues the same decode on one worker thread, so decodes run one at a time
 * in request order. The worker sets the bitmap fields, posting onWallpaperChanged once the full
 * bitmap is set and onBlurChanged at the end, to the main thread, where listeners read the results
 * through the getters.
 */
package com.ralsadex.joylockscreen.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.joylockscreen.LockApplication;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.common.eventbus.Subscriber;
import com.ralsadex.joylockscreen.settings.wallpaper.WallpaperEvent;
import com.ralsadex.joylockscreen.utils.AndroidUtil;
import com.ralsadex.joylockscreen.utils.FileUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.PermissionsUtil;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.view.BitmapUtils;
import com.ralsadex.joylockscreen.view.wallpaper.AppWallpaperInfo;
import com.ralsadex.joylockscreen.wallpaper.dao.PictorialDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that decodes the current wallpaper on one worker thread. It keeps a full, a small and a
 * blurred bitmap, and notifies weakly held listeners on the main thread.
 */
public class WallpaperProvider implements Subscriber<WallpaperEvent> {

	private Context context;
	private Bitmap wallpaper;
	private Bitmap wallpaperBlue;
	private Bitmap smallWallpaper;
	/**
	 * Radius of the last blur, used only as the cache key in getBlurredWallpaper; starts at 0.
	 */
	private float blurRadius;
	/**
	 * True when the last decode fell back to the default drawable; validateCurrentPath then skips
	 * its file-existence check.
	 */
	private boolean usingDefault;

	private Handler handler;
	/**
	 * A single worker thread means overlapping requests wait in line instead of writing the bitmap
	 * fields at the same time.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Held weakly so an unremoved listener can still be collected; cleared references stay in the
	 * list and are skipped when notifying.
	 */
	private List<WeakReference<IWallpaperChange>> listeners = new ArrayList<WeakReference<IWallpaperChange>>(
			2);

	private static class WallpaperProviderProduce {
		private static final WallpaperProvider instance = new WallpaperProvider();
	}

	private WallpaperProvider() {
		handler = new Handler(Looper.getMainLooper());
		context = LockApplication.getContext();
	}

	public static WallpaperProvider getInstance() {
		return WallpaperProviderProduce.instance;
	}

	@Override
	public void onEvent(WallpaperEvent arg0) {
		updateWallpaper2();
	}
    
	public void start() {
		updateWallpaper2();
		EventbusCenter.getInstance().register(WallpaperEvent.class, this);
	}

	public void updateWallpaper2() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				String path = SpUtils.getCurrentPath(LockApplication.getContext());
				LogUtils.debug("0930", "updateWallpaper(),path=" + path);
				if(path != null){
					// Bundled wallpapers are stored by name, not by file path; valueOf maps that
					// name and throws IllegalArgumentException for an unknown one.
					if(path.startsWith(AppWallpaperInfo.getNameHeader())){
						AppWallpaperInfo appWallpapweInfo = null;
						try {
							appWallpapweInfo = AppWallpaperInfo.valueOf(path);
						} catch (IllegalArgumentException e) {
							// An unknown name falls back to the default wallpaper below.
							wallpaper = null;
						}
						if(appWallpapweInfo != null){
							int index = appWallpapweInfo.getResId();
							wallpaper = BitmapFactory.decodeResource(
									context.getResources(), index);
							LogUtils.debug("0930", "appWallpapweInfo!=null,wallpaper="+wallpaper);
							notifyWallpaperChanged();
							 // Sample size 4 decodes a quarter of each dimension, and this small
							 // copy is the only input the blur uses.
							 options.inSampleSize=4;
							 smallWallpaper = BitmapFactory.decodeResource(
											context.getResources(), index,options);
						}
						
					}else{
						try {
							boolean hasReadStoragePermission = PermissionsUtil.hasStoragePermission(context);
							LogUtils.debug("0930", "hasReadStoragePermission="+hasReadStoragePermission);
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, options);
							options.inJustDecodeBounds = false;
							// Downsamples only when the image exceeds the screen in both
							// dimensions, taking the smaller rounded ratio. Example: a 2400x4000
							// file on a 1080x1920 screen gives ratios round(2.22)=2 and
							// round(2.08)=2, so sample size 2. A 1500x2500 file gives a width
							// ratio of 1 and is decoded at full size.
							if (options.outWidth > AndroidUtil.getScreenWidth() && options.outHeight > AndroidUtil.getScreenHeight()){
								int heightRatio = Math.round((float) options.outHeight / (float) AndroidUtil.getScreenHeight());
								int widthRatio = Math.round((float) options.outWidth / (float) AndroidUtil.getScreenWidth());
								if (heightRatio > 1 && widthRatio > 1) {
									options.inSampleSize = heightRatio <= widthRatio ? heightRatio
											: widthRatio;
									wallpaper = BitmapFactory.decodeFile(path,
											options);
									notifyWallpaperChanged();
									 options.inSampleSize=options.inSampleSize*4;
								} else {
									wallpaper = BitmapFactory.decodeFile(path);
									notifyWallpaperChanged();
								}
							} else {
								wallpaper = BitmapFactory.decodeFile(path);
								notifyWallpaperChanged();
							}
							 // Whichever branch ran above, the small copy is decoded at sample
							 // size 4 of the source.
							 options.inSampleSize=4;
							 smallWallpaper = BitmapFactory.decodeFile(path,options);
						
						} catch (Exception exception) {
							exception.printStackTrace();
							LogUtils.debug("0930", "storage:" + Log.getStackTraceString(exception));
						}
					
					}
					
					LogUtils.debug("0930", "updateWallpaper(),wallpaper="+wallpaper);
				} else {
					wallpaper = null;
				}
				if (wallpaper == null) {
					LogUtils.debug("0930", "wallpaper is null");
					wallpaper = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.default_wallpaper);
					notifyWallpaperChanged();
					options.inSampleSize=4;
					smallWallpaper = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.default_wallpaper,options);
					usingDefault = true;
				}else{
					usingDefault = false;
				}
				try {
					// Forces a fresh blur; if it throws, the full wallpaper stands in unless a
					// blurred bitmap from an earlier decode is still set.
					wallpaperBlue = getBlurredWallpaper(18f, true);
				} catch (Exception e) {
					if (wallpaperBlue == null) {
						wallpaperBlue = wallpaper;
					}
				}
			
            	LogUtils.debug("0930", "wallpaperBlue="+wallpaperBlue);
				// Posted on the same handler after any onWallpaperChanged from this run, so
				// listeners receive the two callbacks in that order.
				notifyBlurChanged();
				
			}
		});
	}

	/**
	 * Duplicates are not filtered, so adding a listener twice makes it receive each callback
	 * twice.
	 */
	public void addListener(IWallpaperChange listener) {
		if (listener != null) {
			listeners.add(new WeakReference<IWallpaperChange>(listener));
		}
	}

	/**
	 * Removes every entry whose referent equals the listener; entries whose referent was collected
	 * stay.
	 */
	public void removeListener(IWallpaperChange listener) {
		if (!listeners.isEmpty()) {
			Iterator<WeakReference<IWallpaperChange>> iterator = listeners
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<IWallpaperChange> weakreference = iterator.next();
				IWallpaperChange iwallpaperchange = weakreference.get();
				if (iwallpaperchange != null && iwallpaperchange.equals(listener)) {
					iterator.remove();
				}
			}
		}
	}

	private void notifyWallpaperChanged() {
		LogUtils.debug("0930", "notifyWallpaperChange");
		handler.post(new Runnable() {
			@Override
			public void run() {
						Iterator<WeakReference<IWallpaperChange>>	iterator = listeners.iterator();
						while(iterator.hasNext()){
							WeakReference<IWallpaperChange> ref = iterator.next();						
							IWallpaperChange listenerContainer = ref.get();
							if (listenerContainer != null) {
								listenerContainer.onWallpaperChanged();
							}
						}
			}
		});
	}

	private void notifyBlurChanged() {
		LogUtils.debug("0930", "notifyBlurChange");
		handler.post(new Runnable() {
			@Override
			public void run() {
					Iterator<WeakReference<IWallpaperChange>>	iterator = listeners.iterator();
					while(iterator.hasNext()){
						WeakReference<IWallpaperChange> ref = iterator.next();
						IWallpaperChange listenerContainer = ref.get();
					if (listenerContainer != null) {
						listenerContainer.onBlurChanged();
					}
				}
			}
		});
	}

	public Bitmap getWallpaper() {
		return wallpaper;
	}

	public Bitmap getBlurredWallpaper(float mosaicRadius, boolean forceRedraw) {
		Bitmap bitmap;
		// A cache hit needs all three: no forced redraw, the same radius as last time and an
		// existing blurred bitmap.
		if (!forceRedraw && mosaicRadius == blurRadius && wallpaperBlue != null) {
			bitmap = wallpaperBlue;
		} else {
			if(smallWallpaper != null){
			// The radius is not passed to the blur; it is only recorded for later cache checks.
			wallpaperBlue =	BitmapUtils.blurBitmap(context,smallWallpaper,false);
						blurRadius = mosaicRadius;
			}
			
			// Without a small copy, this returns the previous blur or else the full wallpaper,
			// which is null before the first decode finishes.
			bitmap = wallpaperBlue != null ? wallpaperBlue : wallpaper;
		}
		return bitmap;
	}

	public Bitmap getBlurredWallpaper(float mosaicRadius) {
		return getBlurredWallpaper(mosaicRadius, false);
	}

	/**
	 * 校验当前正在使用的图片路径是否为可用图片 由于某些原因（比如删除图片等）可能使保存的图片（使用中的图片）不再可用 这里需要进行校验
	 * 若不可用 设置为可用图片
	 */
	public void validateCurrentPath() {

		// Both repairs, for an empty path or a missing file, reload the pictorial data and then
		// queue a decode that reads the path again.
		if (TextUtils.isEmpty(SpUtils.getCurrentPath(LockApplication.getContext()))) {
			LogUtils.error("ylk", "CurrentPath is empty!");
			PictorialDataManager.getInstance().reload();

			updateWallpaper2();

		} else if (!usingDefault && !FileUtil.isFileExists(SpUtils.getCurrentPath(LockApplication.getContext()))) {
			LogUtils.error("ylk", "CurrentFile is not Exist!");
			PictorialDataManager.getInstance().reload();
			updateWallpaper2();
		}
	}
}
