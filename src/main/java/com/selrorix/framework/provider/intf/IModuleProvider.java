/*
 * Defines the contract for pluggable modules: lifecycle calls, file locks, process choice and
 * operation string constants. The nested ModuleType enum names each module and serves as a
 * registry. setExists loads the implementation class by reflection, trying a first name and then a
 * fallback, and keeps one instance. getProvider returns that instance, or a cached dynamic proxy
 * whose calls all return a default value, so absent modules still give callers an object. The
 * Notify setters also persist the flag through ModulePreferences and start or finish a loaded
 * provider.
 */
package com.selrorix.framework.provider.intf;

import android.content.Context;
import android.content.Intent;

import com.selrorix.plugin.module.IModule;

import app.protocol.ReflectionInvoker;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.ModulePreferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IModuleProvider extends IProguardInitMethod, InvocationHandler {
	static final String OPERATION = "operation";
	static final String OPERATION_START_PROVIDER = "start_provider";
	static final String OPERATION_STOP_PROVIDER = "stop_provider";

	static final String OPERATION_REFRESH_MODULE = "refreshModule";
	static final String OPERATION_START_MODULE = "startModule";
	static final String OPERATION_DESTROY_MODULE = "destroyModule";
	static final String KEY_MODULE_NAME = "module";
	static final String KEY_MODULE_ENABLE = "enable";
	static final String KEY_MODULE_EXIST = "exist";

	boolean isEnable();

	boolean isExist();

	void createModule();

	void startModule();
	void finishModule();

	void destroyModule();

    public void startModule(Intent intent);
	
	void terminateModule();

	Context getContext();

	ModuleType moduleName();

	FileLock tryLock() throws IOException;

	FileLock lock() throws FileNotFoundException;

	void releaseLock(FileLock lock);

	boolean isAutoCreate();

	IStatusProvider.ProcessType startProcess();
	
	IModule proxyModule();

    /**
     * Each constant holds its implementation class names and runtime state: the enabled and exists
     * flags, the loaded provider and a proxy cache. This state lives in the constant, so all code
     * using that constant shares it.
     */
    public static enum ModuleType {
        empty(LogTag.nibaogang, null),
        magazine_common(LogTag.zhangbo, "com.selrorix.magazine.vendor.MagazineVendorProvider", "com.selrorix.magazine.common.MagazineCommonProvider"),
        operation(LogTag.nibaogang, "com.selrorix.component.operation.OperationProvider"),
        operation_sdk(LogTag.duanyuanjin,"com.selrorix.compontent.operations.sdk.OperateSDKProvider"),
        alert(LogTag.xushenglai, "com.selrorix.common.alert.NewVLAlertProvider"),
        home_page(LogTag.liujianghui, "com.selrorix.homepage.module.HomePageProvider"),
        task_service(LogTag.liujianghui, "com.fenrovel.component.service.TaskServiceProvider"),
        suicide_manager(LogTag.caoyundeng, "com.fenrovel.component.suicide.SuicideManagerProvider"),
        user(LogTag.xushenglai, "com.fenrovel.component.user.UserProvider"),
        render_engine(LogTag.caoyundeng, "com.fenrovel.component.plugin.CardRenderEngine"),
        music_hunter(LogTag.nibaogang, "com.fenrovel.component.music.MusicHunterProvider"),
        server(LogTag.nibaogang, "com.selrorix.framework.connection.ServerProvider"),

        status(LogTag.nibaogang, "com.selrorix.common.lib.core.status.ApplicationStatus"),
        notification(LogTag.songwenjun, "com.selrorix.component.notification.NotificationProvider"),

        wallpaper(LogTag.caoyundeng, "com.fenrovel.livewallpaper.WallpaperProvider"),

        statistics(LogTag.liujianghui, "com.selrorix.common.lib.data.stat.StatisticsProvider"),
        document(LogTag.nibaogang, "com.fenrovel.component.document.DocumentProvider"),
        main_ui(LogTag.nibaogang, "com.fenrovel.ui.MainUIProvider"),
        main_lib(LogTag.nibaogang, "com.selrorix.main.lib.MainLibProvider"),
        common_ui(LogTag.nibaogang, "com.fenrovel.ui.CommonUIProvider"),
        lockscreen(LogTag.zhangbo, "com.selrorix.lockscreen.LockScreenProvider"),
        lock_view(LogTag.nibaogang, "com.selrorix.lockscreen.LockViewProvider"),
        keyguard(LogTag.nibaogang, "com.selrorix.main.lockscreen.vendor.LockScreenProviderFor3Part"),

        database(LogTag.nibaogang, "com.fenrovel.component.database.DatabaseProvider"),
        
        ua_agent(LogTag.liujianghui),
        vibration(LogTag.liujianghui),

        new_download(LogTag.zhangbo, "com.fenrovel.component.download.NewDownloadProvider"), 
        
        update(LogTag.beibei, "com.fenrovel.update.UpdateProvider"),
        curlpage(LogTag.nibaogang, "com.selrorix.lockscreen.curl.impl.CurlPageProvider"),

        panel(LogTag.niyongliang, "com.selrorix.ui.panel.PanelProvider"),
        share(LogTag.xushenglai, "com.selrorix.share.ShareProvider"),
        login(LogTag.xushenglai, "com.selrorix.login.LoginProvider"),
        alimama(LogTag.niyongliang),
        spotify(LogTag.tuganglei),
        setting(LogTag.xushenglai, "com.selrorix.homepage.module.SettingProvider"),
        fragmentManager(LogTag.caoyundeng, "com.fenrovel.component.fragment.FragmentManagerProvider"),
        solosdk(LogTag.niyongliang,"com.selrorix.solosdk.SoloSdkProvider"),
        ntflocker(LogTag.sunqiang),
        comp_weather(LogTag.songwenjun,"com.selrorix.component.ext.core.weather.WeatherProvider"),
        comp_location(LogTag.songwenjun,"com.selrorix.component.ext.core.weather.LocationProvider"),
        finance(LogTag.zhangbo),
        default_lock(LogTag.xushenglai, "com.selrorix.lockscreen.simple.DefaultLockProvider"),
        inmobi(LogTag.niyongliang),
        push(LogTag.songwenjun, "com.selrorix.component.push.PushProvider"),
        three_part_statistics(LogTag.yangjun,"com.fenrovel.statistics.provider.ThirdStatisticsProvider"),
        short_cut(LogTag.niyongliang, "com.selrorix.component.ext.core.shortcut.ShortCutProvider"),
        ext(LogTag.xushenglai, "com.selrorix.ExtProvider"),
        operation_lq(LogTag.songwenjun),
        operation_gdt(LogTag.denghui,"com.fenrovel.operation.provider.GdtOperationProvider"),
        google_statistics(LogTag.liujingyu,"com.fenrovel.statistics.google.GoogleStatisticsProvider");


        /**
         * Tried first by setExists; null for constants built with only a tag.
         */
        private final String firstClassName;
        /**
         * Fallback class, set only by the three-argument constructor.
         */
        private String secondClassName;
        private boolean enabled = true;
		/**
		 * Starts false, so getProvider hands out a proxy until setExists(true) runs.
		 */
		private boolean exists = false;
		private long startTime = 0;
		private IModuleProvider provider = null;
		/**
		 * Keyed by interface class; each constant keeps its own map.
		 */
		private Map providerCache = new ConcurrentHashMap();

		private static final Logger LOGGER = LoggerFactory.getLoggerByClass(ModuleType.class);

		/**
		 * With no class name, setExists(true) on such a constant logs an error and returns null.
		 */
		ModuleType(LogTag tag) {
			this(tag, null);
		}
		/**
		 * Leaves secondClassName null, so if className fails to load, setExists falls straight
		 * through to the empty provider.
		 */
		ModuleType(LogTag tag, String className) {
			this.firstClassName = className;
		}
        ModuleType(LogTag tag, String firstClassName, String secondClassName) {
            this.firstClassName = firstClassName;
            this.secondClassName = secondClassName;
        }

		/**
		 * Any name that valueOf rejects, whether unknown or null, maps to empty instead of
		 * throwing.
		 */
		public static ModuleType fromName(String name) {
			ModuleType type;

			try {
				type = ModuleType.valueOf(name);
			} catch (Exception e) {
				type = empty;
			}

			return type;
		}

		// Builds (and caches per interface) a proxy that answers every call with the return type's default value.
		private IModuleProvider createEmptyProvider(Class clazz) {
			IModuleProvider retProvider = null;
			// A null class means the base interface, so both the proxy type and the cache key
			// become IModuleProvider.
			clazz = clazz == null ? IModuleProvider.class : clazz;
			retProvider = (IModuleProvider) (providerCache.get(clazz));
			if (retProvider == null) {
				try {
					LOGGER.info("buildEmptyProvider {}", clazz);
					InvocationHandler handler = new InvocationHandler() {

						@Override
						public Object invoke(Object proxy, Method method,
								Object[] args) {
							return ReflectionInvoker.defaultValue(method.getReturnType());
						}
					};

					// If clazz is not a subtype of IModuleProvider, the cast throws and is caught
					// below. Null is then returned and nothing is cached.
					retProvider = (IModuleProvider) (Proxy.newProxyInstance(clazz
							.getClassLoader(), new Class[] { clazz }, handler));
					if (clazz != null) {
						providerCache.put(clazz, retProvider);
					}
				} catch (Exception e) {
					LOGGER.warn("no_need_proxy:{}", e);
					retProvider = null;
				}
			}
			return retProvider;
		}

		/**
		 * A loaded provider gets createModule on every call before it is returned; otherwise the
		 * result is the cached empty proxy for clazz. exists alone is not enough: after a failed
		 * load exists is true but provider is null, and the proxy comes back.
		 */
		public IModuleProvider getProvider(Class clazz) {
			IModuleProvider retProvider = null;

			if (exists == true && provider != null) {
				provider.createModule();
				retProvider = provider;
			} else {
				retProvider = createEmptyProvider(clazz);
			}
			return retProvider;
		}

		/**
		 * Stores the flag first. On true, it loads the provider once by reflection through a
		 * no-argument constructor, trying firstClassName and then secondClassName. On false,
		 * nothing is unloaded; the current provider is kept and returned.
		 */
		public IModuleProvider setExists(boolean val) {
			LOGGER.info("set module:{} exists:{}", this, val);
			exists = val;
			if (val == true) {
                if (provider == null) {
                    if (this.firstClassName != null) {
                        try {
                            Class cls = Class.forName(this.firstClassName);
                            provider = (IModuleProvider) (cls.newInstance());
                            LOGGER.info("set module:{} success {}", this, provider);
                        } catch (Exception e) {
                            LOGGER.warn("FirstClassNotFound try second fisrtClassName={}, secondClassName = {}", firstClassName, secondClassName);
                            try {
                                // A null secondClassName makes forName throw, which lands in the
                                // catch below.
                                Class cls = Class.forName(this.secondClassName);
                                provider = (IModuleProvider) (cls.newInstance());
                                LOGGER.info("set module:{} success {}", this, provider);
                            }catch (Exception ex) {
                                LOGGER.errorAuthored(LogTag.xushenglai, "ClassNotFound fisrtClassName={}, secondClassName = {}", firstClassName ,secondClassName);
                                // Returns the proxy for IModuleProvider without storing it in
                                // provider, so exists stays true while provider stays null.
                                return createEmptyProvider(null);
                            }
                           
                        }
                    } else {
                        // Reached for tag-only constants; provider stays null and null is
                        // returned.
                        LOGGER.errorAuthored(LogTag.nibaogang, "add provider:{} fail {}", this, firstClassName);
                    }
                }
			}
			return provider;
		}

		public boolean isExists() {
			return exists;
		}

		public void setEnable(boolean val) {
			LoggerFactory.getLoggerByClass(IModuleProvider.class).info("set module:{} enable:{}", this,
					val);
			enabled = val;
		}

		public boolean isEnable2() {
			return enabled;
		}

		/**
		 * Sets the flag, persists it through ModulePreferences, then starts or finishes a provider
		 * that is already loaded. With no provider loaded, only the flag and the preference
		 * change.
		 */
		public void setEnableAndNotify(boolean val) {
			setEnable(val);
			ModulePreferences pre = new ModulePreferences();
			// The inverse is written before val, so val is the value left stored.
			pre.setModuleEnabled(this, !val);
			pre.setModuleEnabled(this, val);
			if (provider != null) {
				if (val == true) {
					provider.startModule();
				} else {
					provider.finishModule();
				}
			}
		}
		
		/**
		 * setExists(true) may load the provider first, so a newly available module is started in
		 * the same call. setExists(false) keeps the provider, so it is finished here.
		 */
		public void setExistsAndNotify(boolean val) {
			setExists(val);
			ModulePreferences pre = new ModulePreferences();
			pre.setModuleExisting(this, !val);
			pre.setModuleExisting(this, val);
			if (provider != null) {
				if (val == true) {
					provider.startModule();
				} else {
					provider.finishModule();
				}
			}
		}
	}

}
