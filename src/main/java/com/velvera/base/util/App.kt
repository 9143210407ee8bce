package com.velvera.base.util

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ScaleXSpan
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

/** The application and the app-wide helpers that need it. */
object App {

    private lateinit var application: Application
    private var keyDomain = ""

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    /** The same as [getApplicationContext], for Kotlin callers that read it as a property. */
    val applicationContext: Context
        @JvmName("applicationContext") get() = application

    @JvmStatic
    fun getApplicationContext(): Application = application

    /** The language code of the current locale, e.g. "zh" or "en". */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    /** The key of the host list in the domain JSON. */
    @JvmStatic
    fun setKeyDomain(key: String) {
        keyDomain = key
    }

    @JvmStatic
    fun getKeyDomain(): String = keyDomain

    /** Opens [url] in the external browser; a null or empty url does nothing. */
    @JvmStatic
    fun openBrowser(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }

    @JvmStatic
    fun checkAppInstalled(context: Context, pkg: String?): Boolean {
        if (pkg.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Starts the launcher activity of [pkg]; false when it has none. */
    @JvmStatic
    fun launchApp(context: Context, pkg: String?): Boolean {
        if (pkg.isNullOrEmpty()) return false
        val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return false
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    /** Goes to the home screen, leaving this app's task in the background. */
    @JvmStatic
    fun navToLauncherTask(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Opens the package installer on [file] through this app's file provider. */
    @JvmStatic
    fun installApk(file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(application, application.packageName + ".AppFileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        application.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    /** Widens the gaps between characters by [spacing] tenths of a character. */
    @JvmStatic
    fun applyLetterSpacing(text: String?, spacing: Int): CharSequence {
        if (text.isNullOrEmpty()) return ""
        val builder = StringBuilder()
        text.forEachIndexed { i, c ->
            builder.append(c)
            if (i < text.length - 1) builder.append('\u00A0')
        }
        val spannable = SpannableString(builder)
        for (i in 1 until builder.length step 2) {
            spannable.setSpan(ScaleXSpan(spacing / 10f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
