/*
 * Shows the user's profile from GlobalViewModel.userInfo and lets the user change the portrait,
 * open nickname editing or start verification. A portrait change runs as a chain of activity
 * results. The camera or gallery produces imageFile, openCrop sends it to the crop activity with
 * resultFile as the output, and the crop result is previewed and passed to
 * ProfileViewModel.uploadPortrait. Each step checks permissions first; if they are missing, it
 * stores the step in request and asks through PermissionUtils, and onGranted reruns that step. The
 * upload result clears resultFile and refetches user info, which redraws the screen.
 */
package com.velvera.live.main.mine.profile

import android.Manifest
import android.annotation.TargetApi
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Time
import com.velvera.base.util.load
import com.velvera.base.util.secretPhone
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.verify.VerifyDialog

import java.io.File

class ProfileActivity : BaseStatefulActivity<ProfileViewModel>(), ChoosePhotoDialog.Callback, PermissionUtils.FullCallback {
    companion object {
        const val REQUEST_GALLERY = 69
        const val REQUEST_CAMERA = 70
        const val REQUEST_CROP = 71

        fun start(context: Context?) {
            context?.let {
                it.startActivity(Intent(it, ProfileActivity::class.java))
            }
        }

        /**
         * Builds a content Uri through the FileProvider registered under the app package name plus
         * ".AppFileProvider". Returns null if either argument is null. The default context is the
         * application from Utils.getApp().
         */
        fun fileToUri(context: Context? = Utils.getApp(), file: File?): Uri? {
            if (context == null || file == null) {
                return null
            }
            return FileProvider.getUriForFile(context, AppUtils.getAppPackageName() + ".AppFileProvider", file)
        }
    }

    /**
     * Holds the step to rerun after permission is granted: one of the REQUEST_ codes, or 0 when
     * nothing is pending.
     */
    private var request = 0
    /**
     * Holds the image to crop: the camera's output file, or the gallery pick resolved to a path.
     */
    private var imageFile: File? = null
    /**
     * Holds the crop output. It is set by crop() and cleared when the upload result arrives. While
     * it is set, it is shown as the portrait instead of the server value.
     */
    private var resultFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mine_profile)

        findViewById<LinearLayout>(R.id.buttonPortrait).setOnClickListener {
            ChoosePhotoDialog.show(it.context, this)
        }
        findViewById<LinearLayout>(R.id.buttonNick).setOnClickListener {
            EditNicknameActivity.start(it.context)
        }
        findViewById<LinearLayout>(R.id.buttonVerify).setOnClickListener {
            VerifyDialog.show(it.context)
        }
        GlobalViewModel.userInfo.observe(this) {
            it ?: return@observe
            // Preferring the local crop file means a user-info refresh during the upload keeps
            // showing the cropped image.
            load(findViewById(R.id.ivPortrait), resultFile?.path ?: it.portrait, R.mipmap.ic_default_portrait)
            findViewById<TextView>(R.id.tvAccount).text = it.phone?.secretPhone()
            findViewById<TextView>(R.id.tvId).text = it.id
            findViewById<TextView>(R.id.tvNick).text = it.username
            // When realStatus is 1, the verification entry is disabled and shows one label. Any
            // other value enables it with the other label.
            if (it.realStatus == 1) {
                findViewById<LinearLayout>(R.id.buttonVerify).isEnabled = false
                findViewById<TextView>(R.id.tvVerify).text = "已认证"
            } else {
                findViewById<LinearLayout>(R.id.buttonVerify).isEnabled = true
                findViewById<TextView>(R.id.tvVerify).text = "去认证"
            }
        }
        viewModel.uploadPortraitSuccess.observe(this) {
            // Cleared before the refetch, so the reloaded info shows the server portrait. After a
            // failed upload, that returns the preview to the old portrait.
            resultFile = null
            if (it == true) {
                ToastUtils.showShort(R.string.change_portrait_success)
            } else {
                ToastUtils.showShort(R.string.change_portrait_fail)
            }
            GlobalViewModel.getUserInfo()
        }

        // onResume also calls this, so a fresh start fetches twice.
        GlobalViewModel.getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results continue the chain. A cancelled pick, capture or crop does
        // nothing.
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                REQUEST_GALLERY -> {
                    // A Uri that cannot be resolved to a path ends the flow without a message.
                    getImagePath(data)?.let { path ->
                        imageFile = File(path)
                        openCrop()
                    }
                }
                REQUEST_CAMERA -> {
                    // camera() set imageFile and passed it as the capture output before launching,
                    // so the result Intent is not read.
                    openCrop()
                }
                REQUEST_CROP -> {
                    load(findViewById(R.id.ivPortrait), resultFile?.path)
                    // Previews the crop right away; the upload result later clears resultFile and
                    // reloads user info.
                    viewModel.uploadPortrait(resultFile)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refetches each time the screen returns, for example after EditNicknameActivity finishes,
        // so the nickname shown is current.
        GlobalViewModel.getUserInfo()
    }

    override fun openCamera() {
        // camera() returns false only when permissions are missing. In that case the step is
        // stored and a request follows, and onGranted calls camera() again.
        if (!camera()) {
            request = REQUEST_CAMERA
            PermissionUtils.permission("STORAGE", "CAMERA").callback(this).request()
        }
    }

    override fun openGallery() {
        if (!gallery()) {
            request = REQUEST_GALLERY
            PermissionUtils.permission("STORAGE").callback(this).request()
        }
    }

    private fun openCrop() {
        // Stops unless imageFile exists, so a capture that wrote nothing ends here.
        imageFile?.takeIf {
            it.exists()
        } ?: return
        if (!crop()) {
            request = REQUEST_CROP
            PermissionUtils.permission("STORAGE").callback(this).request()
        }
    }

    private fun camera(): Boolean {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // Clearing request stops a later onGranted from rerunning this step.
            request = 0
            getExternalFilesDir(null)?.apply {
                // The file is named from Time.getCurrentTime() in the app's external files
                // directory. The camera receives its FileProvider Uri as the output target.
                imageFile = File(this, "${Time.getCurrentTime()}.jpg")
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
                    it.putExtra(MediaStore.EXTRA_OUTPUT, fileToUri(this@ProfileActivity, imageFile))
                    startActivityForResult(it, REQUEST_CAMERA)
                }
            }
            return true
        }
        return false
    }

    private fun gallery(): Boolean {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            request = 0
            // Picks from the external image collection; the returned data Uri is resolved by
            // getImagePath.
            Intent(Intent.ACTION_PICK, null).apply {
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(this, REQUEST_GALLERY)
            }
            return true
        }
        return false
    }

    private fun crop(): Boolean {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            request = 0
            getExternalFilesDir(null)?.apply {
                // This local shadows the field; the next line stores it so onActivityResult and
                // the portrait observer can read it.
                val resultFile = File(this, "${Time.getCurrentTime()}_crop.jpg")
                this@ProfileActivity.resultFile = resultFile
                // The input is passed as a FileProvider Uri with read permission granted. The
                // extras ask for a square crop saved as a 512 by 512 JPEG into resultFile, with
                // return-data false so the image comes back as that file.
                Intent("com.android.camera.action.CROP").apply {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(fileToUri(this@ProfileActivity, this@ProfileActivity.imageFile), "image/*")
                    putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(resultFile))
                    putExtra("crop", "true")
                    putExtra("aspectX", 1)
                    putExtra("aspectY", 1)
                    putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                    putExtra("outputX", 512)
                    putExtra("outputY", 512)
                    putExtra("scale", true)
                    putExtra("scaleUpIfNeeded", true)
                    putExtra("return-data", false)
                    startActivityForResult(this, REQUEST_CROP)
                }
            }
            return true
        }
        return false
    }

    override fun onGranted(permissionsGranted: MutableList<String>) {
        // Reruns the step stored in request. A value of 0 matches no branch, so a grant with
        // nothing pending does nothing.
        when (request) {
            REQUEST_GALLERY -> {
                gallery()
            }
            REQUEST_CAMERA -> {
                camera()
            }
            REQUEST_CROP -> {
                crop()
            }
        }
    }

    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {

    }

    private fun getImagePath(intent: Intent?): String? {
        // On KitKat and later the pick may return a document Uri, which needs handling specific to
        // its provider.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            handleImageOnKitKat(intent)
        } else {
            handleImageBeforeKitKat(intent)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun handleImageOnKitKat(intent: Intent?): String? {
        var imagePath: String? = null
        val uri = intent?.data ?: return null
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // A media document id has the form type:id. The part after the colon is the MediaStore
            // _ID used in the selection.
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                val id = docId.split(":")[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // A download document id must be numeric and is appended to the public downloads
                // Uri; a non-numeric id leaves the path null.
                val contentUri = docId.toLongOrNull()?.let { ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it) }
                imagePath = contentUri?.let { getImagePath(it, null) }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            imagePath = getImagePath(uri, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            imagePath = uri.path
        }
        return imagePath
    }

    private fun handleImageBeforeKitKat(intent: Intent?): String? {
        val uri = intent?.data ?: return null
        return getImagePath(uri, null)
    }

    /**
     * Reads the DATA column of the first row. Returns null when the query gives no cursor, the
     * column is absent or no row matches. use closes the cursor in every case.
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        val path: String?
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            path = cursor.use {
                val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }
        } else {
            path = null
        }
        return path
    }
}
