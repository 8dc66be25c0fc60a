/*
 * Sets up process-wide state when the app starts and watches the lifecycle of the whole process.
 * onCreate stores the singleton, initialises preferences and window dimensions, and writes the
 * native ads code preference. It then registers itself with ProcessLifecycleOwner, so
 * onStateChanged gets app-level events from that point on. A companion flag lets any code switch
 * ads on or off for the process.
 */
package com.evmerel.dococrscanner.application

import base.BaseActivity
import app.dialog.AdManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.common.module.storage.AppPref
import com.common.module.utils.setBaseWindowDimensions
import java.util.Date
import java.util.Random

class BaseApplication : MultiDexApplication(), LifecycleEventObserver {

    companion object {
        lateinit var instance: BaseApplication

        private var adAllowed: Boolean = true

        var isAdAllowed: Boolean
            get() = adAllowed
            set(value) {
                adAllowed = value
            }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // ON_STOP here means the whole app went to the background, which is not counted
                // while an ad is on screen.
                if (!AdManager.isAdShowing()) {
                    BaseActivity.setAppStopped(true)
                }

            }

            else -> {

            }
        }
    }

    fun generateUniqueId(): Int {
        // Seconds since epoch modulo Int.MAX_VALUE, so 5,000,000 ms gives 5000 and two calls in
        // the same second return the same id.
        return try {
            val uniqueTimeMillis = Date().time
                (uniqueTimeMillis / 1000L % Int.MAX_VALUE).toInt()

        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback is a number from 10 to 9008.
            Random().nextInt(8999) + 10
        }

    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        MultiDex.install(this)
        AppPref.initialize(this)
        setBaseWindowDimensions(this)
        AppPref.getInstance().setValue("NATIVE_ADS_CODE","ca-app-pub-0000000000000000/0000000000")
        // observe the whole app's lifecycle
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }
}
