/*
 * Collects statistics events as ordered key-value maps, writes each as an XML item element into
 * size-capped files under ua/, then uploads and deletes those files. append stamps each accepted
 * map and puts it on an unbounded queue. The daemon writer thread started in onCreate takes maps
 * one at a time, picks a file with room and appends the item; each new file begins with a device
 * and app header. prepareSendUAFile renames finished files to .tmp so the writer stops adding to
 * them, and the send paths delete a file only after a successful send.
 */
package com.selrorix.common.lib.data.stat;

import android.os.Build;
import android.text.TextUtils;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.FeatureStatus;
import app.protocol.FileUtils;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.NullSafeXmlBuilder;
import app.protocol.OrderedMap;
import app.protocol.AppContext;
import app.protocol.Network;
import app.protocol.PathHelper;
import app.protocol.SdkConstants;
import app.protocol.StatsReporter;
import app.protocol.TaskExecutor;
import app.protocol.UniqueUserPrefs;
import app.protocol.UninstallObserver;
import app.protocol.WallpaperIdResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class StatisticsProvider extends AbstractModuleProvider implements IStatisticsProvider {
	private final Logger log = LoggerFactory.getLoggerByClass(StatisticsProvider.class);
    /**
     * Shared between append, which offers, and the writer thread, which takes; it has no capacity
     * bound.
     */
    private BlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Sequence number stamped on each accepted map, starting at 1 and counting only maps that pass
     * the checks in append.
     */
    private int index = 1;
	/**
	 * 500 KB, that is 512000 bytes; the size check happens before writing, so a file can exceed it
	 * by one item.
	 */
	private static final long MAX_LENGTH = 500L * 1024L;
	public static final String TYPE_IMPORTANT = "1";
	public static final String TYPE_AD = "2";
	private StatWriterThread daemonThread;

	private ThreadFactory factory = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			return new Thread(r, "url_stat");
		}
	};

	private ExecutorService pool = Executors.newCachedThreadPool(factory);

	public StatisticsProvider() {
		super();
	}

	@Override
	protected void onCreate() {
		super.onCreate();
        UninstallObserver.getInstance().startObserving();
		try {
		    log.info("[statistics_test] UninstallFileObserver dir : {}",  AppContext.getContext().getFilesDir().getParent());

		    // A new writer is started only when none is alive, so repeated onCreate calls don't
		    // add a second consumer on the same queue.
		    if (null == daemonThread || !daemonThread.isAlive()) {
                daemonThread = new StatWriterThread();
                daemonThread.start();
            }
		} catch (Exception e) {
			log.errorAuthored(LogTag.songwenjun, "", e);
		}
	}

	/**
	 * Items and new-file headers are written only from this thread.
	 */
	class StatWriterThread extends Thread {
		/**
		 * Slot of the last file found with room; selectStatFile starts searching there, so writing
		 * stays on one file until it fills.
		 */
		private int fileIndex = 0;

		StatWriterThread() {
			// A daemon thread does not keep the process alive.
			this.setDaemon(true);
			this.setName("statistic");
		}

		/**
		 * Returns null instead of throwing, for example when a non-String value makes the cast in
		 * buildItemXml fail; run then drops that map.
		 */
		private String createPacketXml(OrderedMap map) {
			String result = null;
			try {
				result = this.buildItemXml(map);
				log.info("[statistics_test] create packet xml : {}", result);

			} catch (Exception e) {
				log.errorAuthored(LogTag.songwenjun, "", e);
				result = null;
			}
			return result;
		}

		/**
		 * The ampersand is replaced first so the entities added afterwards are not escaped again,
		 * e.g. a<b&c becomes a&lt;b&amp;c. CR and LF are removed rather than escaped, and null
		 * becomes an empty string after logging.
		 */
		private String escapeXml(String input) {
			String result = "";
			if (input == null) {
				log.errorAuthored(LogTag.songwenjun, "ua_tracker:{} is null", new Object[]{input});
			} else {
				result = input.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
						.replaceAll("'", "&apos;").replaceAll("\"", "&quot;").replaceAll("\r", "")
						.replaceAll("\n", "");
			}
			return result;
		}

		/**
		 * Each entry becomes an attribute in the map's key order, e.g. {ua_event=open, index=3}
		 * gives <item ua_event="open" index="3" />.
		 */
		private String buildItemXml(OrderedMap map) {
            StringBuilder itemPost = new StringBuilder();

            itemPost.append("<item ");
            List<String> keys = map.getKeys();
            for (String key : keys){
                itemPost.append(escapeXml(key)).append("=\"").append(escapeXml((String) map.get(key))).append("\" ");
            }
			return itemPost.append("/>").toString();
		}

		/**
		 * Returns false only for an existing file over MAX_LENGTH. A missing file is created with
		 * the header from createUAHead and reported writable even when creation throws
		 * IOException; sendCommonUa later prepends a header to content that lacks one.
		 */
		private boolean canWriteFile(String filePath) {
			File file = new File(filePath);
			if (file.exists()) {
				long len = file.length();
				if (len > MAX_LENGTH) {
					log.info("[statistics_test] filePath {} length {}", filePath, len);
					return false;
				}
			} else {
				try {
					FileUtils.mkdirs(file.getParentFile());
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file, true);
					try {
						fos.write(createUAHead().getBytes());
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					log.errorAuthored(LogTag.songwenjun, e);
				}
			}
			return true;
		}
		
		// rotates through count stat files, starting at the last one that had space
		public String selectStatFile(int count) {
			String filePath = null;
			// Example with count 6 and fileIndex 4: slots 4, 5, 0, 1, 2, 3 are tried in turn; if
			// slot 4 is full and slot 5 has room, fileIndex becomes 5. When every slot is full,
			// null is returned and run drops the map.
			for (int i = 0; i < count; i++) {
				int tmp = (fileIndex + i) % count;
				String channel = AppContext.getStatusProvider().getHost();
				// The channel part of the name is the last three characters of the host, e.g.
				// "abcdef" gives "def". A null host, or one of two characters or fewer, gives
				// "null".
				if (channel != null && channel.length() > 2) {
					channel = channel.substring(channel.length() - 3, channel.length());
				} else {
					channel = "null";
				}
				// Names follow ua/no_ua_<full version>.<channel>.dat.<slot>, so a change of
				// version or host starts a separate set of files.
				filePath = PathHelper.resolveFilePath("ua/no_ua_" + AppContext.getStatusProvider().getFullVersion()
						+ "." + channel + ".dat." + tmp);
				log.info("[statistics_test] filePath {} ", filePath);

				if (canWriteFile(filePath)) {
					log.info("[statistics_test] ====canWrite====");
					// fileIndex moves only when earlier slots were skipped.
					if (i > 0) {
						log.info("[statistics_test] filePath {} current:{} i:{} max:{}", filePath , fileIndex, i, count);
						fileIndex = tmp;
					}
					return filePath;
				}
			}
		    log.warn("[statistics_test] no have space to stat");
			return null;
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					// take blocks until append offers a map; an interrupt during the wait ends the
					// loop through the InterruptedException branch.
					OrderedMap map = (OrderedMap) queue.take();
					log.debug("[statistics_test] =======>write map:{}", map);

					// Eighteen slots when dev_statistic is active, six otherwise.
					String filePath = selectStatFile(FeatureStatus.dev_statistic.isActive()?18:6);
					log.debug("[statistics_test] =======>write path:{}", filePath);
					if (filePath == null) {
						continue;
					}
					String xml = createPacketXml(map);
					if (xml == null) {
						continue;
					}

					byte[] writeBytes = xml.getBytes();
					// The file is opened in append mode for each item and closed in finally, so
					// every item is on disk before the next take. This lets prepareSendUAFile
					// rename the file between items.
					FileOutputStream fos = new FileOutputStream(filePath, true);
					try {
						fos.write(writeBytes);
						fos.flush();
					} finally {
						fos.close();
					}

				} catch (InterruptedException e) {
					log.errorAuthored(LogTag.songwenjun, "[statistics_test] InterruptedException", e);
					break;
				} catch (Exception e) {
					log.errorAuthored(LogTag.songwenjun, "[statistics_test]", e);
				}
			}
			log.warn("shundown");
		}

	}

	/**
	 * 创建ua头
	 */
	private String createUAHead() {
		// Builds the header written at the top of each new stat file, which sendCommonUa also
		// prepends to content lacking one. The time element records when the header was built, not
		// when the items were written.
		IStatusProvider provider = AppContext.getStatusProvider();

		NullSafeXmlBuilder build = new NullSafeXmlBuilder();
		build.appendElement("userid", provider.getUserId());
		build.appendElement("unique", new UniqueUserPrefs().getUniqueId());
		build.appendElement("ua_version", String.valueOf(21));
		build.appendElement("time", String.valueOf(System.currentTimeMillis()));
		build.appendElement("channel", "" + provider.getChannel());
		build.appendElement("soft_version", provider.getSoftVersion());
		build.appendElement("micro_version", provider.getMicroVersion());
		build.appendElement("system_version", android.os.Build.VERSION.RELEASE);
		build.appendElement("platform", "android");
		build.appendElement("plugin_version", AppContext.getShellVersion() + "");
		build.appendElement("device", android.os.Build.DEVICE);
		build.appendElement("model", android.os.Build.MODEL);
		build.appendElement("pid", provider.getPid() + "");

		// systemui is reported under a substituted package name
		String packageName = provider.getPackageName();
		String host = provider.getHost();
		if ("com.android.systemui".equals(packageName)) {
			packageName = "com.android.tcl.systemui";
		}

		build.appendElement("host", host);
		build.appendElement("network_type", provider.getNetworkType() + "");
		build.appendElement("timezone", provider.getTimezone());
		build.appendElement("language", provider.getLangugeType());
		build.appendElement("package", packageName);
		build.appendElement("paper_id", provider.getWallpaperResourceID() + "");
		build.appendElement("product", SdkConstants.getLegacyName());
		
		//data of follow current wallpaper id and wallpaper show status and lockscreen status.
		build.appendElement("current_wallpaper_id", WallpaperIdResolver.resolveWallpaperId());
		build.appendElement("isWallPaperShowValid", Network.isWallpaperServiceActive(AppContext.getContext())+"");
		build.appendElement("isLockSreenValid", AppContext.getLockScreenProvider().isEnable()+"");
        log.debug("[statistics_test] =============> setHead");
		return build.getId();
	}

	@Override
    public void appendAD(String data) {
	}

	@Override
    public void append(OrderedMap map) {
		// A null or empty map is ignored with a warning.
		if(null == map || 0 == map.size()) {
            log.warn("append data is null");
            return;
        }
		if (!isEnable()) {			
			return;
		}
		
		try {
			String v = (String) map.get("ua_event");
			// Events whose ua_event starts with "dev_" are dropped unless dev_statistic is active;
			// otherwise they are tagged with the full version.
			if (v != null && v.startsWith("dev_")) {
				if (!FeatureStatus.dev_statistic.isActive()) {
					return;
				}
				map.put("dev_version", AppContext.getStatusProvider().getFullVersion());
			}

			// These keys are written into the caller's map, replacing any values it already had
			// under ua_time, ua_process or index.
			map.put("ua_time", String.valueOf(System.currentTimeMillis()));
			map.put("ua_process", AppContext.getStatusProvider().getProcessType().name());
			map.put("index", String.valueOf(index++));
			// The queue is unbounded, so offer does not reject; the map is serialized later on the
			// writer thread.
			this.queue.offer(map);

		} catch (Exception e) {
			log.errorAuthored(LogTag.nibaogang, "append ua error", e);
		}
	}
	
	/**
	 * 获取当前可发送的ua文件
	 */
	public List prepareSendUAFile() {
		// Returns null when the ua/ directory is absent, and an empty list when it holds no stat
		// files.
		List files = null;
		
		String path = PathHelper.resolveFilePath("ua/");
		File fp = new File(path);
		if (fp.exists() && fp.isDirectory()) {
			File[] allFiles = fp.listFiles();
			files = new ArrayList();
			log.debug("[statistics_test] ");
			for (int i = 0; i < allFiles.length; i++) {
				String fileName = allFiles[i].getName();
				if (fileName.startsWith("no_ua_")) {
					log.warn("[statistics_test] find ua file:{}", allFiles[i]);
					// Files already ending in .tmp are left over from earlier sends that did not
					// succeed, and are returned again.
					if (allFiles[i].getName().endsWith(".tmp")) {
						log.warn("[statistics_test] end with tmp");
						files.add(allFiles[i]);
					} else {
						log.warn("[statistics_test] not temp file:{}", allFiles[i]);
						// The current length goes before .tmp, e.g. no_ua_v.def.dat.2 of 1200
						// bytes becomes no_ua_v.def.dat.21200.tmp. The new name no longer matches
						// selectStatFile's pattern, so the writer starts a fresh file with its own
						// header in that slot. If the rename fails, the file stays where it is and
						// is not returned.
						File tempFile = new File(allFiles[i].getAbsolutePath() + allFiles[i].length() + ".tmp");
						log.warn("[statistics_test] not temp tmpFile:{}", tempFile);
						boolean success = allFiles[i].renameTo(tempFile);
						if (success) {
							log.warn("[statistics_test] not temp tmpFile:{}======================>rename", tempFile);
							files.add(tempFile);
						} else {
							log.warn("rename to tmp file:{} fail", tempFile);
						}
					}
				}
			}
		}
		
		return files;
	}
	
	private boolean deleteUaFile(String fileName) {
		log.info("[statistics_test] delete UA File {}", fileName);
		if (fileName!=null) {
			return FileUtils.deleteFile(fileName);
		}
		return false;
	}
	
	/**
	 * Reads the file content, or null if the file does not exist.
	 */
	private String loadData(File file) throws IOException {
			log.debug("[statistics_test] loadData filePath={}", file);
			if (file.exists()) {
				byte[] fileData = FileUtils.readFileBytes(file.getAbsolutePath());
				// Decodes with the platform default charset.
				String value = new String(fileData);
				return value;
			}
		return null;
	}

	@Override
    public boolean sendUAData() {
		// Sending runs on the caller's thread; true means sending was attempted, not that any file
		// was delivered.
		if (isEnable()) {
			sendCommonUa();
			return true;
		} else {
			log.warn("sendUAData is not enable");
		}
		return false;
	}

	private void sendCommonUa() {
		List files = prepareSendUAFile();
		if (files!=null && files.size()>0) {
            File file;
            for(Iterator localIterator = files.iterator(); localIterator.hasNext(); )
            {
                file = (File)localIterator.next();

				try {
                    log.info("[statistics_test] send ua file:{}", file);
                    String value = loadData(file);

                    log.info("[statistics_test] [send_data_statistics_test] [original data:{}]", value);
                    if (!TextUtils.isEmpty(value)) {
                        // Content without a leading <userid> element is treated as headerless, so
                        // a fresh header from createUAHead is prepended before sending.
                        if (value.startsWith("<userid>")) {
                            log.warn("[statistics_test] [send_data_statistics_test] [contain] [original data:{}]", value);
                        } else {
                            log.warn("[statistics_test] [send_data_statistics_test] [not contain] [original data:{}]",
                                    value);
                            value = createUAHead() + value;
                        }
                    }

                    log.info("[statistics_test] [send_data_statistics_test] [final data:{}]", value);
                    // Only successfully sent files are deleted; failed ones keep their .tmp name
                    // and come back from the next prepareSendUAFile.
                    if (StatsReporter.send(value, false)) {
                        log.info("[statistics_test] delete ua file:{}<==============", file);
                        file.delete();
                    }
                } catch (IOException e) {
                    // A read failure skips that file, and the loop goes on.
                    e.printStackTrace();
                }
            }
		}
	}

    /**
     * Loads only the first prepared file into a map with the keys data and ua_file_path, which
     * sendCommonAndDeleteFile reads. prepareSendUAFile still renames every stat file to .tmp, so
     * the rest wait for later calls. Returns null when there is no file or on any exception.
     */
    @Override
    public List buildImagingFromFile() {
        try {
            List list = prepareSendUAFile();
            if (list != null && list.size() > 0) {
                List dataList =  new ArrayList();
                Iterator ite = list.iterator();
                if (ite.hasNext()) {
                    File file = (File) ite.next();
                    String data = loadData(file);
                    Map map = new HashMap();
                    map.put("data", data);
                    map.put("ua_file_path", file.getAbsolutePath());
                    dataList.add(map);
                }
                return dataList;
            }
        } catch (Exception e) {
            log.debug("", e);
        }

        return null;
    }

    /**
     * Sends the entries on the TaskExecutor and returns immediately. Each map needs String values
     * under data and ua_file_path, and entries whose send fails stay on disk.
     */
    @Override
    public void sendCommonAndDeleteFile(final List dataList) {

        if (null != dataList && dataList.size() >= 1) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    List filePathList = new ArrayList();
                    Iterator ite = dataList.iterator();
                    while (ite.hasNext()) {
                        Map map = (Map) ite.next();
                        String data = (String) map.get("data");
                        String filePath = (String) map.get("ua_file_path");

                        boolean success = StatsReporter.send(data, false);
                        log.debug("[statistics_test] sendCommonAndDeleteFile tempFile={}, sendResult={}",filePath, success);
                        if (success) {
                            filePathList.add(filePath);
                            deleteUaFile(filePath);
                        }
                    }
                }
            });

        } else {
            log.warn("[statistics_test] sendCommonAndDeleteFile list is null");
        }


    }

    @Override
    public void sendSuccessCallBack(List successFiles) {
        log.debug("sendSuccessCallBack");
        if (successFiles!=null && successFiles.size()>=1) {
            Iterator ite = successFiles.iterator();
            while (ite.hasNext()) {
                String file = (String) ite.next();
                deleteUaFile(file);
            }
        }
    }

    @Override
    public IModuleProvider.ModuleType moduleName() {
        return IModuleProvider.ModuleType.statistics;
    }
}
