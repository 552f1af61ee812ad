/*
 * Streams GPS fixes and satellite-status summaries to JavaScript as an Expo module named GnssRaw.
 * Calling start registers a location listener and a GNSS status callback with the system
 * LocationManager. Each fix is flattened by toBundle and emitted as onLocation, and each satellite
 * update is reduced to three counts and emitted as onSatellites. The two nullable listener fields
 * are the shared state: stop and OnDestroy unregister whatever they hold and set them back to
 * null.
 */
package expo.modules.gnssraw

import android.content.Context
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class GnssRawModule : Module() {
  /**
   * Evaluated on every access and throws when there is no React context, so each locationManager
   * lookup can throw as well.
   */
  private val context get() = appContext.reactContext ?: throw IllegalArgumentException("нет reactContext")
  /**
   * The safe cast yields null instead of throwing; isGpsEnabled then reports false and start
   * returns false.
   */
  private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

  private var locationListener: android.location.LocationListener? = null
  private var gnssCallback: GnssStatus.Callback? = null
  /**
   * Tied to the main looper, so GNSS status callbacks arrive on the same thread as the location
   * callbacks.
   */
  private val handler = Handler(Looper.getMainLooper())

  override fun definition() = ModuleDefinition {
    Name("GnssRaw")
    Events("onLocation", "onSatellites")

    Function("isGpsEnabled") {
      locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    // start(minTimeMs, minDistanceM): Boolean
    Function("start") { minTimeMs: Long, minDistanceM: Float ->
      val lm = locationManager
      if (lm == null) return@Function false
      // уже запущено?
      if (locationListener != null) return@Function true

      val listener = object : android.location.LocationListener {
        override fun onLocationChanged(location: Location) {
          sendEvent("onLocation", toBundle(location))
        }
      }

      val gnssCb = object : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
          val visible = status.satelliteCount
          var used = 0
          var strong = 0
          // Each index from 0 to satelliteCount-1 is one satellite, and it is counted
          // independently in used and strong.
          for (i in 0 until visible) {
            if (status.usedInFix(i)) used++
            val snr = status.getCn0DbHz(i)
            // A satellite counts as strong at 25 dB-Hz or more, whether or not it is used in the
            // fix. For example, 12 visible, 8 used in the fix and 5 at or above 25 emits
            // visible=12, used=8, strong=5.
            if (snr >= 25f) strong++
          }
          sendEvent("onSatellites", Bundle().apply {
            putInt("visible", visible)
            putInt("used", used)
            putInt("strong", strong)
          })
        }
      }

      // A SecurityException from either registration, such as when location permission is missing,
      // makes start return false.
      try {
        lm.requestLocationUpdates(
          LocationManager.GPS_PROVIDER,
          minTimeMs,
          minDistanceM,
          listener,
          Looper.getMainLooper()
        )
        lm.registerGnssStatusCallback(gnssCb, handler)
        // These are stored only after both registrations return, and they are what stop and
        // OnDestroy later unregister.
        locationListener = listener
        gnssCallback = gnssCb
        true
      } catch (e: SecurityException) {
        false
      }
    }

    // When nothing is registered, both let blocks are skipped and stop still returns true.
    Function("stop") {
      val lm = locationManager
      locationListener?.let { listener -> lm?.removeUpdates(listener) }
      gnssCallback?.let { cb -> lm?.unregisterGnssStatusCallback(cb) }
      locationListener = null
      gnssCallback = null
      true
    }

    // Repeats stop's cleanup so the system stops delivering callbacks to a destroyed module.
    OnDestroy {
      val lm = locationManager
      locationListener?.let { l -> lm?.removeUpdates(l) }
      gnssCallback?.let { cb -> lm?.unregisterGnssStatusCallback(cb) }
      locationListener = null
      gnssCallback = null
    }
  }

  /**
   * Each hasX flag is always written, and its value key is written only when the flag is true, so
   * readers must check the flag first. A fix without altitude, for example, carries
   * hasAltitude=false and no alt key.
   */
  private fun toBundle(location: Location): Bundle = Bundle().apply {
    putDouble("lat", location.latitude)
    putDouble("lon", location.longitude)
    putDouble("time", location.time.toDouble())
    putDouble("elapsedNanos", location.elapsedRealtimeNanos.toDouble())
    putString("provider", location.provider ?: "")
    putBoolean("hasAccuracy", location.hasAccuracy())
    if (location.hasAccuracy()) putDouble("accuracy", location.accuracy.toDouble())
    putBoolean("hasAltitude", location.hasAltitude())
    if (location.hasAltitude()) putDouble("alt", location.altitude)
    putBoolean("hasSpeed", location.hasSpeed())
    if (location.hasSpeed()) putDouble("speed", location.speed.toDouble())
    putBoolean("hasBearing", location.hasBearing())
    if (location.hasBearing()) putDouble("bearing", location.bearing.toDouble())
    // These accuracy getters exist only from API 26, so on older devices both the flags and their
    // values are left out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      putBoolean("hasSpeedAccuracy", location.hasSpeedAccuracy())
      if (location.hasSpeedAccuracy()) putDouble("speedAccuracy", location.speedAccuracyMetersPerSecond.toDouble())
      putBoolean("hasBearingAccuracy", location.hasBearingAccuracy())
      if (location.hasBearingAccuracy()) putDouble("bearingAccuracy", location.bearingAccuracyDegrees.toDouble())
      putBoolean("hasVerticalAccuracy", location.hasVerticalAccuracy())
      if (location.hasVerticalAccuracy()) putDouble("verticalAccuracy", location.verticalAccuracyMeters.toDouble())
    }
  }
}
