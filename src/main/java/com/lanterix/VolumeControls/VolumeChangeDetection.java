/*
 * Watches for content changes and reports music-stream volume changes to JavaScript. Each onChange
 * call reads the current volume index and compares it with previousVolume, which the two-argument
 * constructor seeds. Only a real difference is sent as a "volumeChange" event, carrying the volume
 * as a fraction of the stream's maximum.
 */
package com.lanterix.VolumeControls;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

public class VolumeChangeDetection extends ContentObserver {
  private Handler handler;
  private ReactContext context;
  private AudioManager am;
  int previousVolume;
  ReactContext context1;

  public VolumeChangeDetection(Handler handler) {
    super(handler);
  }

  // pass react context so that you can locate the appropriate
  // react native javascript module (RCTNativeAppEventEmitter)
  // which allows you to emit events to the javascript layer
  public VolumeChangeDetection(Handler handler, ReactContext context) {
    super(handler);
    this.context = context;
    this.am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
    // Seeding here means the first notification emits only if the volume differs from its level at
    // construction.
    this.previousVolume = getVolume();
  }


  /**
   * Returns a step index from 0 to the stream maximum, not a fraction.
   */
  private int getVolume() {
    return am.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  @Override
  public boolean deliverSelfNotifications() {
    return super.deliverSelfNotifications();
  }

  @Override
  public void onChange(boolean selfChange) {
    int currentVolume = this.getVolume();
    // A notification can arrive for settings that do not affect this stream, so unchanged readings
    // are filtered out here.
    if (currentVolume != this.previousVolume) {
      int max_volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // The float cast prevents integer division, which would give 0 for every level below the
      // maximum; e.g. 7 of 15 gives about 0.467.
      double percentage = (float) currentVolume / max_volume;
      WritableMap params = Arguments.createMap();
      params.putDouble("volume", percentage);
      sendEvent(this.context, "volumeChange", params);
    }
    // Updated on every call, so the next comparison is always against the latest reading.
    this.previousVolume = currentVolume;
  }

  private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
    reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
  }
}
