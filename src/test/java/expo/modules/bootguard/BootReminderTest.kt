/*
 * Checks BootReceiver's reminder, sent as a broadcast. Notification 4711 appears on boot only when
 * a track draft's meta.json exists, and tapping it opens MainActivity. BootGuard's dismissReminder
 * removes it. Each broadcast is followed by idling the main looper, so the receiver has run before
 * the notification manager is read.
 */
package expo.modules.bootguard

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.lannotro.MainActivity
import app.lannotro.MainApplication
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReminderTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

  /**
   * An empty JSON object is enough for a reminder. mkdirs creates the track-draft folder first,
   * since writeText would fail without it.
   */
  private fun writeDraft() = File(app.filesDir, "track-draft/meta.json").apply { parentFile!!.mkdirs() }.writeText("{}")

  private fun boot(action: String, withDraft: Boolean) {
    if (withDraft) writeDraft()
    app.sendBroadcast(Intent(action))
    // sendBroadcast only queues delivery, and idling the main looper runs the receiver.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun bootWithDraftPostsTheReminder() {
    // QUICKBOOT_POWERON triggers the reminder here, as BOOT_COMPLETED does in the last test.
    boot("android.intent.action.QUICKBOOT_POWERON", withDraft = true)
    val reminder = notifications.getNotification(4711)
    assertEquals("lannotro-unfinished-track", reminder.channelId)
    assertEquals("Поход не завершён", reminder.extras.getString(Notification.EXTRA_TITLE))
    assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)!!.startsWith("Телефон выключился"))
    // The content intent is a PendingIntent; the shadow gives back the Intent it wraps.
    val tap = shadowOf(reminder.contentIntent).savedIntent
    assertEquals(MainActivity::class.java.name, tap.component!!.className)
  }

  @Test
  fun noReminderWithoutDraftOrOnOtherActions() {
    boot(Intent.ACTION_BOOT_COMPLETED, withDraft = false)
    writeDraft()
    // The draft now exists, so the empty result shows that LOCKED_BOOT_COMPLETED itself is
    // ignored, not just a missing draft.
    BootReceiver().onReceive(app, Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
    assertEquals(0, notifications.size())
  }

  @Test
  fun dismissReminderFromJsCancelsIt() {
    // Without an activity the host has created no modules, and call would throw "no module
    // BootGuard".
    Robolectric.buildActivity(MainActivity::class.java).setup()
    boot(Intent.ACTION_BOOT_COMPLETED, withDraft = true)
    assertNotNull(notifications.getNotification(4711))
    // Nothing is awaited, so the cancel has already happened when call returns.
    app.reactHost.call("BootGuard", "dismissReminder")
    assertNull(notifications.getNotification(4711))
  }
}
