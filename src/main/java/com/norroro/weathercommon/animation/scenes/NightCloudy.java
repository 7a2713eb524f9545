/*
 * Places one cloud sprite for each row of cloudPositions, scaling each row's fractions by the
 * painter size, then starts the painter; stop clears the sprites and the views.
 */
package com.norroro.weathercommon.animation.scenes;

import android.content.Context;
import android.widget.FrameLayout;

import com.norroro.weathercommon.animation.IPainterView;
import com.norroro.weathercommon.animation.view.ViewCloudSprite;

public class NightCloudy extends Animation {

    private Context context;
    private IPainterView painter;
    private int[] cloudTypes;
    private float[][] cloudPositions;

    public NightCloudy(Context context, IPainterView painter, int[] cloudTypes, float[][] cloudPositions) {
        super(context, painter);
        this.context = context;
        this.painter = painter;
        this.cloudTypes = cloudTypes;
        this.cloudPositions = cloudPositions;
    }

    @Override
    public void start() {

        // The loop length comes from cloudPositions, so cloudTypes needs at least as many entries
        // or indexing throws, and each row needs two values.
        for (int i = 0; i < cloudPositions.length; i++) {
            ViewCloudSprite cloud = new ViewCloudSprite(context);
            cloud.setCloud(cloudTypes[i]);
            // A row of {0.5, 0.2} on a 1080 by 1920 painter puts the cloud at 540, 384; every
            // cloud is then sized 400 by 200.
            cloud.setPosition(painter.getWidth() * cloudPositions[i][0], painter.getHeight() * cloudPositions[i][1]);
            cloud.setViewSize(painter.getWidth(), painter.getHeight());
            cloud.setSize(400, 200);
            painter.addSprite(cloud);
        }

        painter.start2();
    }

    @Override
    public void stop() {
        painter.stop();
        painter.removeAllSprites();
        painter.release();
        ((FrameLayout)painter).removeAllViews();
    }

    @Override
    public void pause() {
        painter.stop();
    }

    @Override
    public void resume() {
        painter.start2();
    }
}
