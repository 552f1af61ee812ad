/*
 * Checks that the application and MainActivity start correctly under Robolectric. The app sets its
 * React release level and initialises RuStore push. The activity has its theme, main component and
 * the four Expo modules, named in the order ExpoModulesPackageList gives them. An unhandled back
 * press ends differently by Android version.
 */
package app.lannotro

import android.os.Build
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.rustorepush.RuStorePushInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  @Test
  fun appStartsWithStableReleaseAndPush() {
    assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
    // releaseLevel is lateinit, so reading it throws unless the application's startup has assigned
    // it.
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    assertTrue(RuStorePushInitializer.isInitialized)
  }

  @Test
  fun mainScreenOpensWithItsThemeComponentAndModules() {
    // setup() runs onCreate, where the delegate starts the React host, and that is what creates
    // the modules read below.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
    // The host keeps modules in a LinkedHashMap filled in list order, so this order is part of the
    // check.
    assertEquals(
      listOf("GnssRaw", "PowerGuard", "BootGuard", "RustorePush"),
      (activity.application as MainApplication).reactHost.moduleNames,
    )
  }

  @Test
  fun unhandledBackFinishesOnNewAndroid() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // No JS handles the press, so ReactActivity hands it to invokeDefaultOnBackPressed.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun unhandledBackMovesTaskToBackOnAndroid11() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // SDK_INT reads as R (Android 11) only for this press; the finally block puts 35 back even if
    // the press throws.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }
    assertFalse(activity.isFinishing)
    assertTrue(shadowOf(activity).isTaskMovedToBack)
  }
}
