/*
 * Profile screen whose rows open editors for nickname, ID, pay password and personal sign, and the
 * user's QR code when logged in. Changing the avatar first fetches default heads, then a dialog
 * offers a preset, a gallery pick or a camera capture. Picked and captured images return through
 * onActivityResult, keyed by the two request codes, are uploaded with uploadFile, and the returned
 * url goes to setHeadUrl. refresh repaints the rows from UserData at creation and on every
 * UserChangeEvent while the activity is registered on EventBus between onCreate and onDestroy.
 */
package com.solrenor.im.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.core.content.FileProvider
import com.solrenor.R
import com.solrenor.im.hongbao.PayMdyPwdActivity
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HeadList
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.solrenor.lib.http.HttpLaunch
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.PermissionUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.vm.DefaultViewModel
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observer

class UserSettingActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * onActivityResult uses these codes to tell the flows apart: 1013 for the gallery pick, 1014
     * for the camera capture.
     */
    private val REQUEST_CODE_PHOTO: Int = 1013
    private val REQUEST_CODE_IMAGE: Int = 1014
    /**
     * Set by takePhoto before the camera starts and read when the capture result returns. It is a
     * plain field, so it lives only as long as this instance.
     */
    var picFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_userinfo)

        //头像dialog
        findViewById<ListItem>(R.id.header).setOnClickListener {
            showSelectDialog()
        }
        //昵称
        findViewById<ListItem>(R.id.nickName).setOnClickListener {
            MdyNickActivity.start(it.context)
        }

        //id
        findViewById<ListItem>(R.id.fidText).setOnClickListener {
            MdyIDActivity.start(it.context)
        }

        findViewById<ListItem>(R.id.mdyPayPass).setOnClickListener {
            PayMdyPwdActivity.start(it.context)
        }

        // The QR code screen requires login; otherwise the login screen opens instead.
        findViewById<ListItem>(R.id.qrcode).setOnClickListener {
            if (UserData.isLogin()) {
                MQrCodeActivity.start(it.context)
            } else {
                LoginActivity.start(it.context)
            }
        }

        //个性签名
        findViewById<ListItem>(R.id.personSign).setOnClickListener {
            MdySignActivity.start(it.context)
        }

        // Registered before the first refresh, so later UserChangeEvents repaint the rows.
        EventBus.getDefault().register(this@UserSettingActivity)
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@UserSettingActivity)
    }

    private fun showSelectDialog() {
        // The dialog opens whether the fetch succeeds or fails: with an empty list on error, or
        // with t?.data, which may be null, on success. Both are posted through BackgroundTasks
        // with a delay of 100.
        UserData.getDefaultHeads().subscribe(object : Observer<HeadList> {
            override fun onError(e: Throwable?) {
                BackgroundTasks.getInstance().postDelayed(Runnable {
                    showDialog(ArrayList<String>())
                }, 100)
            }

            override fun onNext(t: HeadList?) {
                var heads = t?.data
                BackgroundTasks.getInstance().postDelayed(Runnable {
                    showDialog(heads)
                }, 100)
            }

            override fun onCompleted() {
            }

        })
    }

    private fun showDialog(images: ArrayList<String>?) {
        // The delayed post can run after the activity has been destroyed; this check skips showing
        // the dialog then.
        if (isDestroyed) {
            return
        }
        SelectHeadDialog.show(this@UserSettingActivity, images, object : SelectHeadDialog.Callback {
            override fun onSelectPhoto(img: String?) {
                // A preset image url goes straight to setHeadUrl, with no upload step.
                FIMManager.getInstance().setHeadUrl(img)
            }

            override fun onFilePhoto() {
                selectPhoto()
            }

            override fun onTakePhoto() {
                takePhoto()
            }
        })
    }

    //takephoto
    private fun takePhoto() {
        // Without the storage permission from checkPermission, nothing happens here.
        if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            var outPutFile: File? = null
            try {
                // Names the file after the current time in milliseconds plus ".jpg", in the public
                // pictures directory.
                outPutFile = File(
                    /*dir*/Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    /*filename*/System.currentTimeMillis().toString() + ".jpg"
                )
                // picFile is assigned before createNewFile, so if creation throws, the path is
                // still kept and the camera is still launched with it.
                picFile = outPutFile
                outPutFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            var intent = Intent("android.media.action.IMAGE_CAPTURE")
            // "output" is the extra the capture intent reads for the URI it writes the photo to,
            // handed to the camera app through the provider "<package>.fimfiles".
            intent.putExtra("output", FileProvider.getUriForFile(this, packageName + ".fimfiles", picFile!!));
            // The camera writes into picFile, so the result for REQUEST_CODE_IMAGE is read from
            // that file, not from the returned intent.
            startActivityForResult(intent, REQUEST_CODE_IMAGE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        refresh()
    }

    private fun refresh() {
        // With a null user, fid.toString() yields the text null, so the row shows "null".
        findViewById<ListItem>(R.id.fidText).setEndTitle(UserData.getUser()?.fid.toString() + "")
        findViewById<ListItem>(R.id.nickName).setEndTitle(UserData.getUser()?.name)
        // Sets the header row's end view to a dp35 square before loading the avatar into it with
        // dp17.
        var params = findViewById<ListItem>(R.id.header).getEndView().layoutParams
        params.apply {
            width = getDimen(R.dimen.dp35)
            height = getDimen(R.dimen.dp35)
        }
        // Assigning the params back makes the view take the new size.
        findViewById<ListItem>(R.id.header).getEndView().layoutParams = params
        findViewById<ListItem>(R.id.header).apply {
            setEndImage(UserData.getUser()?.headurl, getDimen(R.dimen.dp17))
        }
    }

    private fun selectPhoto() {
        if (isDestroyed) {
            return
        }
        if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            var intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            startActivityForResult(intent, REQUEST_CODE_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("=============>" + requestCode + "======>" + requestCode)
        // Each branch decides from its own evidence: the pick needs a non-null data Uri, and the
        // capture needs picFile to exist with size above 0. A capture that wrote nothing leaves
        // the file at 0 bytes and is skipped.
        when (requestCode) {
            REQUEST_CODE_PHOTO -> {
                data?.apply {
                    this.data?.let { uploadHeadImg(it) }
                }
            }
            REQUEST_CODE_IMAGE -> {
                if (picFile != null && HttpLaunch.getFileSize(picFile!!) > 0) {
                    // A file Uri of the captured photo goes to the same upload path as a picked
                    // image.
                    var uri = Uri.fromFile(picFile)
                    uploadHeadImg(uri)
                }
            }
        }
    }

    private fun uploadHeadImg(uri: Uri) {
        // If uploadFile returns null, no upload starts and the avatar stays unchanged.
        FIMManager.getInstance().uploadFile(uri)?.subscribe(UploadHeadImgObserver())
    }

    inner class UploadHeadImgObserver : Observer<UpLoadBean> {
        override fun onError(e: Throwable?) {
            // On failure only a toast appears; the current avatar is kept.
            ToastUtil.toastShortMessage("头像上传失败")
        }

        override fun onNext(t: UpLoadBean?) {
            t?.apply {
                // If the response has no data, setHeadUrl receives null.
                FIMManager.getInstance().setHeadUrl(t.data?.imgurl)
            }
        }

        override fun onCompleted() {
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.apply {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity,
                // which Android otherwise rejects.
                var intent = Intent(context, UserSettingActivity::class.java).also { intent -> intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                startActivity(intent)
            }

        }
    }


}
