/*
 * Gives JS a BootGuard module whose dismissReminder call cancels the boot reminder. It uses id
 * 4711, the same id BootReceiver posts with, so the two constants must stay equal.
 */
package expo.modules.bootguard

import android.app.NotificationManager
import android.content.Context

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Позволяет из JS убрать напоминание о незаконченном походе, показанное BootReceiver.
 */
class BootGuardModule : Module() {

    private companion object {
        const val NOTIFICATION_ID = 4711
    }

    override fun definition() = ModuleDefinition {
        Name("BootGuard")

        Function("dismissReminder") {
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager ?: return@Function null
            mgr.cancel(NOTIFICATION_ID)
        }
    }

    /**
     * With no React context this throws, so dismissReminder fails instead of quietly doing
     * nothing.
     */
    private val context: Context
        get() = appContext.reactContext
            ?: throw IllegalArgumentException("нет reactContext")
}
