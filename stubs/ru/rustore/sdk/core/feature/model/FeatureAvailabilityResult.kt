// Replacement for the RuStore SDK core (served by no registry): whether a feature can be used.
package ru.rustore.sdk.core.feature.model

import ru.rustore.sdk.core.exception.RuStoreException

sealed class FeatureAvailabilityResult {
    object Available : FeatureAvailabilityResult()

    class Unavailable(val cause: RuStoreException) : FeatureAvailabilityResult()
}
