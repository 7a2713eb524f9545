/*
 * Plays PCM audio for native code through one shared AudioTrack and keeps its volume in step with
 * audio focus and the ringer. audioInit builds and starts the track, audioWriteByteBuffer or
 * audioWriteShortBuffer push samples into it and restart playback if it was stopped, and audioStop
 * then audioQuit stop, release and clear it. All state is static, so the instance methods
 * enableSound, setStereoVolume and lazyInit act on the same track and volume as the static calls.
 * Every volume change passes through setVolume, which mutes while the ringer stream is at zero.
 * Audio focus is requested when playback starts with sound and abandoned on stop.
 */
package com.selrorix.libsdl;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioTrack;

import com.selrorix.render.lib.SelrorixRenderHelper;

import app.protocol.LogModule;
import app.protocol.LogTag;
import app.protocol.Logger2;
import app.protocol.LoggerFactory2;

public class SDLRender {
    private static Logger2 log = LoggerFactory2.getLogger(SDLRender.class);
    /**
     * Shared track: null before audioInit succeeds and after audioQuit, and kept as is by later
     * audioInit calls.
     */
    private static AudioTrack mAudioTrack;
    private static AudioManager mAudioManager = null;
    /**
     * Set by lazyInit after nativeInit runs and cleared by audioQuit, so the next lazyInit calls
     * nativeInit again.
     */
    private static boolean mInited = false;
    private static final int SDL_VOLUME = 100;
    /**
     * Gain applied to both channels whenever setVolume is not muting; it starts at SDL_VOLUME,
     * becomes 0 through enableSound(false), or takes any value through setStereoVolume.
     */
    private static float mVolume = SDL_VOLUME;
    /**
     * Guards audioPlay so play() and the focus request happen once per start; audioStop clears it.
     */
    private static boolean mPlaying = false;
    /**
     * Set once requestAudioFocus has made a request, so releaseAudioFocus abandons focus only
     * after one was asked for.
     */
    private static boolean mHaveAudioFocus = false;

    private static OnAudioFocusChangeListener mFocusListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Changes are ignored while there is no track; all three kinds of loss mute, and
            // regaining focus reapplies mVolume through setVolume(false), which still checks the
            // ringer.
            if (mAudioTrack != null) {
                switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    setVolume(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    setVolume(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setVolume(true);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    setVolume(false);
                    break;
                default:
                    break;
                }
            }
        }
    };

    public static native void nativeInit();

    public static native void nativeResume();

    public static native void nativePause();

    public static native void nativeEnd();

    public static native void nativeQuit();

    public static void flipBuffers() {
    }

    public static boolean createGLContext(int majorVersion, int minorVersion,
            int[] attribs) {
        return true;
    }

    public static void deleteGLContext() {
    }

    public static int audioInit(int sampleRate, boolean is16Bit,
            boolean isStereo, int desiredFrames) {
        log.info("audioInit audioInit");
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
                : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame are channels times bytes per sample, so stereo 16-bit gives 2 * 2 = 4.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
        log.info("SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " "
                + (is16Bit ? "16-bit" : "8-bit") + " "
                + 1.0f * sampleRate / 1000 + "kHz, " + desiredFrames
                + " frames buffer");
        // Raises the request to at least the platform minimum, rounding bytes up to whole frames:
        // with a 7000-byte minimum and 4-byte frames, (7000 + 3) / 4 = 1750, so a request of 1024
        // frames becomes 1750.
        desiredFrames = Math.max(
                desiredFrames,
                (AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                        audioFormat) + frameSize - 1)
                        / frameSize);
        // An existing track is kept, so a later call with other parameters does not change its
        // format; only the logged frame count follows the new arguments.
        if (mAudioTrack == null) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, audioFormat, desiredFrames * frameSize,
                    AudioTrack.MODE_STREAM);
            // Instantiating AudioTrack can "succeed" without an exception
            // and the track may still be invalid
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                log.info("Failed during initialization of Audio Track");
                mAudioTrack.release();
                mAudioTrack = null;
                return -1;
            }
            // audioPlay also requests audio focus once playback starts.
            audioPlay();
        }
        // Reports the format of the track actually in use, which can differ from the one asked
        // for.
        log.info("SDL audio: got "
                + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono")
                + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit"
                        : "8-bit") + " " + 1.0f
                * mAudioTrack.getSampleRate() / 1000 + "kHz, " + desiredFrames
                + " frames buffer");
        return 0;
    }

    private static void audioPlay() {
        if (!mPlaying) {
            log.info("audioPlay");
            if (mAudioTrack != null) {
                mAudioTrack.play();
                mPlaying = true;
                requestAudioFocus();
            }
        }
    }

    public static void audioQuit() {
        log.info("audioQuit");
        // Stopping first abandons focus before the track is released; clearing mInited lets
        // lazyInit run nativeInit again.
        audioStop();
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mAudioTrack = null;
        mInited = false;
    }

    public static void audioStop() {
        log.info("audioStop");
        if (mAudioTrack != null) {
            // Clearing mPlaying makes the next write or audioPlay start the track again and
            // request focus again.
            mPlaying = false;
            mAudioTrack.flush();
            mAudioTrack.stop();
            releaseAudioFocus();
        }
    }

    public static void audioWriteByteBuffer(byte[] buf) {
        audioPlay();
        // Loops until every byte is accepted: a positive result advances the offset by that count,
        // zero means the track has no room yet so the thread waits 10 ms and retries, and a
        // negative result logs and drops the rest of the buffer.
        for (int i = 0; i < buf.length;) {
            int result = mAudioTrack.write(buf, i, buf.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            } else {
                log.info("SDL audio: error return from write(byte)");
                return;
            }
        }
    }

    public static void audioWriteShortBuffer(short[] buf) {
        audioPlay();
        // Same loop as the byte version, with offsets counted in shorts; an interrupt during the
        // wait is only logged.
        for (int i = 0; i < buf.length;) {
            int result = mAudioTrack.write(buf, i, buf.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                    log.verboseWithAuthor(LogModule.beibei, "", ignored);
                }
            } else {
                log.info("SDL audio: error return from write(short)");
                return;
            }
        }
    }

    /**
     * Writes the static volume shared by every instance; reapplying it through setVolume(false)
     * still leaves the track silent while the ringer is at zero.
     */
    public void enableSound(boolean enabled) {
        if (enabled) {
            mVolume = SDL_VOLUME;
        } else {
            mVolume = 0;
        }
        log.debug("onSoundEnableChanged-" + mVolume);
        setVolume(false);
    }

    public void lazyInit() {
        if (!mInited) {
            log.debug("onCreate nativeInit");
            nativeInit();
            mInited = true;
        }
    }

    /**
     * Stores rate as the gain for both channels without a range check and applies it at once
     * unless the ringer is silent.
     */
    public void setStereoVolume(double rate) {
        mVolume = (float) rate;
        log.debug("onSoundEnableChanged-" + SDLRender.mVolume);
        setVolume(false);
    }

    /**
     * Returns true only when a track exists, muting was not asked for and the ringer volume is
     * above zero; this ignores mVolume, so a stored gain of 0 still yields true.
     */
    private static boolean setVolume(boolean isVolumeZero) {
        boolean hasSound = false;
        if (mAudioTrack != null) {
            log.debug("setVolume " + isVolumeZero);
            if (isVolumeZero) {
                mAudioTrack.setStereoVolume(0, 0);
            } else {
                AudioManager audioMgr = (AudioManager) SelrorixRenderHelper
                        .getContext().getSystemService(
                                Context.AUDIO_SERVICE);
                // silent while the ringer volume is zero
                int volume = audioMgr
                        .getStreamVolume(AudioManager.STREAM_RING);
                if (volume == 0) {
                    mAudioTrack.setStereoVolume(0, 0);
                } else {
                    mAudioTrack.setStereoVolume(mVolume, mVolume);
                    hasSound = true;
                }
            }
        }
        return hasSound;
    }

    private static void requestAudioFocus() {
        // Focus is asked for only when setVolume reports sound, so a silent ringer means no
        // request; the manager is fetched once and cached.
        boolean hasSound = setVolume(false);
        log.info("request audio focus[haveSound={}]", hasSound);
        if (hasSound) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) SelrorixRenderHelper.getContext()
                        .getSystemService(Context.AUDIO_SERVICE);
            }

            // Asks for transient gain; the listener then mutes on any loss and restores the volume
            // on gain.
            mAudioManager.requestAudioFocus(mFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mHaveAudioFocus = true;
        }
    }

    private static void releaseAudioFocus() {
        log.info("release audio focus");
        // The flag is only ever set together with a non-null mAudioManager, so the manager is
        // there when focus is abandoned.
        if (mHaveAudioFocus) {
            mAudioManager.abandonAudioFocus(mFocusListener);
            mHaveAudioFocus = false;
        }
    }
}
