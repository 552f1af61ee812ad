// Replacement for the RuStore SDK core (served by no registry): the SDK's internal settings.
package ru.rustore.sdk.core.config

class RuStoreInternalConfig private constructor(val sdkType: SdkType) {
    class SdkType(val value: String)

    companion object {
        private const val SDK_TYPE_KEY = "sdkType"

        fun create(internalConfig: Map<String, Any>?) =
            RuStoreInternalConfig(SdkType(internalConfig?.get(SDK_TYPE_KEY) as? String ?: "kotlin"))
    }
}
