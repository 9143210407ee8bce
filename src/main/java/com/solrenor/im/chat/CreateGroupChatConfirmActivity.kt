/*
 * Shows a confirmation screen for a new group chat built from user ids passed in by start, listing
 * each id that FIMManager resolves to a User. Tapping the group-image row opens the system content
 * picker, uploads the chosen image, and stores the returned URL in headUrl, which updateHeader
 * then displays. The title-bar create action sends the ids, the typed name and headUrl to
 * FIMManager.createGroup. A CreateGroupEvent delivered on the main thread while the activity is
 * registered with EventBus opens ChatActivity for the new group and closes this screen.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.ui.list.ListItem
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observer

class CreateGroupChatConfirmActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        /**
         * Converts the list to an IntArray extra under "uid"; a null context means nothing is
         * started.
         */
        fun start(context: Context?, list: List<Int>) {
            context?.apply {
                val intent = Intent(context, CreateGroupChatConfirmActivity::class.java)
                intent.putExtra("uid", list.toIntArray())
                context.startActivity(intent)
            }
        }
    }

    /**
     * Null when the extra is absent, in which case the member list stays empty and createGroup
     * receives a null list.
     */
    private val uid by lazy { intent.getIntArrayExtra("uid") }
    private val adapter by lazy { CreateGroupChatConfirmAdapter() }
    private var headUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_create_group_confirm)

        val list = arrayListOf<User>()
        // Ids that FIMManager cannot resolve to a User are skipped, so the list can be shorter
        // than uid.
        uid?.forEach {
            FIMManager.getInstance().getUser(it.toLong())?.apply { list.add(this) }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.data = list

        findViewById<ListItem>(R.id.groupQrCode).setOnClickListener {
            selectPhoto()
        }

        titleBar.addTextMenu(getString(R.string.create)) {
            createGroup()
        }

        // With an empty URL the end view shows the default more icon, already sized to 48dp.
        updateHeader("")

        // Registration here pairs with the unregister in onDestroy, so events stop reaching the
        // activity once it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun updateHeader(url: String) {
        // Forces the end view to a 48dp square before every image change, for both the default
        // icon and a loaded URL.
        val ll = findViewById<ListItem>(R.id.groupQrCode).endView.layoutParams
        ll.width  = getDimen(R.dimen.dp48)
        ll.height = getDimen(R.dimen.dp48)
        findViewById<ListItem>(R.id.groupQrCode).endView.layoutParams = ll

        if (TextUtils.isEmpty(url)) {
            findViewById<ListItem>(R.id.groupQrCode).endView.setImageResource(R.mipmap.ic_point_more)
        } else {
            findViewById<ListItem>(R.id.groupQrCode).setEndImage(url, getDimen(R.dimen.dp24))
        }
    }

    private fun createGroup() {
        val name = findViewById<EditText>(R.id.editGroup).text.toString()
        // headUrl stays empty unless an upload has delivered a URL before create is tapped.
        FIMManager.getInstance().createGroup(uid?.toMutableList(), name, headUrl)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(event: CreateGroupEvent) {
        ChatActivity.chat(this@CreateGroupChatConfirmActivity, event.group.id, event.group.groupname)
        finish()
    }

    /**
     * Matches the picker's result in onActivityResult against other requests.
     */
    private val REQUEST_CODE_PHOTO = 1013
    /**
     * 选择图片
     */
    private fun selectPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_CODE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("=============>$requestCode======>$requestCode")
        // Only a result carrying data with a non-null URI triggers an upload; resultCode is not
        // checked.
        if (requestCode == REQUEST_CODE_PHOTO && data != null) {
            val uri = data.data
            if (uri != null)
                uploadHeadImg(uri)
        }
    }

    private fun uploadHeadImg(uri: Uri) {
        FIMManager.getInstance().uploadFile(uri)?.subscribe(object : Observer<UpLoadBean?> {

            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                println("=========>${e?.toString()}")
            }

            override fun onNext(t: UpLoadBean?) {
                println("=========>${t?.fileurl}")
                // A null bean or a null fileurl leaves both headUrl and the header image
                // unchanged.
                t?.fileurl?.let { fileurl ->
                    headUrl = fileurl
                    updateHeader(fileurl)
                }
            }
        })
    }
}
