// Replacement for the push client's internals (served by no registry): an app that can host push.
package com.vk.push.common

data class AppInfo(val packageName: String)
