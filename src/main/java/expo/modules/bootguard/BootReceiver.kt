/*
 * Handles boot broadcasts by checking the app's files for a leftover track draft. If a draft
 * exists, it posts a reminder notification that opens the app when tapped. onReceive filters the
 * action and checks for the draft. notify then creates the channel, builds the PendingIntent and
 * posts under id 4711, the id BootGuardModule cancels from JS.
 */
package expo.modules.bootguard

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import java.io.File

/**
 * После загрузки телефона показывает напоминание, если осталась незаконченная
 * запись трека (есть файл meta.json черновика).
 */
class BootReceiver : BroadcastReceiver() {

    private companion object {
        const val TAG = "BootGuard"
        const val CHANNEL_ID = "lannotro-unfinished-track"
        const val NOTIFICATION_ID = 4711
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        // Accepts the standard boot-completed action and two quick-boot variants; any other
        // action, or none, leaves the receiver with no effect.
        if (action != Intent.ACTION_BOOT_COMPLETED &&
            action != "android.intent.action.QUICKBOOT_POWERON" &&
            action != "com.htc.intent.action.QUICKBOOT_POWERON"
        ) return

        if (!hasDraft(context)) return  // черновика нет — напоминать не о чем

        try {
            notify(context)
        } catch (e: Exception) {
            // не роняем процесс приёмника из-за уведомления
            Log.w(TAG, "не удалось показать напоминание: ${e.message}")
        }
    }

    /** Черновик есть, если существует его meta.json. */
    private fun hasDraft(context: Context): Boolean =
        File(context.filesDir, "track-draft/meta.json").exists()

    private fun notify(context: Context) {
        val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26 (O); creating an existing channel again on each boot is
        // allowed and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "Незаконченный поход",
                    NotificationManager.IMPORTANCE_DEFAULT,
                ).apply {
                    description = "Напоминание о записи, прерванной выключением телефона"
                }
            )
        }

        // По тапу открываем приложение через его launch-intent.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val content = launchIntent?.let {
            // FLAG_IMMUTABLE is required on Android 12 and later; FLAG_UPDATE_CURRENT refreshes an
            // existing PendingIntent with request code 0.
            PendingIntent.getActivity(
                context,
                0,
                it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }

        val n = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("Поход не завершён")
            .setContentText("Телефон выключился во время записи. Запись сохранена — откройте приложение.")
            .setStyle(NotificationCompat.BigTextStyle().bigText(
                "Телефон выключился во время записи трека. Всё, что вы прошли, сохранено на телефоне — " +
                "откройте приложение, чтобы вернуть поход."
            ))
            .setAutoCancel(true)

        // If the package has no launcher activity, the notification is still shown, only without a
        // tap action.
        if (content != null) n.setContentIntent(content)

        // Posting again with the same id replaces an earlier reminder instead of adding a second
        // one.
        mgr.notify(NOTIFICATION_ID, n.build())
        Log.i(TAG, "напоминание о незаконченном походе показано")
    }
}
