// Replacement for the push client's internals (served by no registry): follows the app's
// activities for the client.
package ru.rustore.sdk.pushclient.s

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ru.rustore.sdk.pushclient.a.LifecycleHolder

class ActivityCallbacks(private val lifecycleHolder: LifecycleHolder) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        lifecycleHolder.startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        lifecycleHolder.startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
