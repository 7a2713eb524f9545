package app.protocol;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓冲栈
 * 
 */
public class DownloadQueue {
	
	// 日志接口
	private Logger logger = LoggerFactory.getLoggerByClass(getClass());
	
	/** 数据 */
	private final Map tasks = new ConcurrentHashMap();

	// 修剪队列：超过 18 个任务时清理逾期任务
	private void trimQueue() {
		
		int queueSize = size();
		logger.debug("[new_download] [queue] [trim] [size:{}]", queueSize);
		// Trimming starts only above 18 entries. With 18 entries, put adds a 19th untouched, and
		// the next put trims.
		if (queueSize > 18) {
			// 遍历逾期任务
			try {
				// Any exception during the pass is logged below and ends it. put still inserts
				// afterwards.
				logger.info("[new_download] [queue] [start trim]");
				TaskState[] sensings = (TaskState[]) getAll().toArray(new TaskState[queueSize]);
				for (int i = 0; i < queueSize; i++) {
					TaskState sensing = sensings[i];
					boolean isRealTask = sensing.isReady();
					boolean isOverdue = sensing.isActive();
					String key = sensing.getKey();
					logger.verbose("[new_download] [queue] [trim] [key:{}] [isOverdue:{}] [isRealTask:{}]", new Object[]{key, isOverdue, isRealTask});
					// Only entries whose isActive() is true are dropped. Ready ones go through
					// release(); others have their key removed from AppContext.getTasks().
					if (isOverdue) {
						if (isRealTask) {
							sensing.release();
						} else {
							// 从任务注册器中删除任务
							AppContext.getTasks().remove(key);
						}
						logger.verbose("[new_download] [queue] [trim] [<=========cancel key:{}]", new Object[]{key});

					}
				}
			} catch (Exception e) {
				// 错误日志
				logger.errorAuthored(LogTag.zhangyiming,e);
			}
		}
		logger.info("[new_download] [queue] [trim] [final=====>size:{}]", size());
	}
	
	/**
	 * 获取实例
	 * @param key
	 * @return
	 */
	public TaskState get(String key) {
		// ConcurrentHashMap rejects null. get, put, remove and contains throw NullPointerException
		// for a null key, and put also does for a null value.
		return  (TaskState) tasks.get(key);
	}

	/**
	 * 获取全部
	 * @return
	 */
	public Collection getAll() {
		// A live view of the map, not a copy.
		return tasks.values();
	}
	
	/**
	 * 放入实例
	 * @param key
	 * @param value
	 */
	public void put(String key, TaskState value) {
		
		// Trimming runs before the insert, so the new entry is never examined by its own put.
		trimQueue();
		
		TaskState task = (TaskState)value;
		tasks.put(key, task);
	}
	
	/**
	 * 获取缓冲队列大小
	 * @return
	 */
	public int size() {
	
		return tasks.size();
	}

	/**
	 * 从栈中移除当前实例
	 * @param sessionName
	 * @return
	 */
	public TaskState remove(String sessionName) {
		
		logger.verbose("[new_download] [queue] [remove key:{}]", new Object[]{sessionName});
		return (TaskState)tasks.remove(sessionName);
	}
	
	/**
	 * 是否包含指定key的实例
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		
		return tasks.containsKey(key);
	}
}
