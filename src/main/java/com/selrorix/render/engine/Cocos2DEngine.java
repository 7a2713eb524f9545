/*
 * Drives a native 2D renderer through a GL surface wrapper, routing surface callbacks,
 * pause/resume, touch input and script calls to the main thread or the GL thread. Surface and
 * lifecycle entry points move to the main thread through runOnMainThread. Script work goes through
 * runOnGLThread into drawQueue, which runs at the next frame, or into glEventQueue, which is held
 * until native init and then queued to the GL thread ahead of new work. MyGLRenderer drains both
 * queues each frame and defers native surface creation to the first size change. After a frame
 * drawn while showPending is set, it sends an onShow notice carrying the last res_path.
 */
package com.selrorix.render.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovel.jni.C2JavaFacade;
import com.selrorix.libsdl.SDLRender;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.render.engine.ext.RenderEngine;
import com.selrorix.render.lib.SelrorixRenderHelper;
import com.selrorix.render.lib.SelrorixRenderRenderer;
import com.selrorix.render.lib.SelrorixVideoHelper;
import com.selrorix.wallpaper.render.jni.Java2CFacade;
import com.selrorix.wallpaper.render.jni.LibraryUtil;

import app.protocol.LogModule;
import app.protocol.LogTag;
import app.protocol.EventType2;
import app.protocol.FeatureFlag;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2DEngine extends RenderEngine implements EngineScript.IScriptExecuter, SelrorixRenderHelper.SelrorixRenderHelperListener
{

    private Logger2 logger = LoggerFactory2.getLogger(Cocos2DEngine.class);
    private SDLRender sdlRender = null;
    private SelrorixVideoHelper videoHelper = null;

    private GestureDetector gestureDetector;
    private SurfaceHolder holder;
    private Handler handler = null;
    /**
     * Requests a redraw on each ACTION_TIME_TICK broadcast, which the system sends once a minute,
     * so time-dependent content refreshes even without touch input.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
            {
                logger.debug("AndroidTimer Cocos2dengine updateTime");
                glWrapper.requestDraw();
            }
        }

    };

    /**
     * SelrorixRenderHelper.init must come before enableSound, which calls into the helper. The
     * main-looper handler created here is what runOnMainThread posts to from other threads.
     */
    void startModule(Context context)
    {
        SelrorixRenderHelper.init(context, this);
        enableSound(true);
        linkLibrary();

        videoHelper = new SelrorixVideoHelper(context);
        handler = new Handler(Looper.getMainLooper());
        // Clearing paused makes isPlaying true, so touches request continuous draws rather than
        // single frames.
        paused = false;
        logger.debug("startModuleStep2 this.hashCode={} {}", hashCode());
    }

    private GLSurfaceWrapper glWrapper;
    /**
     * The engine passes itself as executer, so runFunction calls come back into executeFunction
     * and from there to the native luaCallback.
     */
    EngineScript scriptEngine = new EngineScript(this);

    /**
     * Holds GL work queued before native init; onDrawFrame drains it, or runOnGLThread flushes it
     * to the GL thread ahead of the next job.
     */
    private SelrorixMessageQueue glEventQueue = new SelrorixMessageQueue();
    /**
     * Holds work that must run at the start of the next frame; loadData and clearData empty it.
     */
    private SelrorixMessageQueue drawQueue = new SelrorixMessageQueue();

    private final boolean initialized = true;

    /**
     * Drained at the end of handleSurfaceCreated, after the new holder is stored.
     */
    private SelrorixMessageQueue pendingQueue = new SelrorixMessageQueue();

    private ReentrantLock glLock = new ReentrantLock();

    /**
     * Set by MyGLRenderer.onSurfaceChanged and reset when the current surface is destroyed; while
     * false, runOnGLThread keeps work in glEventQueue.
     */
    private boolean nativeInit = false;

    private boolean paused = false;
    /**
     * Given to the wrapper when a surface is created and to the renderer on every create and size
     * change.
     */
    private boolean preserveGL = false;
    /**
     * Set by surface changes and resume, and cleared after the next completed frame, so each of
     * those events sends at most one onShow.
     */
    private boolean showPending = false;
    /**
     * Last non-empty res_path seen by executeFunction; onDrawFrameComplete sends it with onShow.
     */
    private String resPath = null;

    /**
     * showPending is raised even for a foreign holder, but only the current holder's size change
     * reaches the wrapper.
     */
    private void handleSurfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        showPending = true;
        Rect surfaceFrame = holder.getSurfaceFrame();
        logger.debug("surfaceChanged[begin] rect={} holder={}", surfaceFrame, holder);
        if (this.holder == holder)
        {
            if (glWrapper != null) glWrapper.surfaceChanged(holder, format, w, h);
        }
        logger.debug("surfaceChanged[end]");
    }

    /**
     * Pausing goes through the main thread so that it is ordered with the surface callbacks, which
     * run there too.
     */
    private void pauseAsync(final SurfaceHolder holder, final boolean deleteGLMemory)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                pauseModule(holder, deleteGLMemory);
            }
        });
    }

    /**
     * Picks one of three routes: needDraw work waits in drawQueue for the next frame; after native
     * init, work from another thread is queued to the GL thread behind any older glEventQueue
     * entries; before init, work waits in glEventQueue and a draw is requested so onDrawFrame can
     * run it.
     */
    private void runOnGLThread(Runnable runnable, boolean needDraw)
    {
        logger.debug("runOnGLThread mIsNativeInit={},mGLWrapper={},needDraw={},isPlaying={}", nativeInit, glWrapper, needDraw, isPlaying());
        if (needDraw)
        {
            drawQueue.add(runnable);
            if (glWrapper != null)
                glWrapper.requestDraw();
        }
        else
        {
            if (nativeInit && glWrapper != null)
            {
                if (!isGLThread())
                {
                    // Flushing the backlog first keeps the order of calls: jobs queued before
                    // native init run before this one.
                    Runnable queueRun = null;

                    /**
                     * queue event 执行之前先执行
                     */
                    while ((null != (queueRun = glEventQueue.poll())))
                    {
                        logger.debug("runOnGLThread[queueEvent mGLEventQueue]");
                        glWrapper.queueGLEvent(queueRun);
                    }
                    /**
                     * 当前的执行
                     */
                    glWrapper.queueGLEvent(runnable);
                }
                else
                {
                    // On the GL thread the job runs inline, and anything still in glEventQueue
                    // waits for the next onDrawFrame.
                    logger.debug("runOnGLThread[direct run][isGLThread=true]");
                    runnable.run();
                }
            }
            else
            {
                glEventQueue.add(runnable);
                if (glWrapper != null)
                    glWrapper.requestDraw();
            }
        }
    }

    /**
     * An empty list is always sent first, so null or empty input leaves that empty list as the
     * last value given to native code.
     */
    private void setSearchPaths(String[] paths)
    {
        logger.debug("setSearchPaths[begin]");
        Java2CFacade.setSearchPaths(new String[0]);
        if (paths != null && paths.length > 0)
        {
            Java2CFacade.setSearchPaths(paths);
        }
        logger.debug("setSearchPaths[end]");
    }

    /**
     * A null holder skips the holder check, which lets clearData pause whatever surface is
     * current; a non-null holder that isn't current is ignored.
     */
    private void pauseModule(SurfaceHolder holder, boolean deleteGLMemory)
    {
        logger.debug("pauseModule[begin][deleteGLMemory={}][holder={}]", deleteGLMemory, holder);
        if (holder != this.holder && holder != null)
        {
            logger.warn("pauseModule[holder is not right]");
            return;
        }
        paused = true;
        if (glWrapper != null) glWrapper.pauseRender(deleteGLMemory);
        SelrorixRenderHelper.onPause();
        logger.debug("pauseModule[holder == mHolder][end]");
    }

    /**
     * Runs inline on the main thread and posts otherwise; posting relies on the handler created in
     * startModule.
     */
    private void runOnMainThread(Runnable runnable)
    {
        if (isMainThread())
        {
            runnable.run();
        }
        else
        {
            handler.post(runnable);
        }
    }

    /**
     * Because this runs on the main thread, surfaceDestroyed on the old holder executes inline, so
     * the old surface is torn down before the wrapper sees the new one. The holder is stored
     * before pendingQueue runs, so queued work sees the new surface.
     */
    private void handleSurfaceCreated(SurfaceHolder holder)
    {
        logger.debug("surfaceCreated[begin]");
        if (sdlRender != null)
        {
            sdlRender.lazyInit();
        }
        Rect surfaceFrame = holder.getSurfaceFrame();
        logger.debug("surfaceCreated rect={} holder={}", surfaceFrame, holder);
        if (this.holder != null)
        {
            surfaceDestroyed(this.holder);
        }
        if (glWrapper != null)
        {
            glWrapper.setPreserveGL(preserveGL);
            glWrapper.surfaceCreated(holder);
        }
        this.holder = holder;
        registerGestureDetector();
        pendingQueue.runAll();
        logger.debug("surfaceCreated[end]");
    }

    @Override
    public void pause(SurfaceHolder holder)
    {
        // false keeps GL memory, so resume can continue without reloading resources; clearData is
        // the path that frees it.
        pauseAsync(holder, false);
    }

    public void dispatchCallback(final IActionMap map)
    {
        logger.info("2d-callback[begin][event={},action={}]", map.getEvent(), map.getAction());

        // No draw flag is given, so the callback takes the GL-queue route and waits for native
        // init if needed.
        runOnGLThread(new Runnable()
        {

            @Override
            public void run()
            {
                scriptEngine.runFunction(EngineScript.Function.callback, new IAction[] { map });

            }

        });
        logger.info("2d-callback[end]");
    }

    @Override
    public void runOnGLThread(Runnable runnable)
    {
        runOnGLThread(runnable, false);
    }

    @Override
    public void onVideoStart(String videoPath, String function)
    {
    }

    @Override
    public void onVideoProgress(String videoPath, String function, int percent, int curMs, int maxMs, int state)
    {

    }

    /**
     * After the native call, the first parameter is read as an IActionMap; a non-empty res_path
     * replaces resPath, while a missing or empty one keeps the previous value.
     */
    @Override
    public void executeFunction(String file, String function, IAction[] params)
    {
        logger.debug("executeFunction file={},function={},actions={}", file, function, params);
        Java2CFacade.luaCallback(file, function, params);

        if (params != null)
        {
            IActionMap actionMap = (IActionMap) params[0];
            String resPath = actionMap.getString("res_path", null);
            if (resPath != null && resPath.length() > 0)
            {
                this.resPath = resPath;
                logger.debug("doloadData mResPath={}", this.resPath);
            }
        }
    }

    /**
     * When the engine_sound feature flag is off, enable is forced to false, so neither the SDL
     * renderer nor the helper can turn sound on.
     */
    public void enableSound(boolean enable)
    {
        if (!FeatureFlag.engine_sound.isEnabled())
        {
            logger.debug("enableSound[function.engine_sound={}]");
            enable = false;
        }
        if (sdlRender != null)
            sdlRender.enableSound(enable);
        logger.debug("enableSound[enable={}]", enable);

        SelrorixRenderHelper.enableSound(enable);
    }

    /**
     * Clearing both queues drops work left from earlier content. The entry script then goes
     * through drawQueue, so it runs at the start of the next frame, before any GL-queue callbacks
     * from the same frame.
     */
    public void loadData(final IAction[] actions, final String[] searchPaths)
    {
        logger.debug("loadData[begin][actions={}]", Arrays.toString(actions));
        setLoading(true);
        glEventQueue.clear();
        drawQueue.clear();

        runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                setSearchPaths(searchPaths);
                scriptEngine.runFunction(EngineScript.Function.entry, actions);
            }
        }, true);
        logger.debug("loadData[end]");
    }

    public boolean isPlaying()
    {
        return !paused;
    }

    /**
     * The gesture detector sees each event before the wrapper; while paused only one frame is
     * drawn, so input stays visible without restarting continuous rendering.
     */
    @Override
    protected boolean onTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }
        if (glWrapper != null)
        {
            boolean handleEvent = glWrapper.handleTouchEvent(event);
            if (isPlaying())
            {
                glWrapper.requestDraw();
            }
            else
            {
                glWrapper.drawOnce();
            }
            return handleEvent;
        }
        return false;
    }

    public void clearData()
    {
        // Holds the engine's monitor so concurrent clearData calls queue their teardown one at a
        // time.
        synchronized (this)
        {
            logger.debug("clearDataAsyn[begin][mGLWrapper={}]", glWrapper);
            if (glWrapper != null)
            {
                // Pauses with GL memory deleted; off the main thread this pause is posted, so it
                // may run after the GL event below is queued.
                pauseAsync(null, true);
                glWrapper.queueGLEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        logger.debug("doclearDataAsyn[begin]");
                        // Sends empty search paths and runs the entry function with no actions,
                        // and only then asks the wrapper to clear its data.
                        setSearchPaths(null);
                        scriptEngine.runFunction(EngineScript.Function.entry, null);
                        logger.debug("doclearDataAsyn-to clearData");
                        glWrapper.clearData();
                        logger.debug("doclearDataAsyn[end]");
                    }
                });

            }
            logger.debug("clearDataAsyn[end][mGLWrapper={}]", glWrapper);
        }
    }

    @Override
    public void resume(final SurfaceHolder holder)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                resumeModule(holder);
            }
        });
    }

    /**
     * Only the current holder tears down the wrapper and resets nativeInit; the gesture detector
     * is dropped for any holder.
     */
    private void handleSurfaceDestroyed(SurfaceHolder holder)
    {
        logger.debug("surfaceDestroyed holder={}, mHolder={}, mGLWrapper={}", holder, this.holder, glWrapper);
        if (this.holder == holder)
        {
            if (glWrapper != null)
            {
                glWrapper.surfaceDestroyed(holder);
            }
            this.holder = null;
            nativeInit = false;
        }
        unregisterGestureDetector();
        logger.debug("surfaceDestroyed[end]");
    }

    /**
     * A new holder whose surface is valid (or absent) and whose size is non-zero gets created and
     * changed with format 0; for example a valid 1080x1920 surface replays surfaceCreated then
     * surfaceChanged(holder, 0, 1080, 1920). The holder is adopted even when that check fails.
     */
    private void changeHolder(SurfaceHolder holder)
    {
        if (holder != this.holder && holder != null)
        {
            logger.debug("changeHolder[begin][holder != mHolder]");
            int widthDis = holder.getSurfaceFrame().width();
            int heightDis = holder.getSurfaceFrame().height();
            if ((holder.getSurface() == null || holder.getSurface().isValid()) && widthDis != 0 && heightDis != 0)
            {
                surfaceCreated(holder);
                surfaceChanged(holder, 0, widthDis, heightDis);
            }
            this.holder = holder;
        }
    }

    /**
     * Built once and only when a wrapper exists, since the wrapper is the gesture listener; later
     * calls reuse it until unregisterGestureDetector clears it.
     */
    private void registerGestureDetector()
    {
        logger.debug("registerGestureDetector");
        if (null == gestureDetector)
        {
            if (null != glWrapper)
            {
                gestureDetector = new GestureDetector(SelrorixRenderHelper.getContext(), glWrapper);
                gestureDetector.setIsLongpressEnabled(true);
            }
            else
            {
                logger.verboseWithAuthor(LogModule.beibei, "registerGestureDetector[mGestureDetector=null]");
            }
        }
    }

    /**
     * Raising showPending makes the next completed frame send onShow again after a resume.
     */
    private void resumeModule(SurfaceHolder holder)
    {
        logger.debug("resume[begin][holder={}]", holder);
        paused = false;
        showPending = true;
        changeHolder(holder);
        if (glWrapper != null)
        {
            glWrapper.resumeRender(true);
        }
        SelrorixRenderHelper.onResume();
        logger.debug("resume[end][holder={}]", holder);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                handleSurfaceChanged(holder, format, w, h);
            }
        });
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                handleSurfaceCreated(holder);
            }
        });
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder)
    {
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                handleSurfaceDestroyed(holder);
            }
        });
    }

    private void unregisterGestureDetector()
    {
        logger.debug("unregisterGestureDetector");
        gestureDetector = null;
    }

    /**
     * With no wrapper the id stays 0, which no live thread has, so the answer is false.
     */
    private boolean isGLThread()
    {
        long threadId = 0;
        if (glWrapper != null)
        {
            threadId = glWrapper.getGLThreadId();
        }

        return threadId == Thread.currentThread().getId();
    }

    private boolean isMainThread()
    {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    protected boolean linkLibrary()
    {
        logger.info("linkLibrary");
        return LibraryUtil.loadLibrary();
    }

    /**
     * Runs on the GL thread; it shares the queues, showPending, resPath and nativeInit with the
     * engine.
     */
    public class MyGLRenderer extends SelrorixRenderRenderer
    {
        /**
         * Set by onSurfaceCreated so that the next onSurfaceChanged performs the native create
         * instead of a resize.
         */
        private boolean surfaceJustCreated;

        @Override
        public void onDrawFrameComplete()
        {
            super.onDrawFrameComplete();
            if (showPending)
            {
                if (resPath != null)
                {
                    IActionMap actionMap = ActionCreator.createActionMap();
                    actionMap.setEvent(EventType2.lua_notify_show.name());
                    actionMap.setAction("onShow");
                    IAction action = ActionCreator.createStringAction(resPath);
                    actionMap.put("res_path", action);
                    C2JavaFacade.getInstance().calljavaService(EventType2.lua_notify_show.name(), actionMap);
                    logger.debug("onDrawFrameComplete[onShow][mResPath={}]", resPath);
                }
                // Cleared even when resPath is null, so an onShow is not sent late once a resource
                // path arrives.
                showPending = false;
            }
        }

        @Override
        public void onSurfaceCreatedInternal(GL10 gl, EGLConfig config)
        {
            // preserveGL is applied before the parent creates its surface state.
            setPreserveGL(preserveGL);
            super.onSurfaceCreatedInternal(gl, config);
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            // drawQueue runs before glEventQueue, then the parent draws, so content loaded this
            // frame is in place before callbacks and rendering.
            drawQueue.runAll();
            glEventQueue.runAll();
            super.onDrawFrame(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            logger.debug("onSurfaceChanged[begin]");
            setSurfaceSize(width, height);
            setPreserveGL(preserveGL);
            // the first change after a create runs the deferred native surface creation
            if (surfaceJustCreated)
            {
                super.onSurfaceCreated(null, null);
                surfaceJustCreated = false;
            }
            else
            {
                super.onSurfaceChanged(null, width, height);
            }
            // Set after either branch, which lets runOnGLThread send later work straight to the GL
            // thread.
            nativeInit = true;
            logger.debug("onSurfaceChanged[end]");
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            logger.debug("onSurfaceCreated");
            surfaceJustCreated = true;
        }
    }
}
