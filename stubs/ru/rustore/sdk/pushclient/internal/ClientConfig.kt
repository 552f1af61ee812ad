// Replacement for the push client's internals (served by no registry): the client's settings.
// The replacement does not read topics, interceptors or clientId, which the entry class leaves
// empty.
package ru.rustore.sdk.pushclient.internal

import android.app.Application
import com.vk.push.common.AppInfo
import com.vk.push.common.clientid.ClientIdCallback
import ru.rustore.sdk.pushclient.common.logger.Logger

data class ClientConfig(
    val application: Application,
    val projectId: String,
    val clientIdCallback: ClientIdCallback?,
    val logger: Logger,
    val topics: List<String>,
    val interceptors: List<Any>,
    val clientId: String?,
    val qaInfo: Map<String, Any>?,
    val rustoreAppInfo: AppInfo,
    val providers: List<AppInfo>,
    val testModeEnabled: Boolean,
    val sdkType: String,
)
