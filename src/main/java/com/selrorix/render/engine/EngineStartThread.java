package com.selrorix.render.engine;

import android.content.Context;

/**
 * Runs engine.startModule(context) on its own thread; both fields must be set before start.
 */
class EngineStartThread extends Thread
{

    Context context;
    Cocos2DEngine engine;

    @Override
    public void run()
    {
        engine.startModule(context);
    }

}
