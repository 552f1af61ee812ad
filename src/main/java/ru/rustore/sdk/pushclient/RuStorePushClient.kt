/*
 * Exposes the push client as a singleton object: init checks its arguments and installs an
 * InternalClient built from a ClientConfig, and every other public call delegates to that client.
 * Each operation creates a Task, runs the InternalClient call on sdkScope with Dispatchers.IO, and
 * completes the task from the result, so callers get the task back at once. Because runCatching
 * also wraps InternalClient.get(), anything thrown there becomes the task's error instead of
 * escaping. Test mode allows re-initialization, which first tears down the previous client's
 * coroutines.
 */
package ru.rustore.sdk.pushclient

import android.app.Application
import android.content.Context

import com.vk.push.common.AppInfo
import com.vk.push.common.clientid.ClientIdCallback
import com.vk.push.core.ipc.RuStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import ru.rustore.sdk.core.config.RuStoreInternalConfig
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.pushclient.common.addQaInfo
import ru.rustore.sdk.pushclient.common.logger.DefaultLogger
import ru.rustore.sdk.pushclient.common.logger.Logger
import ru.rustore.sdk.pushclient.internal.ClientConfig
import ru.rustore.sdk.pushclient.internal.InternalClient
import ru.rustore.sdk.pushclient.lifecycle.ActivityCallbacks
import ru.rustore.sdk.pushclient.messaging.model.TestNotificationPayload
import ru.rustore.sdk.pushclient.request.TestNotificationRequest

public object RuStorePushClient {

    /**
     * Volatile, so a value written by init on one thread is seen by callers on other threads. Only
     * init sets it, and nothing resets it to false.
     */
    @Volatile
    public var isInitialized: Boolean = false
        private set

    private fun initVkpnsClient(
        application: Application,
        projectId: String,
        logger: Logger,
        providers: List<AppInfo>?,
        testModeEnabled: Boolean,
        clientIdCallback: ClientIdCallback?,
        sdkType: String,
        internalConfig: Map<String, Any>? = null
    ) {
        // Arguments are positional. The two empty lists and two nulls fill slots this entry point
        // never sets, a null providers list becomes empty, and addQaInfo applies internalConfig to
        // the result.
        val config = ClientConfig(
            application,
            projectId,
            clientIdCallback,
            logger,
            emptyList(),
            emptyList(),
            null,
            null,
            RuStore.appInfo,
            providers ?: emptyList(),
            testModeEnabled,
            sdkType
        ).addQaInfo(internalConfig)
        // Locking on InternalClient stops two concurrent inits from both seeing no instance and
        // each installing one.
        synchronized(InternalClient) {
            // Outside test mode an existing client is kept; with no client, or in test mode, a new
            // one is installed.
            if (InternalClient.instance != null && !config.testModeEnabled) {
                config.logger.warn("Client SDK has been already initialized")
            } else {
                // Повторная инициализация в тестовом режиме: останавливаем прежний клиент
                if (InternalClient.instance != null) {
                    // Cancelling the old scope and the children of the shared sdkScope stops work
                    // still running from earlier calls. cancelChildren leaves sdkScope itself
                    // active, so later launches on it still run.
                    val previous = InternalClient.get()
                    previous.scope.cancel()
                    previous.scope.coroutineContext.cancelChildren()
                    InternalClient.sdkScope.coroutineContext.cancelChildren()
                }
                // The instance is assigned before the signal, so anything woken by the signal can
                // already fetch the client with get().
                InternalClient.instance = InternalClient(config)
                InternalClient.initializationSignal.signalInitialized()
                val client = InternalClient.get()
                val sdkInfo = client.sdkInfoHolder
                client.logger.info("Client SDK is initialized. Version: ${sdkInfo.buildInfo.SDK_VERSION}")
                val lifecycleHolder = client.lifecycleHolder
                lifecycleHolder.applicationHolder.activityTracker.registerActivityLifecycleCallback(
                    ActivityCallbacks(lifecycleHolder)
                )
                // onInitialized runs asynchronously in the client's scope; its job is stored, and
                // init does not wait for it.
                client.job = client.scope.launch { client.onInitialized() }
            }
        }
    }

    /**
     * Chains two tasks so that a failed check becomes a successful Unavailable result rather than
     * an error. For example, an IOException is wrapped in a RuStoreException and delivered as
     * Unavailable. Both listener branches complete the returned task with success.
     */
    public fun checkPushAvailability(): Task<FeatureAvailabilityResult> {
        val (task, resultProvider) = Task.create<FeatureAvailabilityResult>()
        val (checkTask, checkResultProvider) = Task.create<Unit>()
        InternalClient.sdkScope.launch(Dispatchers.IO) {
            runCatching { InternalClient.get().checkPushAvailability() }
                .onSuccess { checkResultProvider.setTaskSuccessResult(Unit) }
                .onFailure { checkResultProvider.setTaskErrorResult(it) }
        }
        checkTask.addOnSuccessListener {
            resultProvider.setTaskSuccessResult(FeatureAvailabilityResult.Available)
        }.addOnFailureListener { innerExc ->
            val exception = innerExc as? RuStoreException ?: RuStoreException(innerExc)
            resultProvider.setTaskSuccessResult(FeatureAvailabilityResult.Unavailable(exception))
        }
        return task
    }

    public fun deleteToken(): Task<Unit> {
        val (task, resultProvider) = Task.create<Unit>()
        InternalClient.sdkScope.launch(Dispatchers.IO) {
            runCatching { InternalClient.get().deleteToken() }
                .onSuccess { resultProvider.setTaskSuccessResult(Unit) }
                .onFailure { resultProvider.setTaskErrorResult(it) }
        }
        return task
    }

    public fun getToken(): Task<String> {
        val (task, resultProvider) = Task.create<String>()
        InternalClient.sdkScope.launch(Dispatchers.IO) {
            runCatching { InternalClient.get().getToken() }
                .onSuccess { resultProvider.setTaskSuccessResult(it) }
                .onFailure { resultProvider.setTaskErrorResult(it) }
        }
        return task
    }

    @Deprecated(
        level = DeprecationLevel.WARNING,
            message = "Use checkPushAvailability() without arguments",
            replaceWith = ReplaceWith(
                expression = "RuStorePushClient.checkPushAvailability()",
                imports = ["ru.rustore.sdk.pushclient.RuStorePushClient"]
            )
    )
    /**
     * The context argument is ignored; the call goes straight to the argument-free overload.
     */
    public fun checkPushAvailability(context: Context): Task<FeatureAvailabilityResult> =
        checkPushAvailability()

    public fun sendTestNotification(testNotificationPayload: TestNotificationPayload): Task<Unit> {
        // The request is built on the caller's thread, before the coroutine is launched.
        val request = TestNotificationRequest(
            testNotificationPayload.title,
            testNotificationPayload.body,
            testNotificationPayload.imgUrl,
            testNotificationPayload.data
        )
        val (task, resultProvider) = Task.create<Unit>()
        InternalClient.sdkScope.launch(Dispatchers.IO) {
            runCatching { InternalClient.get().sendTestNotification(request) }
                .onSuccess { resultProvider.setTaskSuccessResult(Unit) }
                .onFailure { resultProvider.setTaskErrorResult(it) }
        }
        return task
    }

    /**
     * Подписаться на тему
     */
    public fun subscribeToTopic(topic: String): Task<Unit> {
        // Follows the same pattern as the other operations: the topic is passed unchanged, and any
        // failure becomes the task's error.
        val (task, resultProvider) = Task.create<Unit>()
        InternalClient.sdkScope.launch(Dispatchers.IO) {
            runCatching { InternalClient.get().subscribeToTopic(topic) }
                .onSuccess { resultProvider.setTaskSuccessResult(Unit) }
                .onFailure { resultProvider.setTaskErrorResult(it) }
        }
        return task
    }

    /**
     * Отписаться от темы
     */
    public fun unsubscribeFromTopic(topic: String): Task<Unit> {
        val (task, resultProvider) = Task.create<Unit>()
        InternalClient.sdkScope.launch(Dispatchers.IO) {
            runCatching { InternalClient.get().unsubscribeFromTopic(topic) }
                .onSuccess { resultProvider.setTaskSuccessResult(Unit) }
                .onFailure { resultProvider.setTaskErrorResult(it) }
        }
        return task
    }

    /** Initialize RuStore push client SDK */
    @JvmOverloads
    public fun init(
        application: Application,
        projectId: String,
        logger: Logger = DefaultLogger("RuStorePushClient"),
        internalConfig: Map<String, Any>? = null,
        providers: List<AppInfo>? = null,
        testModeEnabled: Boolean = false,
        clientIdCallback: ClientIdCallback? = null
    ) {
        // Outside test mode, a repeat call only warns and returns before any checks; in test mode,
        // every call goes on to reinitialize.
        if (isInitialized && !testModeEnabled) {
            logger.warn("RuStorePushClient already initialized")
            return
        }
        // check throws IllegalStateException for a blank id such as "  " before any state changes,
        // so isInitialized stays false.
        check(projectId.isNotBlank()) { "projectId can't be empty" }
        val sdkType = RuStoreInternalConfig
            .create(internalConfig).sdkType.value
        initVkpnsClient(
            application = application,
            projectId = projectId,
            logger = logger,
            providers = providers,
            testModeEnabled = testModeEnabled,
            clientIdCallback = clientIdCallback,
            sdkType = sdkType,
            internalConfig = internalConfig
        )
        // Set only after initVkpnsClient returns, including when it only logged the
        // already-initialized warning.
        isInitialized = true
    }
}
