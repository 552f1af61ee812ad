package expo.modules

import expo.modules.bootguard.BootGuardModule
import expo.modules.gnssraw.GnssRawModule
import expo.modules.kotlin.modules.Module
import expo.modules.powerguard.PowerGuardModule
import expo.modules.rustorepush.RustorePushModule

/**
 * The app's Expo modules, which Expo's autolinking lists in a generated class of this name; the
 * React host creates each of them.
 */
object ExpoModulesPackageList {
  fun getModulesList(): List<Class<out Module>> = listOf(
    GnssRawModule::class.java,
    PowerGuardModule::class.java,
    BootGuardModule::class.java,
    RustorePushModule::class.java,
  )
}
