// Replacement for the push client's internals (served by no registry). It also stands in for the
// RuStore app and its push server, in process: it reaches them only where the RuStore app (or a
// given provider) is installed, issues each project a token, keeps its topics, and delivers to the
// app's messaging service by an Android service start.
package ru.rustore.sdk.pushclient.internal

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import com.vk.push.common.AppInfo
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService
import ru.rustore.sdk.pushclient.request.TestNotificationRequest

class InternalClient(private val config: ClientConfig) {
    val logger get() = config.logger
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var job: Job? = null
    val sdkInfoHolder = SdkInfoHolder()
    val lifecycleHolder = LifecycleHolder(config.application)

    fun onInitialized() {
        runCatching { checkPushAvailability() }
            .onSuccess { logger.info("Push host: ${it.packageName}; sdk ${config.sdkType}; QA info ${config.qaInfo}") }
            .onFailure { logger.warn("Push is unavailable: ${it.message}") }
    }

    /** The RuStore app, or else the first given provider, that is installed on the device. */
    fun checkPushAvailability(): AppInfo =
        (listOf(config.rustoreAppInfo) + config.providers).firstOrNull { isInstalled(it.packageName) }
            ?: throw RuStoreException("RuStore is not installed")

    private fun isInstalled(packageName: String) =
        try {
            config.application.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** The project's token; a new one is also delivered to the app's messaging service. */
    fun getToken(): String {
        checkPushAvailability()
        var issued: String? = null
        val token = synchronized(tokens) {
            tokens.getOrPut(config.projectId) { UUID.randomUUID().toString().also { issued = it } }
        }
        issued?.let { deliver(Intent().putExtra(RuStoreMessagingService.EXTRA_TOKEN, it)) }
        return token
    }

    fun deleteToken() {
        checkPushAvailability()
        synchronized(tokens) { tokens.remove(config.projectId) }
    }

    fun subscribeToTopic(topic: String) {
        checkPushAvailability()
        synchronized(topics) { topics.getOrPut(config.projectId) { mutableSetOf() } += topic }
    }

    fun unsubscribeFromTopic(topic: String) {
        checkPushAvailability()
        synchronized(topics) { topics[config.projectId]?.remove(topic) }
    }

    fun sendTestNotification(request: TestNotificationRequest) {
        checkPushAvailability()
        deliver(
            Intent()
                .putExtra(RuStoreMessagingService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(RuStoreMessagingService.EXTRA_TITLE, request.title)
                .putExtra(RuStoreMessagingService.EXTRA_BODY, request.body)
                .putExtra(RuStoreMessagingService.EXTRA_IMAGE_URL, request.imgUrl)
                .putExtra(RuStoreMessagingService.EXTRA_DATA, HashMap(request.data))
        )
    }

    private fun deliver(intent: Intent) {
        val app = config.application
        app.startService(intent.setAction(RuStoreMessagingService.ACTION).setPackage(app.packageName))
    }

    companion object {
        @Volatile
        var instance: InternalClient? = null
        val sdkScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val initializationSignal = InitializationSignal()

        /** The push server's state: each project's token and topics. */
        private val tokens = HashMap<String, String>()
        private val topics = HashMap<String, MutableSet<String>>()

        fun get(): InternalClient =
            instance?.takeIf { initializationSignal.isInitialized }
                ?: throw RuStorePushClientException("RuStorePushClient is not initialized")

        fun topics(projectId: String): Set<String> = synchronized(topics) { topics[projectId].orEmpty().toSet() }
    }
}

class InitializationSignal {
    @Volatile
    var isInitialized = false
        private set

    fun signalInitialized() {
        isInitialized = true
    }
}

class SdkInfoHolder {
    val buildInfo = BuildInfo
}

object BuildInfo {
    const val SDK_VERSION = "replacement"
}

class LifecycleHolder(application: Application) {
    val applicationHolder = ApplicationHolder(application)
}

class ApplicationHolder(application: Application) {
    val activityTracker = ActivityTracker(application)
}

class ActivityTracker(private val application: Application) {
    fun registerActivityLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
    }
}
