/*
 * Singleton that holds the live list of pictorial items and the collected subset, and fronts a
 * memory → database → network handler chain built in its constructor. Each mutating method updates
 * both lists, stores collection IDs and counts in preferences and forwards the change to the
 * SQLite helper. Depending on its flags, it also notifies change listeners with fresh clones from
 * getDataCopy. Handlers in this package reach back through package-private accessors to read and
 * append to these same lists. reload runs a database request with a temporary type-1 listener that
 * rewrites the stored ID list when the database result arrives.
 */
package com.ralsadex.joylockscreen.wallpaper.dao;

import com.ralsadex.joylockscreen.utils.LogUtils;
import com.ralsadex.joylockscreen.utils.SpUtils;
import com.ralsadex.joylockscreen.wallpaper.bean.PictorialData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理画报数据
 */
public class PictorialDataManager implements IPictorialDataManager {
	/**
	 * dataList is handed out live and appended to by the network handler. dataCopy holds the most
	 * recent copy; each call builds a new list.
	 */
	private List<PictorialData> dataList = new ArrayList<>(60);//全部列表
	/**
	 * Replaced by a new list on every getDataCopy call.
	 */
	private List<PictorialData> dataCopy = new ArrayList<>(60);
	private List<PictorialData> collectionList = new ArrayList<>(30);//收藏列表
	/**
	 * Keeps reload from starting a second scan; cleared only when the scan listener receives a
	 * DATABASE result.
	 */
	private boolean isScanningSdcard = false;//是否正在扫描SD卡
	/**
	 * getCollectedList starts a database load only while this is false; resetDataRequested and
	 * clearData set it back to false.
	 */
	private boolean dataRequested;
	private OnDataChangeListener sdcardScanListener;
	/**
	 * Handed out live to the network handler, which iterates it to notify listeners.
	 */
	private List<OnDataChangeListener> dataChangeListeners = new ArrayList<>(3);

	private OnCollectionDataResultListener collectionResultListener;
	private HandlerRequest memoryHandler;
	private HandlerRequest databaseHandler;
	private HandlerRequest networkHandler;
	private HandlerRequest requestChain;

	void resetDataRequested() {
		dataRequested = false;
	}

	/**
	 * Replaces the list reference itself, so getDataList and the handlers afterwards work on the
	 * caller's list.
	 */
	public void setDataList2(List<PictorialData> dataList) {
		this.dataList = dataList;
	}

	/**
	 * The memory handler is the head of the chain, and each handler is linked to the next one
	 * through setNextRequest.
	 */
	private HandlerRequest initHandlerChain() {
		memoryHandler = new MemoryHandlerRequest();
		databaseHandler = new DataBaseHandlerRequest();
		networkHandler = new NetWorkHandlerRequest();
		//请求链
		memoryHandler.setNextRequest(databaseHandler);
		databaseHandler.setNextRequest(networkHandler);
		return memoryHandler;
	}

	private PictorialDataManager() {
		requestChain = initHandlerChain();
	}

	/**
	 * Holder-class idiom: the instance is created the first time getInstance runs, and JVM class
	 * initialization makes that creation happen only once.
	 */
	public static IPictorialDataManager getInstance() {
		return PictorialDataManagerHolder.instance;
	}

	private static class PictorialDataManagerHolder {
		private static final PictorialDataManager instance = new PictorialDataManager();
	}

	List<OnDataChangeListener> getDataChangeListeners() {
		return dataChangeListeners;
	}

	@Override
	public void addDataChangeListener(OnDataChangeListener listener) {
		// Duplicates are detected with equals and ignored.
		if (!dataChangeListeners.contains(listener)) {
			LogUtils.debug("0824", "onDataChangeListener add");
			dataChangeListeners.add(listener);
		}
	}

	@Override
	public void removeDataChangeListener(OnDataChangeListener listener) {
		if (dataChangeListeners.contains(listener)) {
			dataChangeListeners.remove(listener);
		}
	}


	OnCollectionDataResultListener getCollectionResultListener() {
		return collectionResultListener;
	}

	@Override
	public void addCollectionListener(OnCollectionDataResultListener collectionResultListener) {
		this.collectionResultListener = collectionResultListener;
		requestMemoryData();
	}

	@Override
	public void removeCollectionListener(OnCollectionDataResultListener collectionResultListener) {
		// Clears the slot whatever listener is passed in.
		this.collectionResultListener = null;
	}

	@Override
	public int getCount() {
		int size = 0;
		// An empty in-memory collection falls back to the stored count; otherwise entries with
		// missing files are pruned first, so 5 collected items with 2 deleted files return 3 and
		// store 3.
		if (collectionList.size() == 0) {
			LogUtils.debug("0904", "getCollectionPictorialSize() 取自SP");
			size = SpUtils.getCollectionPicNum();
		} else {
			LogUtils.debug("0904", "getCollectionPictorialSize() 取自内存");
			removeMissingCollections(collectionList);
			size = collectionList.size();
		}

		return size;
	}


	/**
	 * The stored count is rewritten only when at least one entry was removed.
	 */
	private void removeMissingCollections(List<PictorialData> collectionPictorialDatas) {
		List<PictorialData> delteList = new ArrayList<>();
		for (PictorialData collection : collectionPictorialDatas) {
			File file = new File(collection.getOriginPicPath());
			if (!file.exists()) {
				delteList.add(collection);
			}

		}
		if (delteList.size() > 0) {
			collectionPictorialDatas.removeAll(delteList);
			SpUtils.setCollectionPicNum(collectionPictorialDatas.size());
		}


	}


	private void requestMemoryData() {
		memoryHandler.requestCollectionData(this);
	}

	/**
	 * Every listener gets its own fresh copy tagged OFFSHELF.
	 */
	void notifyDataChangeListeners() {
		LogUtils.debug("WallpaperData", "notifyOnDataChangeListenerList mOnDataChangeListenerList.szie()=" + dataChangeListeners.size());
		for (OnDataChangeListener onDataChangeListener : dataChangeListeners) {
			if (onDataChangeListener != null) {
				// 跳过SD卡扫描监听（类型 1）
				if (onDataChangeListener.getListenerType() != 1) {
					LogUtils.debug("WallpaperData", "notifyOnDataChangeListenerList() onDataUpdate()");
					onDataChangeListener.onDataUpdate(getDataCopy(), RequestSource.OFFSHELF);
				}
			}

		}
	}

	/**
	 * 主动更新接口
	 * APP中收藏、取消收藏某个item
	 */
	@Override
	public void removePictorial(PictorialData data, boolean isCollected) {
		LogUtils.debug("WallpaperData", "notifyUpdateSingleCollectionItem() isCollected=" + isCollected);
		int index = dataList.indexOf(data);
		if (index == -1) {
			LogUtils.error("WallpaperData", "notifyUpdateSingleCollectionItem() error-> data不存在于mList中");
			return;
		}
		dataList.get(index).isCollected = isCollected;
		if (isCollected) {//收藏列表增加
			if (!collectionList.contains(data)) {
				collectionList.add(data);
			}
		} else {//收藏列表删除
			if (collectionList.contains(data)) {
				collectionList.remove(data);
			}
		}
		saveCollectionIds();
		//更新数据库
		PictorialSQLiteOpenHelper.getInstance().setCollected(data, isCollected);

	}

	/**
	 * The count and the ID list are both written from collectionList, so they stay consistent with
	 * each other.
	 */
	private void saveCollectionIds() {
		//更新SP 中的收藏列表
		List<String> collIds = new ArrayList<>(collectionList.size());
		for (PictorialData collection : collectionList) {
			collIds.add(collection.getPicID());
		}
		SpUtils.setCollectionPicNum(collectionList.size());

		SpUtils.saveList("pictorial_collection_id_list", collIds);
	}

	private void notifyCollectionResult() {
		if (collectionResultListener != null) {
			// The live collection list is passed, not a copy.
			collectionResultListener.onCollectionDataLoaded(collectionList);
		}
	}

	/**
	 * 主动更新接口
	 * APP中取消多个收藏item
	 */
	@Override
	public void setDataList(List<PictorialData> pictorialDatas) {
		LogUtils.debug("WallpaperData", "notifyDeleteCollectionItems pictorialDatas.size()=" + pictorialDatas.size());
		for (PictorialData data : pictorialDatas) {
			collectionList.remove(data);
		}

		for (int i = 0; i < pictorialDatas.size(); i++) {
			if (dataList.contains(pictorialDatas.get(i))) {
				dataList.get(dataList.indexOf(pictorialDatas.get(i))).isCollected = false;
			}
		}
		saveCollectionIds();
		PictorialSQLiteOpenHelper.getInstance().cancelCollections(pictorialDatas);
	}

	/**
	 * 主动删除接口
	 *
	 * @param pictorialData
	 * @param isNotify      是否通知全部监听
	 */
	@Override
	public void addPictorial(PictorialData pictorialData, boolean isNotify) {
		if (pictorialData == null) {
			LogUtils.error("WallpaperData", "notifyDeleteSingleItem pictorialData==null");
			return;
		}
		dataList.remove(pictorialData);
		if (pictorialData.isCollected) {
			collectionList.remove(pictorialData);
			SpUtils.setCollectionPicNum(collectionList.size());
		}
		if (isNotify) {//通知全部监听
			notifyDataChangeListeners();
			notifyCollectionResult();
		} else {//只通知类型为 3 的监听
			for (OnDataChangeListener onDataChangeListener : dataChangeListeners) {
				if (onDataChangeListener != null) {
					if (onDataChangeListener.getListenerType() == 3) {
						onDataChangeListener.onDataUpdate(getDataCopy(), RequestSource.MEMORY);
					}
				}
			}
		}
		PictorialSQLiteOpenHelper.getInstance().deleteItem(pictorialData);
	}

	@Override
	public void reload() {


		LogUtils.error("ylk", "PictorialDataManager notifySDcardDataRemove()");
		LogUtils.debug("WallpaperData", "notifySDcardDataRemove:isScanningSdCard" + isScanningSdcard);
		if (isScanningSdcard) {
			return;
		}
		isScanningSdcard = true;

		sdcardScanListener = new OnDataChangeListener() {
			@Override
			protected void onDataUpdate(List<PictorialData> datas, RequestSource source) {
				LogUtils.debug("WallpaperData", "onDataUpdate()");
				// Results from other sources are ignored, so the listener stays registered until a
				// database result arrives.
				if (source == RequestSource.DATABASE) {
					//移除监听器
					removeDataChangeListener(sdcardScanListener);
					//存储datas到pictorial_id_list中
					List<String> list = new ArrayList<>(60);
					for (PictorialData pictorialData : datas) {
						list.add(pictorialData.getPicID());
					}
					SpUtils.saveList("pictorial_id_list", list);
					//通知数据更新
					notifyDataChangeListeners();
					isScanningSdcard = false;
					LogUtils.debug("WallpaperData", "notifySDcardDataRemove() finished...");
				}
			}

			@Override
			public int getListenerType() {
				return 1;
			}
		};
		// Registered before the request, so the DATABASE result reaches it.
		addDataChangeListener(sdcardScanListener);
		LogUtils.error("ylk", "notifySDcardDataRemove:addOnDataChangeListener()");
		databaseHandler.requestData(this);
		LogUtils.error("ylk", "notifySDcardDataRemove:requestData()");
	}

	/**
	 * 主动更新接口、
	 * 删除多个item
	 *
	 * @param pictorialDatas
	 * @param isOffShelf     是否是屏幕上下架，true:下架 false:删除不存在的图片
	 */
	@Override

	public void addDataList(List<PictorialData> pictorialDatas, boolean isOffShelf) {
		LogUtils.debug("WallpaperData", "PictorialDataManager notifyDeleteItems() pictorialDatas.size()=" + pictorialDatas.size()
				+ ",isOffShelf=" + isOffShelf);
		if (pictorialDatas == null) {
			LogUtils.error("WallpaperData", "notifyDeleteSingleItem pictorialDatas==null");
			return;
		}

		// This narrows the caller's own list to items present in dataList, so the database delete
		// below only covers those: passing [a, b] when only a is in memory deletes only a.
		pictorialDatas.retainAll(dataList);
		dataList.removeAll(pictorialDatas);
		collectionList.removeAll(pictorialDatas);

		if (isOffShelf) {//通知监听器更新数据
			notifyDataChangeListeners();
			notifyCollectionResult();
		}


		PictorialSQLiteOpenHelper.getInstance().deleteItems(pictorialDatas);
	}


	@Override
	public List<PictorialData> getDataList() {
		return dataList;
	}

	List<PictorialData> getCollectionList() {
		return collectionList;
	}

	@Override
	public List<PictorialData> getCollectedList() {
		LogUtils.error("ylk", "getLatestPictorialData() mList.size()=" + dataList.size());
		if (dataList.size() == 0 && !dataRequested) {
			LogUtils.error("ylk", "getLatestPictorialData() mList.size()==0  mDataBaseHandlerRequest.requestData()");
			databaseHandler.requestData(this);
		}
		return getDataCopy();
	}

	@Override
	public void release() {
		networkHandler.requestData(this);
	}

	/**
	 * Every call builds a new list, so earlier holders keep their contents. Items that fail to
	 * clone are left out.
	 */
	List<PictorialData> getDataCopy() {
		// The field is reassigned, so earlier callers keep their old list unchanged.
		dataCopy = new ArrayList<>(dataList.size());
		for (PictorialData data : dataList) {
			try {
				dataCopy.add(data.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return dataCopy;
	}

	@Override
	public void clearData() {
		dataRequested = false;
		((NetWorkHandlerRequest) networkHandler).registerDataListener(PictorialDataManager.this);
	}

	/**
	 * 过滤掉SD卡中不存在的文件数据
	 */
	List<PictorialData> filterSdcardDeletedItems(List<PictorialData> dataList) {
		List<PictorialData> delteList = new ArrayList<>();
		for (PictorialData pictorialData : dataList) {
			File file = new File(pictorialData.getOriginPicPath());
			if (!file.exists()) {
				delteList.add(pictorialData);
			}
		}

		if (delteList.size() > 0) {
			if (delteList.size() > 0) {
				// A copy is passed because addDataList narrows its argument with retainAll;
				// passing delteList itself could drop items before they are removed from the
				// argument list below.
				addDataList(new ArrayList<>(delteList), false);
			}
			dataList.removeAll(delteList);
			this.dataList.removeAll(delteList);
			collectionList.removeAll(delteList);
			SpUtils.setCollectionPicNum(collectionList.size());
			LogUtils.debug("WallpaperData", "filterSDdeleteItems() mDelteList.size()=" + delteList.size());
		}
		return this.dataList;
	}


}
