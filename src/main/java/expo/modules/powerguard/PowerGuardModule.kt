/*
 * Exposes synchronous JavaScript functions that report Android battery-saver and
 * battery-optimization state and open the matching system settings screens. Each function gets
 * PowerManager through getters that throw when no React context exists. Screens open through
 * launch, which reports whether an activity started.
 */
package expo.modules.powerguard

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Управление режимом энергосбережения (Android battery optimizations).
 * Синхронный API Expo Module — JS вызывает без await, результат мгновенно.
 */
class PowerGuardModule : Module() {
  private val context: Context
    get() = appContext.reactContext ?: throw IllegalArgumentException("нет reactContext")

  /**
   * The safe cast gives null rather than failing, so callers then return false.
   */
  private val powerManager: PowerManager?
    get() = context.getSystemService(Context.POWER_SERVICE) as? PowerManager

  override fun definition() = ModuleDefinition {
    Name("PowerGuard")

    Function("isPowerSaveMode") {
      powerManager?.isPowerSaveMode ?: false
    }

    Function("isIgnoringBatteryOptimizations") {
      powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: false
    }

    Function("requestIgnoreBatteryOptimizations") {
      val pm = powerManager ?: return@Function false
      // An app that is already exempt returns true without opening any screen.
      if (pm.isIgnoringBatteryOptimizations(context.packageName)) return@Function true
      val direct = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        .setData(Uri.parse("package:${context.packageName}"))
      val launched = launch(direct)
      // True here means the request dialog started, not that the user granted the exemption.
      if (launched) return@Function true
      // диалог не открылся — открываем список оптимизаций
      val list = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
      // The result now depends only on whether the optimization list screen could be opened.
      launch(list)
    }

    Function("openPowerSaveSettings") {
      // настройки экономии энергии; иначе — общие настройки
      val batterySaver = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
      // Because || short-circuits, general settings open only when no activity handles the battery
      // saver screen.
      launch(batterySaver) || launch(Intent(Settings.ACTION_SETTINGS))
    }
  }

  private fun launch(intent: Intent): Boolean {
    return try {
      val activity = appContext.currentActivity
      // Starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so it is added only
      // on that path.
      if (activity != null) activity.startActivity(intent)
      else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      true
    } catch (e: ActivityNotFoundException) {
      // Only a missing handler maps to false; other exceptions propagate to the caller.
      false
    }
  }
}
