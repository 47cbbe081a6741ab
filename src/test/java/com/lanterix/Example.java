/*
 * Runs both native modules end to end under Robolectric and prints each value handed to a
 * JavaScript callback or emitted as an event. It builds the modules through LanterixPackage on a
 * JavaScriptContext that records and prints every event. It then resumes an activity and drives
 * the volume, notification-settings and GPS paths in turn.
 */
package com.lanterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptContext;
import com.facebook.react.bridge.NativeModule;
import com.lanterix.VolumeControls.VolumeControlsModule;
import com.lanterix.opensettings.OpenSettingsModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does React Native's part: calls each module as JavaScript would and prints what JavaScript gets. */
@RunWith(RobolectricTestRunner.class)
public class Example {

  @Test
  public void run() {
    Application app = RuntimeEnvironment.getApplication();
    JavaScriptContext js = new JavaScriptContext(app);
    List<NativeModule> modules = new LanterixPackage().createNativeModules(js);
    VolumeControlsModule volume = (VolumeControlsModule) modules.get(0);
    OpenSettingsModule settings = (OpenSettingsModule) modules.get(1);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Must come before openNotificationSettings: without a resumed activity that call answers
    // false and starts nothing, and getNextStartedActivity below would then return null.
    js.onResume(activity);
    Callback print = args -> System.out.println("JavaScript gets " + args[0]);

    volume.changeVolume(0.5f);
    volume.getCurrentVolume(print);
    // As the system does when the music volume moves.
    app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);

    settings.openNotificationSettings(print);
    Intent started = shadowOf(activity).getNextStartedActivity();
    System.out.println("activity started: " + started.getAction() + " " + started.getData());
    settings.getNotificationSettings(print);

    // The system, which sends this broadcast, holds the permission that the receiver names.
    shadowOf(app).grantPermissions(LocationManager.PROVIDERS_CHANGED_ACTION);
    // idle() below runs whatever delivery is still waiting on the main looper, so the receiver's
    // gpsChanged event is printed before the run ends.
    app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
