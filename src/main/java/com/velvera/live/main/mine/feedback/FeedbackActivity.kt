/*
 * Feedback form screen: the user picks one of eight category buttons, types content and a phone
 * number, optionally attaches one uploaded image, and submits through FeedbackViewModel.feedback.
 * The activity is the TextWatcher for both text fields, so every edit re-runs checkButton to
 * enable or disable submit. Picking an image opens a GET_CONTENT chooser, and the returned Uri is
 * uploaded through FIMManager. The upload result is kept in fileUrl and previewed. feedTitle and
 * fileUrl are the shared state that the submit click reads at that moment.
 */
package com.velvera.live.main.mine.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.view.CommButton
import com.solrenor.im.view.FeedButton
import com.solrenor.lib.FIMManager
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.utils.ImageLoadUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.visible
import com.velvera.live.R
import rx.Observer

/**
 * 意见反馈界面
 */
class FeedbackActivity: BaseStatefulActivity<FeedbackViewModel>(), TextWatcher {
    /**
     * Compared in onActivityResult to recognise the image chooser's result.
     */
    private val REQUEST_CODE_PHOTO = 1014
    /**
     * Filled in onCreate in layout order; select walks it so that after a click only the clicked
     * button is checked.
     */
    val titleList = mutableListOf<FeedButton>()
    /**
     * Title of the last clicked category; it stays empty if the user submits without choosing one.
     */
    var feedTitle: String = ""
    /**
     * URL from the most recent successful upload; empty or null means no image, and submit then
     * sends an empty list.
     */
    var fileUrl: String? = ""

    companion object {
        fun start(context: Context?) {
            // A null context makes this a no-op.
            context?.let {
                it.startActivity(Intent(it, FeedbackActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_feedback)
        titleList.add(findViewById(R.id.feedButton1))
        titleList.add(findViewById(R.id.feedButton2))
        titleList.add(findViewById(R.id.feedButton3))
        titleList.add(findViewById(R.id.feedButton4))
        titleList.add(findViewById(R.id.feedButton5))
        titleList.add(findViewById(R.id.feedButton6))
        titleList.add(findViewById(R.id.feedButton7))
        titleList.add(findViewById(R.id.feedButton8))
        titleList.forEach {btn ->
            btn.setOnClickListener {
                select(btn)
            }
        }
        findViewById<EditText>(R.id.etContent).addTextChangedListener(this)
        findViewById<EditText>(R.id.editPhone).addTextChangedListener(this)
        findViewById<CommButton>(R.id.btnSubmit).setOnClickListener {
            // Fields are read at click time, so the submitted values are exactly what is on
            // screen.
            val content = findViewById<EditText>(R.id.etContent).text.toString()
            val phone = findViewById<EditText>(R.id.editPhone).text.toString()
            val imgList = mutableListOf<String>()
            // TextUtils.isEmpty is true for both null and empty, so the !! below cannot throw
            // here.
            if(!TextUtils.isEmpty(fileUrl)) {
                imgList.add(fileUrl!!)
            }
            viewModel.feedback(content, phone, feedTitle, imgList)
        }
        findViewById<RelativeLayout>(R.id.selectPhoto).setOnClickListener {
            selectPhoto()
        }
    }

    private fun select(fb: FeedButton) {
        feedTitle = fb.title
        // Compares by reference, checking the clicked button and unchecking the other seven.
        titleList.forEach {btn ->
            btn.setChecked(fb == btn)
        }
    }

    private fun selectPhoto() {
        val intent = Intent("android.intent.action.GET_CONTENT")
        intent.type = "image/*";
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("=============>$requestCode======>$requestCode")
        // Only the chooser's request is handled, and a null Intent or null Uri is ignored.
        if(requestCode == REQUEST_CODE_PHOTO) {
            if(data != null) {
                val uri = data.data
                uri?.let {
                    uploadHeadImg(it)
                }
            }
        }
    }

    private fun uploadHeadImg(uri: Uri) {
        // If uploadFile returns null, nothing is subscribed, so there is neither a preview nor an
        // error toast.
        FIMManager.getInstance().uploadFile(uri)?.subscribe(object : Observer<UpLoadBean>{
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {
                println("=========>${e?.toString()}")
                ToastUtils.showShort(R.string.uploadFail)
            }

            override fun onNext(t: UpLoadBean?) {
                println("=========>${t?.fileurl}")
                // Each new upload replaces the previous URL, so at most one image is submitted.
                fileUrl = t?.fileurl
                ImageLoadUtil.load(findViewById<ImageView>(R.id.imgFeedBack), fileUrl)
                visible(findViewById<ImageView>(R.id.imgFeedBack))
            }

        })

    }

    private fun checkButton() {
        val content = findViewById<EditText>(R.id.etContent).text.toString()
        val phone = findViewById<EditText>(R.id.editPhone).text.toString()
        // For example, content "hi" with an empty phone disables submit, and typing any phone
        // digit enables it.
        findViewById<CommButton>(R.id.btnSubmit).setEnable(content.isNotEmpty() && phone.isNotEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
        // Runs for edits in either field, because both registered this same watcher.
        checkButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
