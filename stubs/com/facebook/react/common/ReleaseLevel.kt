// Stand-in for React Native's release levels of its new architecture's feature flags.
package com.facebook.react.common

enum class ReleaseLevel { EXPERIMENTAL, CANARY, STABLE }
