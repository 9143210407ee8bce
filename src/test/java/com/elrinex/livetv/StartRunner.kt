package com.elrinex.livetv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.velvera.live.R
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartRunner).
 * Robolectric makes the application (APP), then this starts the launcher activity, or the one that
 * -Dstart.activity names with the extras of -Dstart.extras (a JSON object), and follows each
 * activity the app starts. It agrees to the first-run consent, lets the time pass, and prints what
 * each screen shows, with a screenshot in target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val name = System.getProperty("start.activity")
        var intent = if (name.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent().setClassName(app, name)
        System.getProperty("start.extras")?.takeIf { it.isNotEmpty() }?.let { extras ->
            val json = JSONObject(extras)
            json.keys().forEach { key ->
                when (val v = json.get(key)) {
                    is Int -> intent.putExtra(key, v)
                    is Boolean -> intent.putExtra(key, v)
                    else -> intent.putExtra(key, v.toString())
                }
            }
        }
        val seconds = (System.getProperty("start.seconds") ?: "8").toLong()
        for (n in 1..(System.getProperty("start.screens") ?: "4").toInt()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // the first run's consent: start, then agree
            click(activity.window.decorView, R.id.startMain)
            pass(1)
            dialogs(activity).forEach { click(it, R.id.tvPositive) }
            pass(seconds)
            show(n, activity)
            intent = shadowOf(activity).nextStartedActivity ?: break
            if (intent.component == null) break
        }
    }

    /** Lets [seconds] pass on the main looper's clock and in real time, for the stand-in's answers. */
    private fun pass(seconds: Long) {
        repeat((seconds * 10).toInt()) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun click(root: View?, id: Int) {
        root?.findViewById<View>(id)?.takeIf { it.isShown }?.performClick()
    }

    private fun dialogs(activity: Activity): List<View> =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    private fun show(n: Int, activity: Activity) {
        val name = activity.javaClass.simpleName
        println("== screen $n: ${activity.javaClass.name}")
        println("   texts: " + texts(activity.window.decorView))
        save(activity.window.decorView, "$n-$name")
        dialogs(activity).forEachIndexed { i, d ->
            println("   dialog ${i + 1}: " + texts(d))
            save(d, "$n-$name-dialog${i + 1}")
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(view: View, name: String) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.path}")
    }
}
