/*
 * Declares recording control (start with an Expirable callback, stop, check state, send), lookup
 * of an mp3 URL by song name, and play, pause and stop of a result URL.
 */
package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.Expirable;

public interface IMusicHunterProvider extends IModuleProvider {

    void stopRecord();

    boolean isRecording();

    void startRecord(Expirable callback);

    void sendRecord();

    String getMp3Url(String songName);

    void playResult(String mp3url);

    void pauseResult();

    void stopResult();

}
