package com.talvatec.funning.android

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.FunServer
import kotlin.system.exitProcess

/**
 * The start command (README): with the backend stand-in on this machine, launches the manifest's launcher activity
 * the way the host does and prints each screen a user sees, with its visible texts, following the screens it opens;
 * at the first-launch agreement it agrees, as a user would, to reach login.
 */
@RunWith(FunTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("backend stand-in: " + FunServer.get().baseUrl())
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screens = 0
        while (intent?.component != null && screens++ < 5) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            show(cls.simpleName, AppDriver.visibleTexts(activity.window.decorView))
            AppDriver.idleFor(2500)
            val dialog = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.filterIsInstance<DialogFragment>()?.firstOrNull()
            if (dialog != null) {
                show("dialog " + dialog.javaClass.simpleName, AppDriver.visibleTexts(dialog.requireView()))
                dialog.requireView().findViewById<android.view.View>(R.id.btnConfirm)?.performClick()
                AppDriver.idleFor(100)
            }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun show(screen: String, texts: List<String>) {
        println("== $screen")
        texts.ifEmpty { listOf("(no text)") }.forEach { println("   $it") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
