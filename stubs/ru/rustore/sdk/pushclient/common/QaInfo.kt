// Replacement for the push client's internals (served by no registry): the internal settings that
// QA passes are kept with the client's settings.
package ru.rustore.sdk.pushclient.common

import ru.rustore.sdk.pushclient.internal.ClientConfig

fun ClientConfig.addQaInfo(internalConfig: Map<String, Any>?): ClientConfig =
    if (internalConfig == null) this else copy(qaInfo = internalConfig)
