/*
 * Fetches fresh pictorial items through the SDK facade and merges them into the manager's lists.
 * requestData registers a listener with the facade and then asks it for contents. The listener
 * stamps each received item and passes the batch to syncListData. syncListData removes duplicates
 * through a memory or local state, keeps at most the last 24 items, resolves cache paths and
 * records the IDs in preferences. Items whose image file exists are then appended to the manager's
 * list, announced to change listeners and saved to the database.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.utils.CollectionUtil;
import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;
import com.ralsadex.joylockscreen.wallpaper.sdk.IPictorialDataListener;
import com.ralsadex.joylockscreen.wallpaper.sdk.PictorialSdkFacede;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求
 * 获取数据
 */

public class NetWorkHandlerRequest extends HandlerRequest {

	private final String logTag = "ylk";
	/**
	 * Set to true once a fetch has started, and set back to false by both the success and the
	 * error callback.
	 */
	private boolean requesting = false;

	private IPictorialDataListener listener;
	/**
	 * Created on the first sync and kept afterwards; its state is chosen again on every sync.
	 */
	PictorialDataStateContext stateContext;

	@Override
	public void requestData(final PictorialDataManager dataManager) {
		LogUtils.error(logTag, "requestData: NetWorkHandlerRequest");
		registerDataListener(dataManager);
		// The listener is registered before the fetch starts, so a result the facade delivers is
		// handed to it.
		PictorialSdkFacede.obtainContents();
		requesting = true;
	}

	protected void registerDataListener(final PictorialDataManager dataManager) {
		// The listener is built once and reused, and it captures the dataManager of the first
		// call, so later results are always synced into that manager.
		if (listener == null) {
			listener = new IPictorialDataListener() {
				/**
				 * 请求网络新数据结束
				 */
				@Override
				public void onDataReceived(List<PictorialData> datas) {

					LogUtils.error(logTag, "NetWorkHandlerRequest obtionDataSuccess(): datas.size()=" + datas.size());
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).isCollected = false;
						// Each item gets the current time plus its index, so a batch has distinct,
						// increasing stamps: three items at 1000 get "1000", "1001" and "1002".
						datas.get(i).downloadTime = String.valueOf(System.currentTimeMillis() + i);
					}
					syncListData(datas, dataManager);
					requesting = false;
					// syncListData changes datas in place, so this check sees only the items left
					// after duplicate removal, trimming and missing-file removal; the flag is only
					// ever switched on here.
					if (!SpUtils.isPictorialDisplay() && !CollectionUtil.isEmpty(datas)) {
						SpUtils.setPictorialDisplay(true);
					}
				}

				/**
				 *数据获取失败
				 */
				@Override
				public void onDataError(int errorCode) {
					LogUtils.error(logTag, "NetWorkHandlerRequest ObtionDataFailed(): errorCode=" + errorCode);
					requesting = false;
				}
			};
		}

		// Registration runs on every call, even when the listener already existed.
		PictorialSdkFacede.addDataListener(listener);
	}



	@Override
	public void requestCollectionData(final PictorialDataManager dataManager) {

	}

	private void syncListData(List<PictorialData> datas, PictorialDataManager manager) {
		List<PictorialData> mList = manager.getDataList();

		if(stateContext==null){
			stateContext = new PictorialDataStateContext(manager);
		}
		LogUtils.debug("WallpaperData", "去重前 syncListData datas.size()" + datas.size() + ",mList.size()=" + mList.size());
		// A non-empty in-memory list selects the memory state; otherwise the local state handles
		// duplicate removal and updates.
		if (mList.size() > 0) {
			//缓存还存在
			LogUtils.debug("WallpaperData", "mList缓存还存在");
			stateContext.setState(IPictorialDataState.MemoryState);
		} else {
			LogUtils.debug("WallpaperData", "mList缓存已不存在");
			stateContext.setState(IPictorialDataState.LocalState);
		}
		stateContext.removeDuplicate(datas);
		// 最多保留最后 24 条
		if (datas.size() > 24) {
			// The oldest items at the front are dropped: with 30 items, indexes 0 to 5 are cleared
			// and the last 24 remain.
			datas.subList(0, datas.size() - 24).clear();
			LogUtils.debug("WallpaperData", "超过最大更新数，去除前面的请求数据 datas.size()=" + datas.size());
		}


		if (datas.size() <= 0) {
			LogUtils.debug("ylk", "syncListData: 无网络新数据");
			return;
		} else {
			LogUtils.debug("ylk", "有网络新数据 datas.size()=" + datas.size());
		}

		//添加到列表
		stateContext.updateData(datas);


		//筛选出不存在的图片
		List<PictorialData> rmList = new ArrayList<>();
		for (PictorialData pictorialData : datas) {
			// Paths are prefixed with the cache directory in place, so "a.jpg" becomes
			// cacheDir/a.jpg; only the static image is checked for existence, not the thumbnail.
			pictorialData.staticX.path = PictorialSdkFacede.getCachePath() + File.separatorChar + pictorialData.staticX.path;
			pictorialData.thumbnail.path = PictorialSdkFacede.getCachePath() + File.separatorChar + pictorialData.thumbnail.path;
			File file1 = new File(pictorialData.staticX.path);
			//处理文件不存在的情况
			if (!file1.exists()) {
				rmList.add(pictorialData);
			}
		}


		// IDs are added before items with missing files are removed, so the stored list also gets
		// those IDs; the contains check keeps it free of duplicates.
		List<String> listid = SpUtils.loadList("pictorial_id_list", String.class);
		for (PictorialData pictorialData : datas) {
			if (!listid.contains(pictorialData.getPicID())) {
				listid.add(pictorialData.getPicID());
			}
		}

		SpUtils.saveList("pictorial_id_list", listid);
		datas.removeAll(rmList);
		LogUtils.debug("WallpaperData", "mList.addAll(datas)---> mList.size()=" + mList.size() + ",datas.size()=" + datas.size());

		if (datas.size() <= 0) {
			LogUtils.debug("WallpaperData", "没有网络新数据...");
			return;
		}
		// Items are appended to the manager's live list before notifying, so the copies handed out
		// below already include them.
		mList.addAll(datas);

		List<OnDataChangeListener> onDataChangeListenerList = manager.getDataChangeListeners();
		//通知监听器 数据获取完了
		for (OnDataChangeListener onDataChangeListener : onDataChangeListenerList) {
			if (onDataChangeListener != null) {
				LogUtils.debug("WallpaperData", "NetWorkHandlerRequest onDataUpdate() 通知外部监听");
				// getDataCopy builds a new list on each call, so every listener gets its own
				// clones.
				onDataChangeListener.onDataUpdate(manager.getDataCopy(), RequestSource.NETWORK);
			}
		}

		//存入数据库
		PictorialSQLiteOpenHelper.getInstance().addItems(datas);
	}

}
