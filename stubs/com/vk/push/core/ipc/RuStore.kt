// Replacement for the push client's internals (served by no registry): the RuStore app, which
// hosts push on the device.
package com.vk.push.core.ipc

import com.vk.push.common.AppInfo

object RuStore {
  val appInfo = AppInfo("ru.vk.store")
}
