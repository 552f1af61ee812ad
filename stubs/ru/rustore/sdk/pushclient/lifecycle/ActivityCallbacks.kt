// Replacement for the push client's internals (served by no registry): the client's watch on the
// app's activities, of which this replacement needs nothing.
package ru.rustore.sdk.pushclient.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ru.rustore.sdk.pushclient.internal.LifecycleHolder

class ActivityCallbacks(private val lifecycleHolder: LifecycleHolder) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
