// Stand-in for React Native's entry point: the native libraries that it loads cannot load on a
// JVM, so there is nothing to load here.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {}
}
