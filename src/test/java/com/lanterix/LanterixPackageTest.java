/*
 * Checks each native module's JavaScript-facing behaviour under Robolectric through a
 * JavaScriptContext that records every event as module class, event name and payload in received.
 * Callback answers collect in answers in call order, so assertions index into it by the order of
 * calls within a test. JUnit builds a fresh instance for each test, so these fields never carry
 * over between tests.
 */
package com.lanterix;

import static android.media.AudioManager.STREAM_MUSIC;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptContext;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.lanterix.VolumeControls.VolumeControlsModule;
import com.lanterix.opensettings.OpenSettingsModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanterixPackageTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final AudioManager audio = app.getSystemService(AudioManager.class);
  private final JavaScriptContext js = new JavaScriptContext(app);
  private final List<NativeModule> modules = new LanterixPackage().createNativeModules(js);
  private final VolumeControlsModule volume = (VolumeControlsModule) modules.get(0);
  private final OpenSettingsModule settings = (OpenSettingsModule) modules.get(1);
  private final List<Object> answers = new ArrayList<>();
  private final Callback answer = args -> answers.add(args[0]);

  @Test
  public void changeVolumeRoundsUp() {
    // With a music maximum of 15, as the 8/15 below implies, 0.5 gives 7.5 and is raised to 8, and
    // 0.01 gives 0.15 and is raised to 1 rather than muting.
    volume.changeVolume(0.5f);
    assertEquals(8, audio.getStreamVolume(STREAM_MUSIC));
    volume.changeVolume(0.01f);
    assertEquals(1, audio.getStreamVolume(STREAM_MUSIC));
  }

  @Test
  public void getCurrentVolumeAnswersAFraction() {
    audio.setStreamVolume(STREAM_MUSIC, 8, 0);
    volume.getCurrentVolume(answer);
    // 8 of 15 steps comes back as about 0.533.
    assertEquals(8 / 15.0, (Float) answers.get(0), 0.001);
  }

  @Test
  public void volumeChangeIsSentOnlyWhenTheVolumeMoved() {
    audio.setStreamVolume(STREAM_MUSIC, 8, 0);
    // The volume stays at 8 for both notifications, so the second one, which finds nothing moved,
    // must add no event.
    for (int i = 0; i < 2; i++) {
      app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
    }
    assertEquals(1, js.received.size());
    Object[] event = js.received.get(0);
    assertEquals(asList(RCTNativeAppEventEmitter.class, "volumeChange"), asList(event).subList(0, 2));
    // The payload is a map whose volume entry carries the same 8/15 fraction that getCurrentVolume
    // answers.
    assertEquals(8 / 15.0, ((ReadableMap) event[2]).getDouble("volume"), 0.001);
  }

  @Test
  public void openNotificationSettings() {
    // No activity has been resumed yet, so this first call answers false.
    settings.openNotificationSettings(answer);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    js.onResume(activity);
    settings.openNotificationSettings(answer);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    assertEquals("package:com.lanterix", started.getDataString());
    // From here on, Robolectric makes startActivity throw ActivityNotFoundException when no
    // activity resolves the intent, so the third answer is an error string that contains the
    // action rather than a boolean.
    shadowOf(app).checkActivities(true);
    settings.openNotificationSettings(answer);
    assertEquals(asList(false, true), answers.subList(0, 2));
    assertTrue(((String) answers.get(2)).contains(started.getAction()));
  }

  @Test
  public void getNotificationSettings() {
    settings.getNotificationSettings(answer);
    js.onResume(Robolectric.buildActivity(Activity.class).setup().get());
    settings.getNotificationSettings(answer);
    shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    settings.getNotificationSettings(answer);
    // The answer follows only the notification manager's enabled flag: with no resumed activity it
    // is still true.
    assertEquals(asList(true, true, false), answers);
  }

  @Test
  public void gpsChangedComesFromPermittedSendersOnly() {
    Intent changed = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);
    // The app lacks the permission that the receiver names, so this broadcast is dropped and no
    // event is recorded.
    app.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, js.received.size());
    shadowOf(app).grantPermissions(LocationManager.PROVIDERS_CHANGED_ACTION);
    app.sendBroadcast(changed);
    // The same intent sent through LocalBroadcastManager also reaches the module, so the two sends
    // yield exactly two identical gpsChanged events with a fixed text payload.
    LocalBroadcastManager.getInstance(app).sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, js.received.size());
    for (Object[] event : js.received) {
      assertEquals(asList(RCTDeviceEventEmitter.class, "gpsChanged", "location event"), asList(event));
    }
  }

  @Test
  public void registration() throws Exception {
    assertEquals("VolumeControls", volume.getName());
    assertEquals("OpenSettings", settings.getName());
    assertEquals(new HashSet<>(asList("changeVolume", "getCurrentVolume")), volume.getMethods().keySet());
    assertEquals(new HashSet<>(asList("openNotificationSettings", "getNotificationSettings")),
        settings.getMethods().keySet());
    // Manifest is the class in com.lanterix itself, so this confirms that the C2D_MESSAGE
    // permission is declared by this package.
    assertEquals("com.lanterix",
        app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
  }
}
