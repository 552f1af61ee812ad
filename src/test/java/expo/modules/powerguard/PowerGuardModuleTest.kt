/*
 * Checks PowerGuard's status functions against Robolectric's PowerManager and which settings
 * screen each request opens. checkActivities(true) makes startActivity fail for intents that
 * resolve to no activity. Each test uses handle to register only the screens that exist, then uses
 * opened() to see what was started.
 */
package expo.modules.powerguard

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import app.lannotro.MainActivity
import app.lannotro.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PowerGuardModuleTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val power = shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
  /**
   * The activity setup makes the host create PowerGuard before any call.
   */
  private val host = app.reactHost.also {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // Like a device, startActivity fails for a screen that no activity handles.
    shadowOf(app).checkActivities(true)
  }
  /**
   * The per-app exemption request names the app's own package in the data URI.
   */
  private val request =
    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:app.lannotro"))

  /**
   * A made-up settings activity is registered so that this exact intent resolves.
   */
  private fun handle(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(
    intent,
    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Screen" } },
  )

  /**
   * Removes and returns the oldest started intent, or null if none was started.
   */
  private fun opened() = shadowOf(app).nextStartedActivity

  @Test
  fun statusFollowsPowerManager() {
    power.setIsPowerSaveMode(true)
    // The shadow keys the exemption by package, so it must match app.lannotro.
    power.setIgnoringBatteryOptimizations("app.lannotro", false)
    assertEquals(true, host.call("PowerGuard", "isPowerSaveMode"))
    assertEquals(false, host.call("PowerGuard", "isIgnoringBatteryOptimizations"))
    power.setIsPowerSaveMode(false)
    power.setIgnoringBatteryOptimizations("app.lannotro", true)
    assertEquals(false, host.call("PowerGuard", "isPowerSaveMode"))
    assertEquals(true, host.call("PowerGuard", "isIgnoringBatteryOptimizations"))
  }

  @Test
  fun requestOpensNothingWhenExemptElseTheRequestOrTheList() {
    power.setIgnoringBatteryOptimizations("app.lannotro", true)
    assertEquals(true, host.call("PowerGuard", "requestIgnoreBatteryOptimizations"))
    // An app that is already exempt gets true with no screen opened.
    assertNull(opened())

    power.setIgnoringBatteryOptimizations("app.lannotro", false)
    // Only the exemption list resolves, so the module falls back to it.
    handle(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    assertEquals(true, host.call("PowerGuard", "requestIgnoreBatteryOptimizations"))
    assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, opened().action)

    // The list screen still resolves here, so picking the direct request shows it is preferred and
    // not merely the only choice.
    handle(request)
    assertEquals(true, host.call("PowerGuard", "requestIgnoreBatteryOptimizations"))
    assertEquals(request.data, opened().data)
  }

  @Test
  fun powerSaveSettingsOpenTheSaverScreenElseGeneralSettings() {
    // Only general settings resolves, so it is the fallback.
    handle(Intent(Settings.ACTION_SETTINGS))
    assertEquals(true, host.call("PowerGuard", "openPowerSaveSettings"))
    assertEquals(Settings.ACTION_SETTINGS, opened().action)

    // Once the battery saver screen resolves, it is chosen over general settings.
    handle(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
    assertEquals(true, host.call("PowerGuard", "openPowerSaveSettings"))
    assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, opened().action)
  }
}
