/*
 * Shows an update prompt with a title and text. Confirming opens a link that is not an APK in the
 * browser; otherwise it downloads the APK into the cache folder with OkGo and hands the file to
 * App.installApk. show packs the values into the arguments Bundle, and lazy properties read them
 * back on first use. In a forced update the close button is hidden and the dialog cannot be
 * dismissed. While a download runs, the confirm card gives way to a progress bar, and a failed
 * download brings the confirm state back.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils

import com.solrenor.lib.FUIKit
import com.solrenor.lib.utils.Global
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.App
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.widget.LineCentreProView

import java.io.File

class UpdateDialog : BaseDialog() {

    companion object {

        /**
         * When context is not a FragmentActivity, no dialog is shown and nothing reports it.
         */
        fun show(context: Context, url: String?, content: String, title: String = getString(R.string.updateTip), isForceUpdate: Boolean = false) {
            val activity = if (context is FragmentActivity) {
                context
            } else {
                null
            }
            activity?.let {
                val dialog = UpdateDialog()
                dialog.arguments = Bundle().apply {
                    putString("title", title)
                    putString("content", content)
                    putString("url", url)
                    putBoolean("isForceUpdate", isForceUpdate)
                }
                dialog.show(it.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    private val title by lazy {
        arguments?.getString("title")
    }

    private val content by lazy {
        arguments?.getString("content")
    }

    private val url by lazy {
        arguments?.getString("url")
    }

    /**
     * With no arguments this falls back to true, which treats the update as forced, while show
     * itself defaults to false.
     */
    private val isForceUpdate by lazy {
        arguments?.getBoolean("isForceUpdate") ?: true
    }

    override fun getMargin() = 0

    override fun getLayout() = R.layout.dialog_update

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<TextView>(R.id.tvContent).text = content
        requireView().findViewById<ImageView>(R.id.tvNegative).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            onDown()
        }
        requireView().findViewById<LineCentreProView>(R.id.downProgress).gone()
        requireView().findViewById<CardView>(R.id.canfirmLayout).visible()
        // In a forced update the close button is hidden, and the back key and outside taps are
        // blocked through isCancelable and setCanceledOnTouchOutside.
        if (isForceUpdate) {
            requireView().findViewById<ImageView>(R.id.tvNegative).gone()
        } else {
            requireView().findViewById<ImageView>(R.id.tvNegative).visible()
        }
        isCancelable = !isForceUpdate
        dialog?.setCanceledOnTouchOutside(!isForceUpdate)
    }

     /**
      * Reached both from a cached file and from a finished download. After starting the install it
      * shows the confirm card again, so a later tap runs onDown once more and finds the cached
      * file.
      */
     internal fun installApk(file: File) {
        App.installApk(file)
        requireView().findViewById<LineCentreProView>(R.id.downProgress)?.gone()
         requireView().findViewById<CardView>(R.id.canfirmLayout)?.visible()
         if (isForceUpdate) {
             requireView().findViewById<ImageView>(R.id.tvNegative)?.gone()
         } else {
             requireView().findViewById<ImageView>(R.id.tvNegative)?.visible()
         }
    }

    private fun onDown() {
        // A null or empty url makes the confirm tap do nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Links that are not APK files are opened in the browser
        if (url != null && !url!!.endsWith("apk")) {
            // The check is case-sensitive and looks only at the last characters, so "x.APK" or
            // "app.apk?v=2" opens in the browser.
            FUIKit.openBrowser(context, url)
            return
        }
        // The dialog cannot be dismissed during the download, even when the update is optional.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<ImageView>(R.id.tvNegative).gone()
        requireView().findViewById<LineCentreProView>(R.id.downProgress).visible()
        requireView().findViewById<CardView>(R.id.canfirmLayout).gone()
        // The range 0 to 1 matches Progress.fraction, which downloadProgress passes in directly.
        requireView().findViewById<LineCentreProView>(R.id.downProgress).setProgress(0.0)
        requireView().findViewById<LineCentreProView>(R.id.downProgress).setMaxProgress(1.0)
        // The name is the url's md5, so the same url always maps to the same cached file, and a
        // file already saved there is installed without downloading again.
        val mFileName = Global.md5(url) + ".apk"
        val mPath = com.velvera.base.util.Global.cacheFileDir + "/" + mFileName
        val mFile = File(mPath)
        if (mFile.exists()) {
            installApk(mFile)
            return
        }
        // The request is tagged with the url, which OkGo can use to cancel requests by tag.
        val request = OkGo.get<File>(url).tag(url) as GetRequest<File>
        // FileCallback writes into the same folder and file name, so a successful download lands
        // at mPath.
        request.execute(object : FileCallback(com.velvera.base.util.Global.cacheFileDir, mFileName) {
            override fun onSuccess(response: Response<File>) {
                // The install runs only when the response body holds the saved file.
                response.body()?.let {
                    installApk(it)
                }
            }

            override fun onError(response: Response<File>) {
                super.onError(response)
                ToastUtils.showShort(R.string.downLoadFail)
                // Deleting any partly written file keeps the next tap from treating it as a cached
                // download.
                mFile.delete()
                isCancelable = !isForceUpdate
                dialog?.setCanceledOnTouchOutside(!isForceUpdate)
                requireView().findViewById<LineCentreProView>(R.id.downProgress)?.gone()
                requireView().findViewById<CardView>(R.id.canfirmLayout)?.visible()
                // The close button comes back only for an optional update.
                if (!isForceUpdate) {
                    requireView().findViewById<ImageView>(R.id.tvNegative)?.visible()
                }
            }

            override fun downloadProgress(progress: Progress) {
                super.downloadProgress(progress)
                // For example, a fraction of 0.25 fills a quarter of the bar, since its maximum is
                // 1.0.
                requireView().findViewById<LineCentreProView>(R.id.downProgress)?.setProgress(progress.fraction.toDouble())
            }
        })
    }


}
