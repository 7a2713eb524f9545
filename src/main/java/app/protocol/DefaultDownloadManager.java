/*
 * Moves magazine data between the server, the local MagazineDao store and the download provider.
 * It refreshes the source list and the content list through blocking server queries and stores the
 * server time from each accepted reply in prefs, so the next request sends it back. It queues
 * content downloads and preview-image downloads, then reports the results as MessageCenter
 * messages on "key_content" and "key_server". Persistent state lives in the store field; each
 * download batch has its own MagazineDownloadInfo, shared by all the listeners of that batch.
 * updateLockContent needs enabled sources and calls updateSource to fetch them when there are
 * none.
 */
package app.protocol;

import java.util.List;
import java.util.Set;

public class DefaultDownloadManager implements DownloadManager {
	/**
	 * Returned unchanged by getConfig and not otherwise read here.
	 */
	private SelrorixSdkPrefs owner;
	/**
	 * One DAO per manager, passed into every MagazineDownloadListener this class creates, so
	 * listeners and manager methods work on the same store instance.
	 */
	private MagazineDao store = new MagazineDao();

	DefaultDownloadManager(SelrorixSdkPrefs owner) {
		this.owner = owner;
	}

	@Override
	public void updateSource() {
		// A null callback means the outcome of the source refresh is only logged, never reported
		// to a caller.
		updateMagazineSource(null);
	}

	@Override
	public void downloadLockContent(int networkFlag) {
		setTaskState(networkFlag, false);
	}

	/**
	 * Builds one download task per item the store reports as pending, all sharing one
	 * MagazineDownloadInfo whose size is the list length. With networkFlag 2 every item gets the
	 * combined mask 1|2|4|8 = 15; any other flag keeps each item's own network flag.
	 * isForceTrigger is only passed on to the listeners.
	 */
	@Override
	public void setTaskState(int networkFlag, final boolean isForceTrigger) {
		TraceLog.info("magazine_content", "[magazine_down_content] [download] "
				+ "[autoUpdate] " + "[start=========>] netFlag:%s isForceTrigger:%s", networkFlag, isForceTrigger);

		final MagazineDownloadInfo downloadInfo = new MagazineDownloadInfo();
		// The same MagazineDownloadInfo instance goes to every MagazineDownloadListener built in
		// this loop, so they can count completions against the downloadSize set below.
		List<MagazineDownloadData> list = store.getContentsToDownload(true);

		// 传递给下载服务
		if (list != null && !list.isEmpty()) {
			int downloadSize = list.size();
			TraceLog.debug("magazine_content", "[magazine_down_content] [download] [autoUpdate] [start========>downloadSize:%s]", downloadSize);
			downloadInfo.setDownloadSize(downloadSize);

			for (MagazineDownloadData magazineDownloadData : list) {
				// 获取下载拆分文件
				FileInfo df = magazineDownloadData.getFileData();

				// 取出下载的杂志Id
				final String magazineId = magazineDownloadData.getMagazineId();
				final String magazineType = magazineDownloadData.getMagazineType();
				final String downloadId = magazineDownloadData.getDownloadId();
				final long download_endtime = magazineDownloadData.getDownloadEndTime();

				int IS_ALLOW_NET;
				if (networkFlag == 2) {
					IS_ALLOW_NET = (1 | 2 | 4 | 8);
				} else {
					IS_ALLOW_NET = magazineDownloadData.getNetWorkFlag();
				}

				TraceLog.debug("magazine_content", "[magazine_down_content] [download]"
						+ " [autoUpdate] [start========>magazineDownloadData:%s]", magazineDownloadData);
				// 创建下载图书的ParamBuilder
				ParamBuilder dm = new DownloadBuilder().addKind(EventAttributes.ResourceType.magazine).setLocked(true)
						.setSelected(true).setEnabled(true).addBoolean(true).setReadOnly(true).addItem(df)
						.addObject(magazineId).addBucket(EventAttributes.Priority2.middle)
						.addString("mag_lock").setHidden(true)
						.setTag(FilePathKeyHelper.getInstance().resolveFilePath(df.getPath()))
						.addInt(IS_ALLOW_NET);
				// A task whose count is 100 ends the whole method at once: items later in the list
				// are never queued, while items already queued and marked downloading stay that
				// way.
				TaskState key = AppContext.getNewDownloadProvider().buildDownloadTask(dm);
				if (key.getCount() == 100) {
					// sdcard not available
					TraceLog.debug("magazine_content", "[magazine_down_content] [download]"
							+ " [autoUpdate] [error sdcard not available] ");
					MessageCenter.getInstance().dispatch("key_server", MessageFactory.createMessage(3005));
					MessageCenter.getInstance().dispatch("key_content", MessageFactory.createMessage(-4));
					return;
				}
				// Count 101 is only logged; the loop still attaches listeners to this task and
				// resets it.
				if (key.getCount() == 101) {
					// key == null
					TraceLog.debug("magazine_content", "[magazine_down_content] [download]"
							+ " [autoUpdate] [error key == null] ");
				}

				// 添加图书下载监听
				key.attachListener(new MagazineDownloadListener(store, magazineDownloadData, downloadInfo, isForceTrigger));
				// 添加下载事件监听
				key.attachListener(new DownloadEventListener("mag_lock", magazineId, downloadId));
				
				TraceLog.debug("magazine_content", "[magazine_down_content] [download] [autoUpdate] "
						+ "[start downloading] [id:%s]", magazineId);
				// Both listeners are attached before reset is called, and the store marks the
				// magazine as downloading only after that call.
				key.reset();
				
				// 标记为下载中
				store.setDownloading(magazineId, true);
				TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] [success] [start Record Red]");
			}
		} else {
			// An empty or null pending list queues nothing and only dispatches -2 on
			// "key_content".
			TraceLog.warn("magazine_content", "[magazine_down_content] [download] [autoUpdate] [end========>downloadSize:0 or list is null]");
			MessageCenter.getInstance().dispatch("key_content",
					MessageFactory.createMessage(-2));
		}
	}

	/**
	 * 跟新杂志板块的source
	 *
	 * @param callback 返回是否更新成功了
	 */
	public void updateMagazineSource(final StateCallback callback) {
		// Does nothing but notify onStop when the network is down. Otherwise it sends one blocking
		// query whose reply is handled by the anonymous PacketPayload. The callback can get
		// onStart only from a successful store update, and onStop from a query error, a failed
		// store update or a non-true query result.
		TraceLog.info("magazine_content", "[magazine_down_content] [updateMagazineSource] auto update magazine source");

		if (!AppContext.getStatusProvider().isNetAvailable()) {
			if (callback != null) {
				callback.onStop();
			}
			return;
		}

		TraceLog.info("magazine_content", "[magazine_down_content] ========> uid:%s", AppContext.getStatusProvider().getUserId());

		final MagazinePrefs prefs = new MagazinePrefs();
		final MagazineSourceTypeList sourceRequest = new MagazineSourceTypeList();
		final MagazineUpdatePrefs request = new MagazineUpdatePrefs();

		// While the reset flag is set, the request sends "0" as source type instead of the stored
		// server time, so the server is asked from scratch; the flag is cleared only after a reply
		// has been written to the store.
		final boolean isShouldReset = request.isShouldReset();
		TraceLog.debug("magazine_content", "[should_update_reset] [magazine_down_content] [updateMagazineSource] isShouldReset:%s", isShouldReset);
		if (isShouldReset) {
			TraceLog.debug("magazine_content", "[should_update_reset] [magazine_down_content] [updateMagazineSource] start reset time");
			sourceRequest.setSourceType(String.valueOf(0));
		} else {
			sourceRequest.setSourceType(prefs.getSourceServerTime());
		}

		// The payload's handlers capture prefs, request, isShouldReset and callback from this
		// call, so each query updates only its own preferences objects and notifies its own
		// callback.
		PacketPayload businessListener = new PacketPayload() {
			@Override
			public void register(DataStore packet) {
				handleSourceTypes((MagazineSourceTypeList) packet);
			}

			@Override
			public void registerCallback(ResultCallback clientInfoSetter) {
				TraceLog.info("magazine_content", "[magazine_down_content] [updateMagazineSource] handleError");
				if (callback != null) {
					callback.onStop();
				}
			}

			public void handleSourceTypes(MagazineSourceTypeList requestData) {
				TraceLog.info("magazine_content", "[magazine_down_content] [updateMagazineSource] handleSimpleData = %s", JsonUtil.toJson2(requestData));

				List<MagazineSourceData> sources = requestData.getSourceTypeList();
				// A reply with a null source list changes nothing and calls neither onStart nor
				// onStop from this handler.
				if (sources != null) {
					TraceLog.info("magazine_content", "[magazine_down_content] [updateMagazineSource] update source type list size:%s [isShouldReset:%s]", sources.size(), isShouldReset);
					// The new server time is saved only when the store update succeeds, so a
					// failed update makes the next request resend the old time.
					if (store.updateMagazineSource(sources)) {
						if (isShouldReset) {
							TraceLog.debug("magazine_content", "[should_update_reset] [magazine_down_content] set false");
							request.setShouldReset(false);
						}
						prefs.setSourceServerTime(requestData.getSourceType());
						if (callback != null) {
							callback.onStart();
						}
					} else {
						if (callback != null) {
							callback.onStop();
						}
					}
				}
			}
		};

		// Only a Boolean true result skips the final onStop; false, null or any other type all
		// count as failure here.
		Object result = AppContext.getServerProvider().toBlockQuery(sourceRequest, businessListener, 10000L);
		if (result instanceof Boolean) {
			boolean flag = (Boolean) result;
			if (!flag) {
				if (callback != null) {
					callback.onStop();
				}
			}
		} else {
			if (callback != null) {
				callback.onStop();
			}
		}
	}

	/**
	 * Queues a thumbnail download for each source whose preview file is not yet on disk;
	 * isNetAvailable is not read. All tasks share one MagazineDownloadInfo, and each of the three
	 * callbacks below raises its own per-source counter. None of them acts until getTotalCount
	 * equals the downloadSize counted in the first pass.
	 */
	@Override
	public void downloadPreviewImage(boolean isNetAvailable) {
		TraceLog.info("magazine_content", "[magazine_down_content] [downloadPreviewImage] ============>start");
		List<MagazineSourceData> sourceList = store.getMagazineSourceList();

		final MagazineDownloadInfo info = new MagazineDownloadInfo();
		if (sourceList == null || sourceList.isEmpty()) {
			return;
		}

		// This count must be set before any task is queued, because the listeners compare their
		// totals against it. Example: three sources, one preview already on disk, gives size 2.
		int size = 0;
		for (MagazineSourceData source : sourceList) {
			FileInfo preview = source.getPreviewImage();
			if (preview != null && !FileUtils.isFileExist(FilePathKeyHelper.getInstance().resolveFilePath(preview.getPath()))) {
				size++;
			}
		}
		TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] size:%s", size);
		// The size counts only the sources that have a preview file not yet on disk, matching
		// those queued below.
		info.setDownloadSize(size);

		for (MagazineSourceData item : sourceList) {
			final String sourceId = item.getId();
			final FileInfo df = item.getPreviewImage();
			// A source without a preview file is skipped.
			if (df == null) {
				TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] previewFile == null");
				continue;
			}

			String path = df.getPath();
			String fullPath = FilePathKeyHelper.getInstance().resolveFilePath(path);

			TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
					+ "[sourceId:%s] [fullPath:%s]", sourceId, fullPath);
			if (FileUtils.isFileExist(fullPath)) {
				TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
						+ "[sourceId:%s] [fullPath:%s] exist return", sourceId, fullPath);
				continue;
			}

			TraceLog.info("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
							+ "[sourceId:%s] can download",sourceId);
			ParamBuilder dm = new DownloadBuilder().addInt(1)
					.addItem(df).addBucket(EventAttributes.Priority2.middle)
					.setEnabled(true).setVisible(true).addBoolean(true)
					.setSelected(true).setReadOnly(true).setHidden(true)
					.setTag(FilePathKeyHelper.getInstance().resolveFilePath(df.getPath()))
					.addKind(EventAttributes.ResourceType.thumbnail);
			TaskState taskState = AppContext.getNewDownloadProvider().buildDownloadTask(dm);
			if (taskState.getCount() == 100) {
				TraceLog.debug("magazine_content", "[magazine_down_content] [download]"
						+ " [autoUpdate] [error sdcard not available] ");
				// Leaving here stops queuing the remaining previews; tasks already queued keep
				// running with their listeners.
				return;
			}

			if (taskState.getCount() == 101) {
				TraceLog.debug("magazine_content", "[magazine_down_content] [download]"
						+ " [autoUpdate] [error key == null] ");
			}

			taskState.attachListener(new TaskListenerAdapter() {
				// Counts this source as an exception, then does the same total check as onFail.
				// Example: downloadSize 3 with one finish reported; if getTotalCount then reads 3,
				// 8002 is sent, downloadSize becomes 3 - 1 = 2 and the counters reset.
				@Override
				public boolean onComplete(TaskState task, DownloadException result) {
					TraceLog.warn("magazine_content", "[magazine_down_content] [downloadPreviewImage] onException");
					info.increaseExceptionCount(sourceId);
					int allCount = info.getTotalCount();
					int exceptionCount = info.getExceptionCount();
					int downloadSize = info.getDownloadSize();
					int finishCount = info.getFinishCount();
					TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
							+ "[onException] [=========>check finish allCount:%s other:%s downloadSize:%s", allCount, info, downloadSize);
					// Nothing is decided until every queued preview has reported once. When all of
					// them failed or raised exceptions, the counters reset and -3 is sent.
					if (allCount == downloadSize) {
						if (finishCount == 0) {
							TraceLog.info("magazine_content", "[magazine_down_content] [downloadPreviewImage] [onException<==============all exception]");
							info.reset();
							MessageCenter.getInstance().dispatch("key_content",
									MessageFactory.createMessage(-3));
						} else {
							// Not reached when no preview finished, since that case is handled
							// above.
							if (finishCount == 0) {
								return super.onComplete(task, result);
							}

							MessageCenter.getInstance().dispatch("key_content",
									MessageFactory.createMessage(8002));
							int unfinishedDownloadSize = downloadSize - finishCount;
							TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
									+ "[onException] [id:%s] [unfinishedDownloadSize:%s]", sourceId, unfinishedDownloadSize);
							info.setDownloadSize(unfinishedDownloadSize);
							info.reset();
						}
					}
					return super.onComplete(task, result);
				}

				// Any exception thrown here, including from counting or file deletion, is logged
				// and swallowed, and the method always returns true.
				@Override
				public boolean onFail(TaskState task, DownloadException result) {
					try {
						TraceLog.warn("magazine_content", "[magazine_down_content] [downloadPreviewImage] onFail");
						info.increaseFailCount(sourceId);
						int allCount = info.getTotalCount();
						int failCount = info.getFailCount();
						int downloadSize = info.getDownloadSize();
						int finishCount = info.getFinishCount();
						TraceLog.warn("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
								+ "[onFail] [=========>check finish allCount:%s other:%s downloadSize:%s]", allCount, info, downloadSize);
						if (allCount == downloadSize) {
							if (finishCount == 0) {
								TraceLog.warn("magazine_content", "[magazine_down_content] [downloadPreviewImage] [onFail<==============all fail]");
								info.reset();
								MessageCenter.getInstance().dispatch("key_content",
										MessageFactory.createMessage(-3));
							} else {
								if (finishCount != 0) {
									MessageCenter.getInstance().dispatch("key_content",
											MessageFactory.createMessage(8002));
									int unfinishedDownloadSize = downloadSize - finishCount;
									TraceLog.warn("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
											+ "[onFail] [id:%s] [unfinishedDownloadSize:%s]", sourceId, unfinishedDownloadSize);
									info.setDownloadSize(unfinishedDownloadSize);
									info.reset();
								}
							}
						}
						// The target file is deleted only when deleting the ".vlifetemp" file next
						// to it reports success.
						String fullPath = FilePathKeyHelper.getInstance().resolveFilePath(df.getPath());
						boolean flag = FileUtils.deleteFile(fullPath + ".vlifetemp");
						if(flag){
							FileUtils.deleteFile(fullPath);
						}
					} catch (Exception ex) {
						TraceLog.error("magazine_content", "[magazine_down_content]", ex);
					}
					return true;
				}

				// Counts a finish for this source. Once all queued previews have reported, 8002 is
				// always sent: if every one finished, the counters and downloadSize are cleared;
				// otherwise downloadSize shrinks to the number not finished, e.g. 3 queued, 2
				// finished leaves 1.
				@Override
				public boolean onResume(TaskState task) {
					TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] onFinish");
					info.increaseFinishCount(sourceId);
					int allCount = info.getTotalCount();
					int finishCount = info.getFinishCount();
					int downloadSize = info.getDownloadSize();
					TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] "
							+ "[onFinish] [=========>check finish allCount:%s other:%s downloadSize:%s]", allCount, info, downloadSize);
					if (allCount == downloadSize) {
						MessageCenter.getInstance().dispatch("key_content",
								MessageFactory.createMessage(8002));
						int unfinishedDownloadSize = 0;
						if (finishCount == downloadSize) {
							TraceLog.info("magazine_content", "[magazine_down_content] [downloadPreviewImage] [onFinish] =========>all finish");
							info.reset();
							info.clearDownloadSize();
						} else {
							unfinishedDownloadSize = downloadSize - finishCount;
							TraceLog.debug("magazine_content", "[magazine_down_content] [downloadPreviewImage] [onFinish] [id:%s] [unfinishedDownloadSize:%s]", sourceId, unfinishedDownloadSize);
							info.setDownloadSize(unfinishedDownloadSize);
							info.reset();
						}
					}
					return true;
				}
			});

			// reset is called only after the listener is attached, and it is the last step for
			// each source.
			taskState.reset();
		}
	}

	/**
	 * enable true goes to removeSource and false to restoreSource; the boolean result comes
	 * straight from the store.
	 */
	@Override
	public boolean setDownloading(String id, boolean enable) {
		if (enable)
			return store.removeSource(id);
		else
			return store.restoreSource(id);
	}

	@Override
	public boolean deleteMagazines(List ids) {
		return store.deleteContentStates(ids);
	}

	@Override
	public boolean removeMagazines(Set ids) {
		return store.checkContentsExist(ids);
	}

	/**
	 * The list returned is the store's magazine source list, the same one downloadPreviewImage
	 * walks.
	 */
	@Override
	public List getMagazineIds() {
		return store.getMagazineSourceList();
	}

	/**
	 * Asks the server for content of every enabled source, sending the stored data server time. A
	 * reply is written to the store only if it holds at least one item, and the time is replaced
	 * only when that write succeeds. A failed query only logs.
	 */
	@Override
	public void updateLockContent(boolean isManual) {
		// 锁定杂志信息
		TraceLog.info("magazine_content", "[magazine_down_content] [update] [autoUpdate] [start update magazine] isManual=%s", isManual);

		MagazineContentListBySource protocol = new MagazineContentListBySource();

		// 从数据库拿到锁定的杂志id列表
		List<String> subscribeList = store.getEnabledSourceIds();
		if (subscribeList == null) {
			TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] [subscribeList is null]");
			return;
		}

		int size = subscribeList.size();

		TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] [send protocol] " +
				"[subscribe size:%s]", size);

		// With no enabled sources it refreshes the source list first, through updateSource with no
		// callback, and then reads the enabled ids again; if there are still none, no content
		// query is sent.
		if (size == 0) {
			// 如果source为空
			TraceLog.info("magazine_content", "[magazine_down_content] [update] [autoUpdate] ==================>[source is null] [recall updateMagazineSource]");
			updateSource();

			subscribeList = store.getEnabledSourceIds();
			if (subscribeList == null || subscribeList.isEmpty()) {
				TraceLog.warn("magazine_content", "[magazine_down_content] [update] "
						+ "[autoUpdate] ==================>[recall updateMagazineSource] [subscribeList is empty]");
				return;
			}
		}

		final MagazinePrefs prefs = new MagazinePrefs();
		String dataServerTime = prefs.getDataServerTime();
		TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] "
				+ "[send protocol] [old serverTime:%s]", dataServerTime);

		protocol.setSourceList(subscribeList);
		protocol.setSourceType(dataServerTime);
		// The main name tells the server how the update was started: "0" for automatic, "1" for
		// manual.
		if (!isManual) {
			protocol.setMainName(String.valueOf(0));
		} else {
			protocol.setMainName(String.valueOf(1));
		}

		TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] "
				+ "[send protocol] [protocol:%s]", protocol);

		PacketPayload response = new PacketPayload() {

			@Override
			public void register(DataStore simpleProtocol) {
				handleContentList((MagazineContentListBySource) simpleProtocol);
			}


			public void handleContentList(MagazineContentListBySource simpleProtocol) {
				TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] [success] [start]");
				if (simpleProtocol != null) {
					List<MagazineContentData> list = simpleProtocol.getContentList();

					// 更新杂志内容到数据库
					if (list != null && !list.isEmpty()) {
						TraceLog.debug("magazine_content", "[magazine_down_content] [update] "
								+ "[autoUpdate] [success] [from server magazine size:%s]", list.size());
						// The false argument is passed unchanged to updateDatabase.
						if (store.updateDatabase(list, false)) {
							String serverTime = simpleProtocol.getSourceType();
							TraceLog.debug("magazine_content", "[magazine_down_content] "
									+ "[update] [autoUpdate] [success] [update database success]" + " [new serverTime:%s]", serverTime);
							// Keeping the old time on failure or empty replies means the next call
							// asks again from the same point.
							prefs.setDataServerTime(serverTime);
						} else {
							TraceLog.debug("magazine_content", "[magazine_down_content] [update] "
									+ "[autoUpdate] [success] [update database failure]");
						}
					} else {
						TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] [success] [no data]");
					}
				} else {
					TraceLog.debug("magazine_content", "[magazine_down_content] [update] "
							+ "[autoUpdate] [success but simpleProtocol is null]");
				}
			}

			// Failure only logs; the stored server time and the database are left as they were.
			@Override
			public void registerCallback(ResultCallback simpleProtocol) {
				TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] [failure]");
			}
		};

		TraceLog.debug("magazine_content", "[magazine_down_content] [update] [autoUpdate] "
				+ "[start send protocol]");
		// Unlike updateMagazineSource, this query uses the two-argument form and ignores its
		// return value.
		AppContext.getServerProvider().toBlockQuery(protocol, response);
	}

	/**
	 * 删除过期数据
	 */
	@Override
	public void deleteOverdueMagazines() {
		// All removal logic lives in the store's deleteOldContents.
		TraceLog.info("magazine_content", "[magazine_down_content] [delete_over_due_task] start");
		store.deleteOldContents();
	}

	@Override
	public void refreshMagazines() {
		// The work is done by the store's initMagazineContents; only the log line is added here.
		TraceLog.info("magazine_content", "[magazine_down_content] [copyDefaultMagazines]");
		store.initMagazineContents();
	}

	@Override
	public SelrorixSdkPrefs getConfig() {
		return owner;
	}

	@Override
	public List getDownloadList() {
		// Returns the store's list of items currently downloading, the items setTaskState marks
		// after queuing them.
		return store.getDownloadingList();
	}

	@Override
	public void clearDownloads() {
		// Delegates to the store's clearContents; no download task is touched here.
		store.clearContents();
	}
}
