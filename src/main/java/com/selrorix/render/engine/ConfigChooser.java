/*
 * Picks an EGL config for a GLSurfaceView. It asks EGL for every config matching the requested
 * RGBA sizes with the ES2 renderable bit, then scores each match and returns the best-scoring one
 * that has a depth buffer. The depth and stencil sizes passed to the constructor don't enter the
 * query, and stencil only adds a small bonus to the score. The result is null when no match has
 * both depth and a score above zero.
 */
package com.selrorix.render.engine;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import app.protocol.LogModule;
import app.protocol.LogTag;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    private static Logger2 log = LoggerFactory2.getLogger(ConfigChooser.class);

    /**
     * Static, so every instance asks for ES2 configs.
     */
    private static int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
    private int redSize, greenSize, blueSize, alphaSize;
    private int[] configSpec;
    /**
     * One-slot buffer reused by each getConfigAttrib call to receive the queried value.
     */
    private int[] attributeBuffer = new int[1];

    public ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
    {
        redSize = r;
        greenSize = g;
        blueSize = b;
        alphaSize = a;
        configSpec = new int[] {
                // must match colors (RGBA)
                EGL14.EGL_RED_SIZE,
                r,
                EGL14.EGL_GREEN_SIZE,
                g,
                EGL14.EGL_BLUE_SIZE,
                b,
                EGL14.EGL_ALPHA_SIZE,
                a,
                EGL14.EGL_RENDERABLE_TYPE,
                renderableType,
                EGL14.EGL_NONE };

    }

    /**
     * Scores closeness to a target on a 0-to-1 scale: 1 minus distance over range. Overshoot costs
     * a further 0.05 and shortfall 0.10. With range 8 and target 8, value 8 gives 1.0, value 10
     * gives 0.75 - 0.05 = 0.70, and value 5 gives 0.625 - 0.10 = 0.525.
     */
    private float computeWeight(float value, float target, float range)
    {
        float b = Math.abs(value - target);
        float r = (range - b) / range;
        if (value > target)
        {
            r -= 0.05;
        }
        else if (value < target)
        {
            r -= 0.10;
        }
        return r;
    }

    /**
     * Falls back to defaultValue when EGL can't report the attribute; every caller here uses 0.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
    {
        return egl.eglGetConfigAttrib(display, config, attribute, attributeBuffer) ? attributeBuffer[0] : defaultValue;
    }

    private void logConfig(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
    }

    private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
    {
        final int numConfigs = configs.length;

        log.warn(String.format("%d configurations", numConfigs));
        for (int i = 0; i < numConfigs; i++)
        {
            log.warn(String.format("Configuration %d:\n", i));
            logConfig(egl, display, configs[i]);
        }
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        int[] num_config = new int[1];

        // The first query passes no array and only counts the matches, so the second can size its
        // array exactly.
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);

        int configNum = num_config[0];

        if (configNum <= 0)
        {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        /*
         * Get all matching configurations.
         */
        EGLConfig[] configs = new EGLConfig[configNum];
        egl.eglChooseConfig(display, configSpec, configs, configNum, num_config);

        logConfigs(egl, display, configs);

        return selectBestConfig(egl, display, configs);
    }

    private EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
    {
        // Starting at 0 means a config must score above zero to be chosen at all.
        float maxWeight = 0;

        EGLConfig configSelected = null;
        int bestEGLConfigIndex = 0;
        int index = 0;

        float sampleWeight = 1.0f;
        float lineWeigth = 1.0f;
        float colorWidgth = 8.0f;

        for (EGLConfig config : configs)
        {
            float weight = 0;
            int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            int sampleBuffers = getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);

            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);

            weight += computeWeight(r, redSize, colorWidgth);
            weight += computeWeight(g, greenSize, colorWidgth);
            weight += computeWeight(b, blueSize, colorWidgth);
            weight += computeWeight(a, alphaSize, colorWidgth);

            if (stencil > 0)
                weight += 0.1;

            // Sample buffers are scored against 1 with range 1: a multisampled config adds 1.0 and
            // one without adds -0.10. An exact 8888 match with stencil and multisampling totals 4
            // + 0.1 + 1.0 = 5.1.
            weight += computeWeight(sampleBuffers, sampleWeight, lineWeigth);

            // only configs with a depth buffer are eligible
            if ((weight > maxWeight) && d > 0)
            {
                maxWeight = weight;
                bestEGLConfigIndex = index;
                configSelected = config;
            }

            index++;
        }

        if (configSelected == null)
        {
            log.verboseWithAuthor(LogModule.beibei, "EGLConfig not found");
        }
        else
        {
            log.info("weight " + maxWeight + " index " + bestEGLConfigIndex);
        }
        return configSelected;
    }

}
