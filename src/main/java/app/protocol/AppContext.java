package app.protocol;

import android.content.Context;

import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.common.lib.intf.provider.IDocumentProvider;
import com.selrorix.common.lib.intf.provider.IKeyguardProvider;
import com.selrorix.common.lib.intf.provider.ILockScreenProvider;
import com.selrorix.common.lib.intf.provider.IMagazineCommonModule;
import com.selrorix.common.lib.intf.provider.INewDownloadProvider;
import com.selrorix.common.lib.intf.provider.IPanelProvider;
import com.selrorix.common.lib.intf.provider.IServerProvider;
import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.common.lib.intf.provider.ITaskServiceProvider;
import com.selrorix.common.lib.intf.provider.IWallpaperProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleType;
import com.selrorix.framework.provider.intf.IStatusProvider;
import com.selrorix.plugin.module.IApplication;
import com.selrorix.plugin.module.IModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's static locator: holds the context and the application, switches features and modules
 * on, and hands out each module's provider (the loaded one, or the default-answering proxy).
 */
public class AppContext {

	private static final Logger log = LoggerFactory.getLoggerByClass(AppContext.class);

	private static Context context;
	private static IApplication application;
	private static final Map tasks = new ConcurrentHashMap();

	public static void init(Context ctx, IApplication app) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		application = app;
		switchFeatures(app.enable(), true);
		switchFeatures(app.disable(), false);
		app.initModule();
	}

	private static void switchFeatures(String[] names, boolean active) {
		if (names == null) {
			return;
		}
		for (String name : names) {
			FeatureStatus status = FeatureStatus.fromName(name);
			if (status != null) {
				status.setActive(active);
			}
		}
	}

	/** Switches the module on or off; a module switched on that creates itself is created now. */
	public static void checkModule(ModuleType type, boolean enable) {
		log.info("checkModule {} {}", type, enable);
		type.setEnable(enable);
		IModuleProvider provider = type.setExists(enable);
		if (enable && provider != null && provider.isAutoCreate()) {
			provider.createModule();
		}
	}

	public static Context getContext() {
		return context;
	}

	public static IApplication getApplication() {
		return application;
	}

	public static int getShellVersion() {
		return IModule.PLUGIN_VERSION;
	}

	public static LockScreenHost getConfig() {
		return LockScreenControllerAccessor.getInstance();
	}

	public static Map getTasks() {
		return tasks;
	}

	public static IStatusProvider getStatusProvider() {
		return (IStatusProvider) ModuleType.status.getProvider(IStatusProvider.class);
	}

	public static IDBProvider getDatabaseProvider() {
		return (IDBProvider) ModuleType.database.getProvider(IDBProvider.class);
	}

	public static IDocumentProvider getDocumentProvider() {
		return (IDocumentProvider) ModuleType.document.getProvider(IDocumentProvider.class);
	}

	public static IServerProvider getServerProvider() {
		return (IServerProvider) ModuleType.server.getProvider(IServerProvider.class);
	}

	public static INewDownloadProvider getNewDownloadProvider() {
		return (INewDownloadProvider) ModuleType.new_download.getProvider(INewDownloadProvider.class);
	}

	public static ITaskServiceProvider getTaskServiceProvider() {
		return (ITaskServiceProvider) ModuleType.task_service.getProvider(ITaskServiceProvider.class);
	}

	public static IStatisticsProvider getStatisticsProvider() {
		return (IStatisticsProvider) ModuleType.statistics.getProvider(IStatisticsProvider.class);
	}

	public static IMagazineCommonModule getMagazineCommonModule() {
		return (IMagazineCommonModule) ModuleType.magazine_common.getProvider(IMagazineCommonModule.class);
	}

	public static ILockScreenProvider getLockScreenProvider() {
		return (ILockScreenProvider) ModuleType.lockscreen.getProvider(ILockScreenProvider.class);
	}

	public static IKeyguardProvider getKeyguardProvider() {
		return (IKeyguardProvider) ModuleType.keyguard.getProvider(IKeyguardProvider.class);
	}

	public static IPanelProvider getPanelProvider() {
		return (IPanelProvider) ModuleType.panel.getProvider(IPanelProvider.class);
	}

	public static IWallpaperProvider getWallpaperProvider() {
		return (IWallpaperProvider) ModuleType.wallpaper.getProvider(IWallpaperProvider.class);
	}
}
