/*
 * Screen for reporting a room. The user types text and attaches up to nine images, and commit
 * hands the room id, the image paths and the text to ReportViewModel. The screen finishes once the
 * view model's success LiveData becomes true. Each image action first checks its permission. If
 * the permission is missing, the action's request code is stored in request and permission is
 * asked for, and onGranted reruns the matching action. Gallery picks come back as URIs that are
 * resolved to file paths through content provider queries. Camera shots are written to imageFile
 * and added by that file's path.
 */
package com.velvera.live.room.report

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.PermissionUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Time
import com.velvera.live.R
import com.velvera.live.main.mine.profile.ProfileActivity

import java.io.File

class ReportActivity : BaseStatefulActivity<ReportViewModel>(), ImageAdapter.Callback,
    PermissionUtils.FullCallback, TextWatcher {
    private val roomId by lazy {
        intent.getStringExtra("roomId")
    }
    /**
     * Target file of the current camera capture; onActivityResult reads its path back for code 70.
     */
    private var imageFile: File? = null
    private val imageAdapter by lazy { ImageAdapter(this) }
    // Pending request code (69: gallery, 70: camera) to resume once permission is granted
    private var request = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<RecyclerView>(R.id.rvImages).adapter = imageAdapter
        findViewById<EditText>(R.id.etContent).addTextChangedListener(this)
        // Only true finishes the screen. A false or null report result leaves the user on the form
        // so they can submit again.
        viewModel.success.observe(this, Observer {
            if (it == true) {
                finish()
            }
        })
        findViewById<TextView>(R.id.buttonCommit).setOnClickListener {
            // Local paths are sent as they are; ReportViewModel uploads them before reporting.
            viewModel.commit(
                roomId, imageAdapter.data, findViewById<EditText>(R.id.etContent).text.toString()
            )
        }
    }

    override fun addImage() {
        // gallery() returns false only when READ_EXTERNAL_STORAGE is missing. In that case code 69
        // is remembered so that onGranted reopens the picker.
        if (!gallery()) {
            request = 69
            PermissionUtils.permission("STORAGE").callback(this).request()
        }
    }

    override fun onImageChanged(count: Int) {
        // The fixed 9 matches ImageAdapter.MAX_COUNT.
        findViewById<TextView>(R.id.tvImageCount).text = "$count/9"
    }

    override fun afterTextChanged(s: Editable?) {
        // Submitting is only possible with non-empty text. The counter shows the current length
        // over 200.
        findViewById<TextView>(R.id.buttonCommit).isEnabled = findViewById<EditText>(R.id.etContent).length() > 0
        findViewById<TextView>(R.id.tvCount).text =
            "${findViewById<EditText>(R.id.etContent).length()}/200"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed picks are ignored. Code 69 resolves the returned URI, while code 70
        // uses the file the camera was told to write.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                69 -> imageAdapter.addImage(getImagePath(data))
                70 -> imageAdapter.addImage(imageFile?.path)
            }
        }
    }

    /**
     * Requires both write-storage and camera permission. If the app's external files directory is
     * unavailable, no intent is launched, yet the method still returns true.
     */
    private fun camera(): Boolean {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            request = 0
            val directory: File? = getExternalFilesDir(null)
            directory?.let {
                // The file is named by the current time. EXTRA_OUTPUT makes the camera app write
                // the full image to this file's Uri.
                imageFile = File(directory, "${Time.getCurrentTime()}.jpg")
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ProfileActivity.fileToUri(file = imageFile))
                startActivityForResult(intent, 70)
            }
            return true
        }
        return false
    }

    private fun gallery(): Boolean {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The pending request is cleared before launching, so a later grant callback does not
            // reopen the picker.
            request = 0
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 69)
            return true
        }
        return false
    }

    /**
     * Reruns the pending action. If its own permission check still fails, the action just returns
     * false.
     */
    override fun onGranted(permissionsGranted: MutableList<String>) {
        when (request) {
            69 -> gallery()
            70 -> camera()
        }
    }

    /**
     * On denial, request stays set and nothing else happens.
     */
    override fun onDenied(
        permissionsDeniedForever: MutableList<String>,
        permissionsDenied: MutableList<String>
    ) {
    }

    private fun getImagePath(intent: Intent?): String? {
        var imagePath: String? = null
        imagePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            handleImageOnKitKat(intent)
        } else {
            handleImageBeforeKitKat(intent)
        }
        return imagePath
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun handleImageOnKitKat(intent: Intent?): String? {
        var imagePath: String? = null
        val uri = intent?.data
        if (uri != null) {
            // Storage Access Framework document URIs carry a document id that has to be mapped to
            // a provider query.
            if (DocumentsContract.isDocumentUri(this, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    // Media document ids have the form "type:number", and the number is the row
                    // _ID. For example, "image:42" gives the selection "_id=42" against the
                    // external images table.
                    val id = docId.split(":").toTypedArray()[1]
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    imagePath = getImagePath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection
                    )
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // Numeric download document ids are appended to the public downloads URI;
                    // other ids give no path.
                    val downloadId = docId.toLongOrNull()
                    if (downloadId != null) {
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            downloadId
                        )
                        imagePath = getImagePath(contentUri, null)
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                imagePath = getImagePath(uri, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                imagePath = uri.path
            }
        }
        return imagePath
    }

    private fun handleImageBeforeKitKat(intent: Intent?): String? {
        val uri = intent?.data
        return if (uri != null) {
            getImagePath(uri, null)
        } else null
    }

    /**
     * Returns the DATA column of the first row, or null when the query returns no cursor, no such column or no
     * rows.
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        var path: String? = null
        val cursor = contentResolver?.query(uri, null, selection, null, null)
        if (cursor != null) {
            // A provider without the DATA column gives no path.
            val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            // getColumnIndex returns -1 for a missing column, and moveToFirst is false for an
            // empty result. Either case leaves path null.
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index)
            }
            // The cursor is closed whether or not a row was read.
            cursor.close()
        }
        return path
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    companion object {
        /**
         * roomId may be null and is forwarded unchanged to the report.
         */
        fun start(context: Context, roomId: String?) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("roomId", roomId)
            context.startActivity(intent)
        }
    }
}
