/*
 * Hosts the lock-screen engine and routes calls between the Java side and the engine's scripts,
 * using a Cocos2D engine, a resource manager and a lazily created view. Engine calls come in
 * through callJava, which finds handlers by the parsed event type; messages go out through
 * sendAction. Loading a resource builds one parameter map from the path, type, state and feature
 * flags and hands it to the engine. Unlock requests run the registered unlock listeners and may
 * then launch an activity through UnlockJumper. The constructor publishes the object in static
 * fields, so it must run before getInstance, getAppContext or UnlockJumper are used.
 */
package app.protocol;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;

import com.selrorix.dynamic.view.WrapperEngineView;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.render.engine.Cocos2DEngine;
import com.selrorix.render.engine.GLSurfaceWrapper;
import com.selrorix.render.engine.ext.IRenderEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LockScreenController implements GLSurfaceWrapper.GLEventListener,
		LockScreenHost, CrossHandler
{

	/**
	 * Maps an event type to a set of EventHandlers, each of which callJava notifies before the
	 * cross handler answers.
	 */
	private Map eventHandlers;
	/**
	 * Maps an event type to at most one CrossHandler; registering another handler for the same
	 * event replaces the earlier one.
	 */
	private Map crossHandlers;

	private WrapperEngineView view;
	private Cocos2DEngine engine;

	/**
	 * Runnables that jumpAndUnlock runs, kept in insertion order with duplicates ignored.
	 */
	private Set unlockActions;

	private ConfigStore config;

	private EventCallback eventCallback;

	private UnlockChecker unlockChecker;
	private PathProvider pathProvider;
	private ResState resState;

	/**
	 * Set by the constructor, so the last constructed controller wins; both static getters throw
	 * until one exists.
	 */
	private static LockScreenHost instance = null;
	private static Context appContext = null;
	private static Logger2 log = LoggerFactory2
			.getLogger(LockScreenController.class);

	private ResourceManager resManager;

	/**
	 * Starts the lock-screen host: it becomes the instance the engine's calls reach, with no
	 * resource loaded, and answers the lock_screen event itself.
	 */
	public LockScreenController(Context context)
	{
		// Prefers the application context and falls back to the given context when
		// getApplicationContext returns null.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		eventHandlers = new HashMap();
		crossHandlers = new HashMap();
		unlockActions = new java.util.LinkedHashSet();
		resManager = new ResourceManager();
		engine = new Cocos2DEngine();
		instance = this;
		// Registers itself as the CrossHandler for lock_screen, so engine calls with that event
		// reach handle().
		registerHandler(this);
	}

	public static LockScreenHost getInstance()
	{
		// Throws rather than return null when no controller has been constructed yet.
		if (instance == null)
		{
			throw new RuntimeException("bad");
		}
		return instance;
	}

	private void handleUnlock(IActionMap map, UnlockChecker.UnlockType unlockType)
	{
		// Web and open_app always jump. Any other type jumps only when no checker is set or the
		// checker refuses it. With no checker, home reaches UnlockJumper.jump, which does nothing
		// for home.
		if (unlockChecker == null ||
				unlockType == UnlockChecker.UnlockType.web ||
				unlockType == UnlockChecker.UnlockType.open_app ||
				!unlockChecker.canUnlock(unlockType))
		{
			UnlockJumper.jump(map, unlockType);
		}
	}

	private void doLoadRes(String resPath, ResType resType)
	{
		try
		{
			log.debug("doLoadRes resPath={},resID={}", resPath, resType);
			// A null path means clearing: the manager and the engine data are emptied and nothing
			// is loaded, whatever the type.
			if (null == resPath)
			{
				resManager.clear();
				engine.clearData();
			} else
			{
				if (resType == null)
				{
					// A non-null path needs a type; this exception is rethrown unchecked below.
					throw new Exception("resType shoule not be null.");
				}
				resManager.load(resPath, resType);

				// The engine receives a single map holding res_path, res_type, isMagazine "1" in
				// magazine state only, process_state, the function_switch flags and root_path.
				IActionMap param = ActionCreator.createActionMap();
				param.put("res_path",
						ActionCreator.createStringAction(resManager.getPath()));

				if (resType != null)
				{
					log.debug("doLoadRes res_type:{}", resType);
					param.put("res_type",
							ActionCreator.createStringAction(resType.name()));

				}

				if (resState == ResState.lockScreen_magazine)
				{
					log.debug("doloadRes isMagazine:true");

					param.put("isMagazine",
							ActionCreator.createStringAction("1"));
				}

				IActionMap function_switch = ActionCreator.createActionMap();

				// Any state other than wallpaper, including an unset state, reports lock_screen.
				String process_state = "lock_screen";

				if (resState == ResState.wallpaper)
				{
					log.debug("doLoadRes resState:wallpaper");
					process_state = "wallpaper";
				}

				param.put("process_state",
						ActionCreator.createStringAction(process_state));

				// Flags are read at each load, so a flag changed later takes effect on the next
				// load.
				function_switch.put(
						"debug_mode",
						ActionCreator.createBooleanAction(FeatureFlag.render_show_status
								.isEnabled()));

				function_switch.put(
						"engine_fast",
						ActionCreator.createBooleanAction(FeatureFlag.engine_fast
								.isEnabled()));

				function_switch
						.put("engine_jump_unlock",
								ActionCreator
										.createBooleanAction(FeatureFlag.engine_jump_unlock
												.isEnabled()));

				param.put("function_switch", function_switch);

				param.put("root_path",
						ActionCreator.createStringAction(PathHelper.getDataDirPath()));

				IAction[] p = { param };
				engine.loadData(p, resManager.getSearchPaths());
			}
		} catch (Exception ex)
		{
			// Any failure, checked or not, leaves as an unchecked throw to loadRes's caller;
			// clearRes catches it instead.
			throw sneakyThrow(ex);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original exception propagates unchanged.
		// The RuntimeException return type only lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}

	public static Context getAppContext()
	{
		// Throws until a controller has been constructed; UnlockJumper reaches the system through
		// this context.
		if (appContext == null)
		{
			throw new RuntimeException("bad");
		}
		return appContext;
	}

	private void jumpAndUnlock(IActionMap map, UnlockChecker.UnlockType unlockType)
	{
		log.debug("jumpAndUnlock unlockType={}", unlockType);
		// Listeners run in the order they were added, on the caller's thread, before the jump. An
		// exception from one stops the rest and the jump.
		for (Object action : unlockActions)
		{
			Runnable runnable = (Runnable) action;
			log.info("doUnlock run:{}", runnable);
			runnable.run();
		}

		handleUnlock(map, unlockType);
	}

	public View createViewWithZOrder(boolean onTop, boolean mediaOverLay)
	{
		log.info("onCreateView zOrderOnTop={} zOrderMediaOverlay={}",
				onTop,
				mediaOverLay);

		// The view is created once; later calls return it and ignore their new z-order arguments.
		if (this.view == null)
		{
			this.view = new WrapperEngineView(LockScreenController
					.getAppContext());

			this.view.setRenderEngine(this.getRenderEngine());
			this.view.setZOrder(onTop, mediaOverLay);
		}

		return this.view;

	}

	public IAction callJava(IActionMap map)
	{
		log.debug("[" + map.getEvent() + "] [" + map.getAction()
				+ "] [call java]");

		// Unknown or null event names parse to empty; then nothing is notified and null is
		// returned.
		EventType2 event = EventType2.parse(map.getEvent());
		if (event != EventType2.empty)
		{
			// listen type
			Set handlers = (Set) eventHandlers.get(event);
			if (handlers != null)
			{
				// Each listener's exception is logged and swallowed, so the other listeners and
				// the cross handler still run.
				for (Object handleObject : handlers)
				{
					EventHandler handler = (EventHandler) handleObject;
					try
					{
						handler.onEvent(map);
						log.info("notify java event:{} handler:{}",
								event,
								handler);
					} catch (Exception ex)
					{
						log.verboseWithAuthor(LogModule.songwenjun, ex);
					}
				}
			}

			// The cross handler's result is the only value returned to the engine; listeners
			// cannot supply one.
			CrossHandler handler = (CrossHandler) crossHandlers.get(event);
			if (handler != null)
			{
				return handler.handle(map);
			} else
			{
				log.warn("CrossHandler not contains event:{}", event);
			}
		}

		return null;
	}

	@Override
	public void setResState(ResState state)
	{
		log.debug("switchResState [mode={}]", state);
		// Read by doLoadRes and by get_status, so set the state before loading a resource for it
		// to reach the engine.
		this.resState = state;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void addUnlockListener(Runnable action)
	{
		unlockActions.add(action);
	}

	@Override
	public void onUiThreadWaitTimeout(String tag)
	{
		log.warn("onUIThreadWaitTimeout event={}", tag);

		// Reports lua_error with name, tag and error only when a config store is present, and
		// tells the view as well when it exists.
		Map param = new HashMap(3);
		param.put("name", getResPath());
		param.put("tag", "onUIThreadWaitTimeout");
		param.put("error", tag);

		if (this.getConfig() != null)
		{
			this.getConfig().reportEvent("lua_error", param);
		}
		if (view != null)
		{
			view.onLuaError("onUIThreadWaitTimeout");
		}
	}

	@Override
	public void loadRes(String resPath, ResType resType, Runnable r)
	{
		// Loads without a failure callback.
		loadRes(resPath, resType, r, null);
	}

	@Override
	public void loadRes(final String resPath,
						ResType resType,
						final Runnable onShow,
						final Runnable onFail)
	{
		log.debug("loadRes resPath:{},res_type:{},resState={}",
				resPath,
				resType,
				resState);

		// With no callbacks nothing is registered, so an earlier lua_notify_show handler stays in
		// place. Otherwise the new handler replaces it, since one single-event handler is kept per
		// event.
		if (onShow != null || onFail != null)
		{
			registerHandler(new CrossHandler()
			{
				@Override
				public IAction handle(IActionMap map)
				{
					String act = map.getAction();

					// The res_path sent back with the notification must be known to the current
					// resource manager, so notifications about another resource are ignored.
					String res_path = map.getString("res_path", null);

					// activated when lua 唤醒了锁屏

					if ("onShow".equals(act))
					{
						if (onShow != null && resPath != null &&
								resManager.contains(res_path))
						{
							log.debug("loadRes[onshow]");
							onShow.run();
						}
					} else if ("onFail".equals(act))
					{
						if (onFail != null && resPath != null &&
								resManager.contains(res_path))
						{
							log.debug("loadRes[failed]");
							onFail.run();
						}
					}
					// Returns null to the engine for every action, including actions other than
					// onShow and onFail.
					return null;
				}

				@Override
				public EventType2 getEvent()
				{
					return EventType2.lua_notify_show;
				}
			});
		}

		// The callback handler is registered before loading. The view resets only after a
		// successful load, because a load failure throws out of this method first.
		doLoadRes(resPath, resType);
		if (view != null)
		{
			view.resetView();
		}
	}

	public boolean registerHandler(CrossHandler handler)
	{
		if (handler == null)
		{
			throw new RuntimeException("bad");
		}

		// A MultiEventHandler is put under each of its events, silently replacing existing
		// handlers, and the call returns true; a null array registers nothing and returns false.
		if (handler instanceof MultiEventHandler)
		{
			MultiEventHandler multiEventHandler = (MultiEventHandler) handler;

			EventType2[] events = multiEventHandler.getEvents();
			if (events == null)
			{
				return false;
			} else
			{
				for (EventType2 event : events)
				{
					crossHandlers.put(event, handler);
				}

				return true;
			}
		} else
		{
			// For a single event the new handler always takes the slot; the return value says
			// whether it was new (true) or replaced one (false).
			if (crossHandlers.containsKey(handler.getEvent()))
			{
				log.info("[contains {} listener {}]",
						handler.getEvent().name(),
						handler.getClass());
				crossHandlers.put(handler.getEvent(), handler);
				return false;
			} else
			{
				crossHandlers.put(handler.getEvent(), handler);
				log.info("[register {} listener {}]", handler.getEvent()
						.name(), handler.getClass());
				return true;
			}
		}

	}

	@Override
	public void sendAction(IActionMap param)
	{
		// Hands the map to the engine's callback dispatcher; lockScreenIn sends its messages this
		// way.
		engine.dispatchCallback(param);
	}

	@Override
	public IAction handle(IActionMap map)
	{
		IAction res = null;
		log.info("action:{}", map.getAction());
		// An unknown or missing target parses to home, which runs the listeners but launches
		// nothing.
		if ("out".equals(map.getAction()))
		{
			String target = map.getString("target", null);
			log.debug("[receive engine unlockSet event][target={}]", target);
			jumpAndUnlock(map, UnlockChecker.UnlockType.parse(target));
		} else if ("get_status".equals(map.getAction()))
		{
			res = ActionCreator.createActionMap();
			// java->lua 设置锁屏状态 in/out
			String status = "in";
			// Only the wallpaper state reports out; lockScreen, magazine and an unset state report
			// in.
			if (resState == ResState.wallpaper)
			{
				status = "out";
			}
			((IActionMap) res).put(
					"status",
					ActionCreator.createStringAction(status));

			log.debug("callJava:get_status={}", status);
		}

		// Null for out and for any unrecognized action.
		return res;
	}

	public ResourceManager getResManager()
	{
		return resManager;
	}

	public BitmapProvider getBitmapProvider()
	{
		// Builds a new provider on each call; every provider shares this controller's resource
		// manager.
		return new BitmapProvider(resManager);
	}

	@Override
	public IRenderEngine getRenderEngine()
	{
		return engine;
	}

	@Override
	public View createView()
	{
		return createViewWithZOrder(false, false);
	}

	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public void pauseEngine()
	{
		// Passes a null SurfaceHolder, as resumeEngine and releaseSurface also do.
		engine.pause((SurfaceHolder) null);
	}

	@Override
	public void resumeEngine()
	{
		engine.resume((SurfaceHolder) null);
	}

	@Override
	public void releaseSurface()
	{
		engine.surfaceDestroyed((SurfaceHolder) null);
	}

	public String getResPath()
	{
		// Returns the manager's name, which onUiThreadWaitTimeout reports as name, not the path
		// string given to loadRes.
		return resManager.getName();
	}

	@Override
	public String getResId()
	{
		return resManager.getResId();
	}

	@Override
	public void clearRes()
	{
		log.debug("clearRes");
		try
		{
			// Clearing takes the same path as loading, with a null path; any exception is printed
			// and dropped.
			doLoadRes((String) null, (ResType) null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	};

	@Override
	public void lockScreenIn()
	{
		log.debug("lockScreenIn[begin]");
		// java->lua 设置out状态
		IActionMap param = ActionCreator.createActionMap();
		// Sends out and then in, so each call gives the script a leave followed by a fresh enter.
		param.setEvent(EventType2.lock_screen.name());
		param.setAction("out");
		sendAction(param);

		// java->lua 设置in状态
		IActionMap param1 = ActionCreator.createActionMap();
		param1.setEvent(EventType2.lock_screen.name());
		param1.setAction("in");
		sendAction(param1);

		log.debug("lockScreenIn[end]");
	}

	public ConfigStore getConfig()
	{
		return config;
	}

	public EventCallback getEventCallback()
	{
		return eventCallback;
	}

	public PathProvider getPathProvider()
	{
		return pathProvider;
	}

	@Override
	public void onHome()
	{
		// Passes a null map. For home, handleUnlock and UnlockJumper never read the map, so the
		// listeners run and nothing is launched.
		jumpAndUnlock(null, UnlockChecker.UnlockType.home);
	}

	@Override
	public EventType2 getEvent()
	{
		// Key under which the constructor registers this controller.
		return EventType2.lock_screen;
	}
}
