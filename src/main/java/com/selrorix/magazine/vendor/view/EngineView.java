/*
 * Hosts the lock-screen magazine engine's view inside a layout. Every constructor fetches the
 * engine from AppContext.getConfig and sets its resource state. Attaching to a window adds the
 * engine's view, and detaching removes it. While the magazine_vendor feature is active, attaching
 * resumes the engine and detaching releases its surface. setMagazineData checks the file path and
 * the type string, loads the resource into the engine and then calls lockScreenIn.
 */
package com.selrorix.magazine.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.protocol.AppContext;
import app.protocol.FeatureStatus;
import app.protocol.FileUtils;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.LockScreenHost;

public class EngineView extends MagazineRenderView {
    private Logger logger2 = LoggerFactory.getLoggerByClass(EngineView.class);

    public EngineView(Context context) {
        super(context);
        initView();
    }

    public EngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EngineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext());
        // All three constructors run this method, so the engine field is set before any attach or
        // setMagazineData call.
        magazineEngine = AppContext.getConfig();
        magazineEngine.setResState(LockScreenHost.ResState.lockScreen_magazine);
    }

    private LockScreenHost magazineEngine;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logger2.debug("[EngineView] [onAttachedToWindow]");
        // The engine creates its view before resume runs, and the view is only added afterwards;
        // -1 is MATCH_PARENT, so the view fills the layout in both width and height.
        View engineView = magazineEngine.createView();

        if (FeatureStatus.magazine_vendor.isActive()) {
            logger2.debug("[EngineView] [onAttachedToWindow] [resume()]");
            magazineEngine.resumeEngine();
        }
        addView(engineView, -1, -1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logger2.debug("[EngineView] [onDetachedFromWindow]");
        // Reads the engine's existing view instead of creating one; a null view is tolerated and
        // simply nothing is removed.
        View magazineView = magazineEngine.getView();

        if (magazineView != null) {
            removeView(magazineView);
        }

        if (FeatureStatus.magazine_vendor.isActive()) {
            logger2.debug("[EngineView] [onDetachedFromWindow] [pause()]");
            // Only the surface is released here, even though the log labels this step pause.
            magazineEngine.releaseSurface();
        }
    }


    public void setMagazineData(String resPath, String resTypeStr, String resId) {
        logger2.debug("[EngineView] [] path={},resTypeStr={},id={}", resPath, resTypeStr,
                resId);
        // A missing file ends the call before the type is parsed or the engine is touched.
        if (!FileUtils.isFileExist(resPath)) {
            logger2.debug("[EngineView] [resPath File is not exist]");
            return;
        }
        LockScreenHost.ResType resType = null;
        // Types are matched by substring in order: "STATIC" maps to image and "DYNAMIC" to
        // res_bundle. A string containing both, for example "STATIC_DYNAMIC", becomes image
        // because STATIC is tested first.
        if (resTypeStr.contains("STATIC")) {
            resType = LockScreenHost.ResType.image;
            logger2.debug("[EngineView] [] [image()]");
        } else if (resTypeStr.contains("DYNAMIC")) {
            resType = LockScreenHost.ResType.res_bundle;
        } else if (resTypeStr.contains("xml")) {
            // A string containing "xml", or none of the three markers, leaves the type null, and
            // the method returns before loading.
            resType = null;
        }
        if (resType == null) {
            logger2.debug("[EngineView] [resType is error]");
            return;
        }
        // Exceptions from loadRes are printed and then ignored, so lockScreenIn still runs after a
        // failed load; the success and failure callbacks only log.
        try {
            magazineEngine.loadRes(resPath, resType, new Runnable() {
                @Override
                public void run() {
                    logger2.debug("[EngineView] [sucesse]");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    logger2.debug("[EngineView] [fail]");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        magazineEngine.lockScreenIn();
    }
}
