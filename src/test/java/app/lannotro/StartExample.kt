package app.lannotro

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app under Robolectric, as Android would, and prints what came up. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
    println("main component: ${controller.get().reactActivityDelegate.mainComponentName}")
    println("Expo modules: ${app.reactHost.moduleNames.joinToString()}")
    println("push available: ${app.reactHost.call("RustorePush", "isAvailable")}")
    controller.pause().stop().destroy()
  }
}
