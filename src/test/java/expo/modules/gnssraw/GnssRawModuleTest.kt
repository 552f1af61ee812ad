/*
 * Calls the GnssRaw module through the React host as JS would. Checks what it reads from
 * LocationManager and the onLocation and onSatellites events it sends. Fixes and GNSS status go in
 * through Robolectric's LocationManager shadow and reach the module after the main looper is
 * idled. Events come back through the host's listener. PermissionCheckingLocationManager makes
 * start depend on the fine location grant.
 */
package expo.modules.gnssraw

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import app.lannotro.MainActivity
import app.lannotro.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager

/** Robolectric's LocationManager, refusing updates without the location permission as Android does. */
@Implements(LocationManager::class)
class PermissionCheckingLocationManager : ShadowLocationManager() {
  /**
   * Only this overload, the one taking a looper, is checked; other overloads keep Robolectric's
   * behaviour.
   */
  @Implementation
  override fun requestLocationUpdates(provider: String, minTime: Long, minDistance: Float, listener: LocationListener, looper: Looper?) {
    // Only fine location counts: holding coarse alone is still refused.
    if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
      throw SecurityException("no location permission")
    }
    super.requestLocationUpdates(provider, minTime, minDistance, listener, looper)
  }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermissionCheckingLocationManager::class])
class GnssRawModuleTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
  private val events = mutableListOf<Pair<String, Bundle>>()
  private val host = app.reactHost.also {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // The cast assumes GnssRaw sends Bundles; any other payload type would throw here.
    it.eventListener = { _, event, payload -> events += event to payload as Bundle }
  }

  /**
   * The satellite is a GPS one with svid 1. Only C/N0 (dB-Hz) and whether it was used in the fix
   * vary; elevation, azimuth and carrier values are zero.
   */
  private fun GnssStatus.Builder.satellite(cn0: Float, used: Boolean) =
    addSatellite(GnssStatus.CONSTELLATION_GPS, 1, cn0, 0f, 0f, true, true, used, false, 0f, false, 0f)

  /**
   * Speed is set but altitude and bearing accuracy are not, which the assertions on hasAltitude
   * and missing keys rely on.
   */
  private fun fix() = Location(LocationManager.GPS_PROVIDER).apply {
    latitude = 55.7
    longitude = 37.6
    time = 1_700_000_000_000
    accuracy = 4f
    speed = 1.2f
  }

  @Test
  fun isGpsEnabledFollowsTheProvider() {
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
    assertEquals(false, host.call("GnssRaw", "isGpsEnabled"))
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    assertEquals(true, host.call("GnssRaw", "isGpsEnabled"))
  }

  @Test
  fun startStreamsFixesAndSatellitesUntilStop() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // The numbers arrive as doubles, as from JS. The argument helper converts them to the Long or
    // Float the function declares.
    assertEquals(true, host.call("GnssRaw", "start", 1000.0, 5.0))
    // A second start while running still returns true. The count of two events below shows one fix
    // still gives one event.
    assertEquals(true, host.call("GnssRaw", "start", 1000.0, 5.0))
    locations.simulateLocation(fix())
    locations.simulateGnssStatus(
      GnssStatus.Builder().satellite(30f, true).satellite(26f, false).satellite(12f, true).build()
    )
    // Both callbacks are posted to the main looper, and idling delivers them in order: location,
    // then satellites.
    shadowOf(Looper.getMainLooper()).idle()

    val (name, location) = events[0]
    assertEquals("onLocation", name)
    assertEquals(55.7, location.getDouble("lat"), 0.0)
    assertEquals(37.6, location.getDouble("lon"), 0.0)
    // Time is sent as a double: 1_700_000_000_000 ms is exactly 1.7e12.
    assertEquals(1.7e12, location.getDouble("time"), 0.0)
    assertEquals("gps", location.getString("provider"))
    // The Float 4f becomes a double, hence the tolerance.
    assertEquals(4.0, location.getDouble("accuracy"), 1e-6)
    assertTrue(location.getBoolean("hasSpeed"))
    assertFalse(location.getBoolean("hasAltitude"))
    assertFalse(location.containsKey("alt"))
    // Unset values are left out instead of being sent as zero.
    assertFalse(location.containsKey("bearingAccuracy"))
    val (satName, satellites) = events[1]
    assertEquals("onSatellites", satName)
    // Three satellites are visible, and 30 and 12 were used in the fix. Those at 30 and 26 count
    // as strong, so strong ignores usedInFix and its threshold lies above 12 and at most 26 dB-Hz.
    assertEquals(listOf(3, 2, 2), listOf("visible", "used", "strong").map { satellites.getInt(it) })
    assertEquals(2, events.size)

    host.call("GnssRaw", "stop")
    locations.simulateLocation(fix())
    shadowOf(Looper.getMainLooper()).idle()
    // After stop, a new fix produces no event.
    assertEquals(2, events.size)
  }

  @Test
  fun startWithoutPermissionIsFalseAndCanBeRetried() {
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    // Denied permission gives false instead of the SecurityException the shadow throws.
    assertEquals(false, host.call("GnssRaw", "start", 1000.0, 5.0))
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // A refused start leaves nothing that blocks a retry once permission is granted.
    assertEquals(true, host.call("GnssRaw", "start", 1000.0, 5.0))
  }
}
