/*
 * Acts as the event hub for one download task. Most dispatch methods do four things in order:
 * notify every registered listener, notify the optional single listener, run the matching
 * protected on* hook, and forward the event to the TaskGroup set with setManager. Listeners are
 * called only when the passed item is a TaskState; the hook and the group forwarding run either
 * way. With a group, the group's result is returned. Without one, the fail, cancel and finish
 * events clear the listeners and remove this task's key from AppContext.getTasks(). The listener
 * list is shared state, guarded by synchronizing on the list itself.
 */
package app.protocol;

import java.util.ArrayList;

public abstract class BaseTask implements TaskState {

	// 日志接口
	private Logger logger = LoggerFactory.getLoggerByClass(getClass());

	/**
	 * Listeners are kept in registration order and guarded by the list's own monitor. addListener
	 * moves a repeated listener to the end rather than holding it twice.
	 */
	private final ArrayList listeners = new ArrayList();

	/**
	 * Called after the list and outside its lock. Its exceptions are not caught, so one thrown
	 * here leaves the dispatch method before the hook and the group forwarding run.
	 */
	private DownloadListener singleListener;

	private String key;

	private Object tag;

	/**
	 * When null, the terminal events clean up on their own instead of delegating to a group.
	 */
	private TaskGroup manager = null;

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Only notifies listeners; there is no hook and nothing is forwarded to the group.
	 */
	public void dispatchNetworkChanged(int oldNetworkType, int newNetworkType) {

		logger.debug("[new_download] [AbstractDownload] [dispatchNetworkChanged]");
		synchronized (listeners) {
			if (!listeners.isEmpty()) {
				logger.debug("[new_download] [AbstractDownload] [dispatchNetworkChanged] [list]");
				// The loop runs over a copied array, so a listener that adds or clears listeners
				// on this thread does not disturb it. The monitor is reentrant, so such a call
				// does not block.
				DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
				for (DownloadListener dl : dls) {
					try {
						dl.onNetworkChanged(oldNetworkType, newNetworkType);
					} catch (Exception e) {
						// A failing listener is logged and the remaining listeners still run.
						logger.errorAuthored(LogTag.zhangbo, e);
					}
				}
			}
		}
		if (singleListener != null) {
			logger.debug("[new_download] [AbstractDownload] [dispatchNetworkChanged] [single]");
			singleListener.onNetworkChanged(oldNetworkType, newNetworkType);
		}
	}

	/**
	 * Decides which cleanup path the terminal dispatch methods take. It is read through getManager
	 * on each dispatch, so a change affects only later events.
	 */
	public void setManager(TaskGroup manager) {
		this.manager = manager;
	}

	/**
	 * 更新下载进度
	 * 
	 * @param tense
	 *            : 正在下载的任务
	 */
	public final void dispatchDiskAvailable(TimedItem tense, long successBytes) {

		logger.debug("[new_download] [AbstractDownload] [dispatchDiskAvailableTense]");
		// Listeners receive this as onProgress. An item that is not a TaskState skips listener
		// notification but still reaches the hook and the group.
		if (tense instanceof TaskState) {
			TaskState task = (TaskState) tense;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchDiskAvailableTense] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onProgress(task, successBytes);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchDiskAvailableTense] [single]");
				singleListener.onProgress(task, successBytes);
			}
		}
		// Unlike most dispatch methods this returns nothing; the group is told through
		// dispatchProgress.
		onDiskAvailable(tense, successBytes);
		TaskGroup m = getManager();
		if (m != null) {
			m.dispatchProgress(tense, successBytes);
		}
	}

	/**
	 * Empty hooks like this one let a subclass react after the listeners and before the group is
	 * told.
	 */
	protected void onDiskAvailable(TimedItem download, long value) {
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 开始任务
	 * 
	 * @param tense
	 *            : 正在下载的任务
	 */
	public final boolean dispatchStart(TimedItem tense) {

		logger.debug("[new_download] [AbstractDownload] [dispatchStart]");
		// Listeners receive onStart. The result is the group's dispatchAdd answer, or false when
		// no group is set.
		if (tense instanceof TaskState) {
			TaskState task = (TaskState) tense;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchStart] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners
							.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onStart(task);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchStart] [single]");
				singleListener.onStart(task);
			}
		}
		onStart(tense);
		TaskGroup m = getManager();
		if (m != null) {
			return m.dispatchAdd(tense);
		}
		return false;
	}

	public final boolean dispatchRun(TimedItem tense, long bytes, long total) {
		// Listeners receive onRange with the byte count and the total, and the group's
		// dispatchProgressRange result is returned. Unlike the other dispatch methods, there is no
		// entry log line.
		if (tense instanceof TaskState) {
			TaskState task = (TaskState) tense;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchRun] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onRange(task, bytes, total);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchRun] [single]");
				singleListener.onRange(task, bytes, total);
			}
		}
		onRun(tense, bytes, total);
		TaskGroup m = getManager();
		if(m!=null){
			return m.dispatchProgressRange(tense, bytes, total);
		}
		return false;
	}

	/**
	 * 错误任务
	 */
	public final boolean dispatchException(TimedItem tense, DownloadException ex) {

		logger.debug("[new_download] [AbstractDownload] [dispatchException]");
		// Listeners receive onComplete with the exception, and the group gets dispatchError.
		// Without a group, unlike fail, cancel and finish, the listeners and the registry entry
		// are kept.
		if (tense instanceof TaskState) {
			TaskState task = (TaskState) tense;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchException] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onComplete(task, ex);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchException] [single]");
				singleListener.onComplete(task, ex);
			}
		}

		onException(tense, ex);

		TaskGroup m = getManager();
		if (m != null) {
			return m.dispatchError(tense, ex);
		}

		return false;
	}

	/**
	 * 开始任务
	 */
	protected boolean onStart(TimedItem download) {

		// The dispatch methods ignore what the on* hooks return, so a subclass returning true
		// changes nothing here.
		return false;
	}

	protected boolean onRun(TimedItem download, long getLenght, long totalLength) {

		return false;
	}

	protected boolean onException(TimedItem download, DownloadException exception) {

		return false;
	}

	public TaskGroup getManager() {

		return manager;
	}

	/**
	 * 添加下载任务的监听器；已存在的监听器会被移到末尾，此时返回 false
	 */
	final boolean addListener(DownloadListener dl) {
		// A null listener returns false. A repeated one is removed, re-added at the end and
		// reported as false: with [a, b], adding a leaves [b, a]. A new listener returns the
		// list's add result.
		if (dl != null) {
			synchronized (listeners) {
			if (listeners.contains(dl)) {
				logger.verbose("[new_download] [addDownloadListener] [contains] [listener:{}]", new Object[]{dl});
				boolean removeResult = listeners.remove(dl);
				logger.verbose("[new_download] [addDownloadListener] [contains] [removeListener:{}]", new Object[]{removeResult});
				listeners.add(dl);
				int size = listeners.size();
				logger.verbose("[new_download] [addDownloadListener] [contains] [size:{}]", new Object[]{size});
				return false;
			} else {
				synchronized (listeners) {
					return listeners.add(dl);
				}
			}
			}
		}
		return false;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public final void dispatchSizeChanged(TimedItem download, long position, long length) {

		logger.debug("[new_download] [AbstractDownload] [dispatchSizeChanged]");
		// Listeners receive onUpdate with the position and length. The group's dispatchSizeChanged
		// is called, and nothing is returned.
		if (download instanceof TaskState) {
			TaskState task = (TaskState) download;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchSizeChanged] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onUpdate(task, position, length);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchSizeChanged] [single]");
				singleListener.onUpdate(task, position, length);
			}
		}

		onSizeChanged(download, position, length);

		TaskGroup m = getManager();
		if (m != null) {
			m.dispatchSizeChanged(download, position, length);
		}
	}

	protected void onSizeChanged(TimedItem download, long position, long length) {
	}

	/**
	 * 暂停任务
	 */
	public final boolean dispatchPause(TimedItem download) {

		logger.debug("[new_download] [AbstractDownload] [dispatchPause]");
		// Pause reaches listeners as onCancel and runs the onPause hook. It is forwarded to the
		// group's dispatchStart, whose result is returned.
		if (download instanceof TaskState) {
			TaskState task = (TaskState) download;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchPause] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onCancel(task);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchPause] [single]");
				singleListener.onCancel(task);
			}
		}

		onPause(download);

		TaskGroup m = getManager();
		if (m != null) {
			return m.dispatchStart(download);
		}

		return false;
	}

	/**
	 * 失败任务
	 */
	public final boolean dispatchFail(TimedItem download, DownloadException exception) {

		logger.debug("[new_download] [AbstractDownload] [dispatchFail]");
		// Listeners receive onFail with the exception, but the onFail hook gets only the item.
		if (download instanceof TaskState) {
			TaskState task = (TaskState) download;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchFail] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onFail(task, exception);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchFail] [single]");
				singleListener.onFail(task, exception);
			}
		}

		onFail(download);

		// With a group, cleanup is left to it. Without one, the task drops its listeners and
		// removes its own key from AppContext.getTasks(). Either way the result is false.
		TaskGroup m = getManager();
		if (m != null) {
			m.dispatchFinishError(download, exception);
		} else {
			logger.debug("[new_download] [AbstractDownload] [remove download]");
			clearListeners();
			AppContext.getTasks().remove(getKey());
		}

		return false;
	}

	/**
	 * 重试任务
	 */
	public final boolean dispatchResume(TimedItem download) {
		logger.debug("[new_download] [AbstractDownload] [dispatchResume]");
		// Listeners receive onRetry, and their failures are logged with an extra [onResume]
		// marker. The group's dispatchResume result is returned.
		if (download instanceof TaskState) {
			TaskState task = (TaskState) download;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchResume] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onRetry(task);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, "[onResume]", e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchResume] [single]");
				singleListener.onRetry(task);
			}
		}

		onResume(download);

		TaskGroup m = getManager();
		if (m != null) {
			return m.dispatchResume(download);
		}

		return false;
	}

	protected boolean onCancel(TimedItem download) {

		return false;
	}

	final void clearListeners() {
		// The unlocked isEmpty check skips taking the monitor when there is nothing to clear. The
		// second check, made under the lock, decides.
		if (!listeners.isEmpty()) {
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					listeners.clear();
				}
			}
		}
	}

	public final boolean dispatchCancel(TimedItem download) {

		logger.debug("[new_download] [AbstractDownload] [dispatchCancel]");
		// Cancel reaches listeners as onPause and runs the onCancel hook. With a group its
		// dispatchCancel result is returned; otherwise the task cleans up and returns false.
		if (download instanceof TaskState) {
			TaskState task = (TaskState) download;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchCancel] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onPause(task);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchCancel] [single]");
				singleListener.onPause(task);
			}
		}

		onCancel(download);

		TaskGroup m = getManager();
		if (m != null) {
			return m.dispatchCancel(download);
		} else {
			clearListeners();
			AppContext.getTasks().remove(getKey());
		}

		return false;
	}

	protected boolean onFinish(TimedItem download) {

		return false;
	}
	
	public final boolean dispatchFinish(TimedItem download) {

		logger.debug("[new_download] [AbstractDownload] [dispatchFinish]");
		// Finish reaches listeners as onResume and runs the onFinish hook. With a group its
		// dispatchFinish result is returned; otherwise the task cleans up and returns false.
		if (download instanceof TaskState) {		
			TaskState task = (TaskState) download;
			synchronized (listeners) {
				if (!listeners.isEmpty()) {
					logger.debug("[new_download] [AbstractDownload] [dispatchFinish] [list]");
					DownloadListener[] dls = (DownloadListener[]) listeners.toArray(new DownloadListener[listeners.size()]);
					for (DownloadListener dl : dls) {
						try {
							dl.onResume(task);
						} catch (Exception e) {
							logger.errorAuthored(LogTag.zhangbo, e);
						}
					}
				}
			}
			if (singleListener != null) {
				logger.debug("[new_download] [AbstractDownload] [dispatchFinish] [single]");
				singleListener.onResume(task);
			}
		}

		onFinish(download);

		TaskGroup m = getManager();
		if (m != null) {
			return m.dispatchFinish(download);
		} else {
			clearListeners();
			AppContext.getTasks().remove(getKey());
		}

		return false;
	}

	protected boolean onFail(TimedItem download) {

		return false;
	}

	protected void onPause(TimedItem download) {
	}

	protected boolean onResume(TimedItem download) {

		return false;
	}

}
