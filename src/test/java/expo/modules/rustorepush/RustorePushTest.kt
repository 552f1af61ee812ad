/*
 * Exercises RuStore push from three sides. RustorePush's token functions are called as JS would
 * call them. Push callbacks travel from LannotroPushService to JS events. RuStorePushClient's
 * rules on availability, init and topics are checked. Push works only after a package ru.vk.store
 * is installed, which installRuStore does. deliver() replays the service start that the client
 * requested into LannotroPushService.
 */
package expo.modules.rustorepush

import android.content.pm.PackageInfo
import app.lannotro.MainActivity
import app.lannotro.MainApplication
import expo.modules.kotlin.Promise
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.internal.InternalClient
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.TestNotificationPayload

@RunWith(RobolectricTestRunner::class)
class RustorePushTest {
  private val project = "YOUR_RUSTORE_PROJECT_ID"
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * The list is synchronized since events may be added from a thread other than the test's.
   */
  private val events = Collections.synchronizedList(mutableListOf<Pair<String, Map<*, *>>>())
  private val host = app.reactHost.also {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    it.eventListener = { _, event, payload -> events += event to payload as Map<*, *> }
  }

  private fun installRuStore() =
    shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "ru.vk.store" })

  /**
   * Async functions return a Promise; await blocks up to 5 s and throws a rejection's exception,
   * so a failed getToken surfaces as PushTokenException.
   */
  private fun js(function: String) = (host.call("RustorePush", function) as Promise).await()

  /**
   * Turns an SDK Task into a blocking wait. A failure comes out of get as an ExecutionException
   * wrapping it. No result within 5 s gives a TimeoutException.
   */
  private fun <T> Task<T>.await(): T = CompletableFuture<T>().also { result ->
    addOnSuccessListener { result.complete(it) }.addOnFailureListener { result.completeExceptionally(it) }
  }.get(5, TimeUnit.SECONDS)

  /** Android's part: the service start that push asked for reaches the app's push service. */
  private fun deliver() = Robolectric.buildService(LannotroPushService::class.java, shadowOf(app).nextStartedService)
    .create().startCommand(0, 1)

  @Test
  fun tokenCallsFromJs() {
    // isAvailable answers true even before RuStore is installed, while getToken then fails.
    assertEquals(true, host.call("RustorePush", "isAvailable"))
    assertThrows(PushTokenException::class.java) { js("getToken") }
    installRuStore()
    val token = js("getToken")
    assertEquals(token, js("getToken"))
    js("deleteToken")
    // Repeated calls give the same token until it is deleted; after deletion a new one is issued.
    assertNotEquals(token, js("getToken"))
  }

  @Test
  fun pushEventsReachJs() {
    installRuStore()
    // Deleting first means the next getToken makes a new token. The first deliver() replays that
    // as onNewToken.
    RuStorePushClient.deleteToken().await()
    val token = RuStorePushClient.getToken().await()
    deliver()
    RuStorePushClient.sendTestNotification(TestNotificationPayload("Привал", "Чай готов", null, mapOf("km" to "12"))).await()
    deliver()
    // This service instance is built only to call the remaining callbacks directly.
    val service = Robolectric.buildService(LannotroPushService::class.java).create().get()
    service.onDeletedMessages()
    service.onError(listOf(RuStorePushClientException("no network"), RuStorePushClientException(null)))

    assertEquals(listOf("onNewToken", "onMessageReceived", "onDeletedMessages", "onPushError"), events.map { it.first })
    assertEquals(token, events[0].second["token"])
    val message = events[1].second
    assertEquals(listOf("Привал", "Чай готов", mapOf("km" to "12")), listOf(message["title"], message["body"], message["data"]))
    assertTrue((message["messageId"] as String).isNotEmpty())
    assertEquals(listOf("no network", "unknown"), events[3].second["messages"])
  }

  @Test
  fun clientAvailabilityFollowsTheRuStoreApp() {
    // Unavailable is a class carrying its cause, and Available is a single object, hence
    // assertSame.
    assertTrue(RuStorePushClient.checkPushAvailability().await() is FeatureAvailabilityResult.Unavailable)
    installRuStore()
    assertSame(FeatureAvailabilityResult.Available, RuStorePushClient.checkPushAvailability().await())
  }

  @Test
  fun initRules() {
    // A blank project id makes the client throw.
    assertThrows(IllegalStateException::class.java) { RuStorePushClient.init(app, " ", testModeEnabled = true) }

    // The private flag is cleared through reflection, since app startup has already set it.
    RuStorePushInitializer::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
    // The initializer does not throw on a blank id; it just stays uninitialised.
    RuStorePushInitializer.init(app, " ")
    assertFalse(RuStorePushInitializer.isInitialized)
    RuStorePushInitializer.init(app, project)
    assertTrue(RuStorePushInitializer.isInitialized)

    val client = InternalClient.instance
    RuStorePushClient.init(app, project)
    // Init with the same project and mode keeps the client; changing testModeEnabled replaces it.
    assertSame(client, InternalClient.instance)
    RuStorePushClient.init(app, project, testModeEnabled = true)
    assertNotSame(client, InternalClient.instance)
  }

  @Test
  fun topicsAreSubscribedAndUnsubscribed() {
    installRuStore()
    RuStorePushClient.subscribeToTopic("trails").await()
    RuStorePushClient.subscribeToTopic("weather").await()
    RuStorePushClient.unsubscribeFromTopic("trails").await()
    // Topics are kept per project id: subscribing trails and weather, then unsubscribing trails,
    // leaves weather.
    assertEquals(setOf("weather"), InternalClient.topics(project))
  }
}
