/*
 * Null-object TaskState. It has no key, its with* methods return null, it reports itself as
 * neither active, ready nor blank, and setKey, release and close do nothing. Only the count
 * carries data, echoing whatever setProgress last stored, and reset logs an error.
 */
package app.protocol;

/**
 * 空下载对象
 */
public class EmptyDownloadTask implements TaskState{

	// 日志接口
	private Logger logger = LoggerFactory.getLoggerByClass(getClass());
	
	@Override
	public String getKey() {
		
		return null;
	}

	@Override
	public void setKey(String key) {
		
		
	}

	@Override
	public TaskState withValue(Object value) {
		
		return null;
	}

	@Override
	public TaskState withName(String name) {

		return null;
	}

	@Override
	public boolean isActive() {

		// Returning false means a DownloadQueue trim never drops this entry.
		return false;
	}

	@Override
	public void reset() {
	
		// 错误日志
		logger.errorAuthored(LogTag.zhangyiming,"=======================>download error", new Object[0]);
	}

	@Override
	public boolean isReady() {

		return false;
	}

	@Override
	public void release() {

	}

	@Override
	public int findIndex(int amount, int index) {
		
		return 0;
	}

	/**
	 * 进度
	 */
	private int progress;
	
	public void setProgress(int progress) {
		
		this.progress = progress;
	}
	
	@Override
	public int getCount() {

		return progress;
	}

	@Override
	public boolean isBlank() {

		return false;
	}

	@Override
	public void close() {


	}

	@Override
	public boolean attachListener(DownloadListener dl) {
		return false;
	}

}
