package expo.modules.rustorepush

import java.lang.ref.WeakReference

/**
 * Мост «push → JS»: событие отправляется через WeakReference на активный RustorePushModule.
 */
object PushEventBus {
  private var moduleRef: WeakReference<RustorePushModule>? = null

  fun attach(module: RustorePushModule) {
    // A new attach replaces the previous module.
    moduleRef = WeakReference(module)
  }

  fun detach(module: RustorePushModule) {
    // Identity check: a stale module detaching late cannot clear a newer one.
    if (moduleRef?.get() === module) moduleRef = null
  }

  fun emit(event: String, payload: Map<String, Any?>) {
    try {
      moduleRef?.get()?.emit(event, payload)
    } catch (_: Throwable) {
      // ошибка отправки игнорируется — событие теряется
    }
  }
}
