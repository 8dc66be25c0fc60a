/*
 * Starts the app as the launcher would, from SplashActivity with the startup providers running and
 * permissions granted. It checks that the splash starts MainActivity and finishes, then prints
 * home's visible texts and saves target/screen.png for inspection.
 */
package com.evmerel.dococrscanner

import com.evmerel.dococrscanner.activities.MainActivity
import com.evmerel.dococrscanner.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** README's start command: the app starts as Android starts it and reaches home. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashOpensHome() {
        Host.startProviders()
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        val splash = Host.launch(SplashActivity::class.java)
        // Twenty seconds of looper time lets the splash get as far as starting home.
        Host.idle(20)
        val next = Host.nextStarted()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val home = Host.follow(next).get()
        Host.idle()
        println("Screen: " + home.javaClass.name)
        Host.texts(home.window.decorView).forEach { println("  " + it) }
        Host.screenshot(home, File("target/screen.png"))
        assertEquals(true, splash.get().isFinishing)
    }
}
