/*
 * Shows the phone's address book merged with the signed-in user's friends, and lets the user
 * message, voice-call or invite each entry. On create it registers with EventBus and asks
 * FIMManager for the address book. It then reads device contacts once permission is confirmed and
 * uploads them as phone-and-name pairs. Sticky ContactListEvent and FriendListEvent deliveries
 * fill contactList and friendlist, and each one reruns loadData, which tags every entry and hands
 * contactList to the adapter. Item child clicks read the tapped AddressBook back from the adapter
 * by position.
 */
package com.solrenor.im.friends

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.VoiceChatActivity
import com.solrenor.im.chat.VoiceViewModel
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.contact.Contact
import com.solrenor.lib.contact.ContactsManager
import com.solrenor.lib.data.AddressBook
import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ContactListEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.MediaUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observer

class PhoneContactActivity : BaseStatefulActivity<VoiceViewModel>() {

    private val adapter: PhoneContactAdapter by lazy {
        PhoneContactAdapter()
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    /**
     * Friends received through FriendListEvent; loadData matches their id against each book's uid.
     */
    private val friendlist = mutableListOf<User>()
    /**
     * Address book entries from ContactListEvent, deduplicated by isExistBook; this same list
     * object is handed to the adapter.
     */
    private val contactList = mutableListOf<AddressBook>()

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, PhoneContactActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_phone_contact)
        // Registered before the address book is requested, so sticky events that were already
        // posted are delivered on registration and later ones still arrive.
        EventBus.getDefault().register(this)
        recyclerView.adapter = adapter
        FIMManager.getInstance().getAddressBook()
        getContacts()
        // Positions index adapter.data, which is contactList itself; getOrNull ignores a click
        // whose position is out of range.
        adapter.setOnItemChildClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                when (view.id) {
                    R.id.messageChat -> {
                        // The key is built from the contact's uid first and the signed-in uid
                        // second, the same order voiceChat uses.
                        val chatKey =
                            FUIKit.createChatKey(it.uid.toLong(), UserData.getUid().toLong())
                        ChatActivity.chat(view.context, chatKey, it.phoneName)
                    }
                    R.id.soundChat -> {
                        voiceChat(it.uid.toLong())
                    }
                    R.id.inviteChat -> {
                        // Entries without an account get an SMS with the user's share url, which
                        // is null when no user is stored.
                        FUIKit.sendSMSS(
                            it.phone, UserData.getUser()?.shareurl
                        )
                    }
                }
            }

        }
    }

    /**
     * Opens the call screen only when the token reply is non-null and its ret is 0; any other
     * reply, or an error, shows the no-answer toast. If getAgoraToken returns null, nothing
     * happens.
     */
    private fun voiceChat(user: Long) {
        val chatKey = FUIKit.createChatKey(
            user,
            UserData.getUid()
        )
        viewModel.getAgoraToken(chatKey)?.subscribe(object : Observer<AgoraToken> {
            override fun onError(e: Throwable) {
                MediaUtil.stop()
                ToastUtil.toastShortMessage(R.string.routerNoAnwser)
            }

            override fun onNext(t: AgoraToken?) {
                if (t != null && t.ret == 0) {
                    voiceChat(
                        user, chatKey,
                        0, t.token
                    )
                } else {
                    ToastUtil.toastShortMessage(R.string.routerNoAnwser)
                }
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * This screen only ever passes call type 0.
     */
    private fun voiceChat(uid: Long, chatKey: Long, callType: Int, voiceToken: String) {
        VoiceChatActivity.start(this, uid, callType, voiceToken, chatKey)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Marks a book type 2 when its uid equals a friend's id, and type 1 when its uid is positive
     * but matches no friend. When the uid is 0 or negative, the type is left as it was. Example:
     * books with uids 7, 9 and 0 plus a friend with id 9 end as types 1, 2 and unchanged. The loop
     * also renumbers key from the list index and sets firstLetter from the upper-cased pinyin of
     * the nickname.
     */
    private fun loadData() {
        contactList.forEachIndexed { index, book ->
            var exit = false
            for (user in friendlist) {
                if (user.id == book.getUid()) {
                    exit = true
                    break
                }
            }
            book.key = index
            book.isSectionStart = false
            book.firstLetter = FIMUtils.convertPinyin(book.nickName).toUpperCase()
            if (book.getUid() > 0)
                book.setType(if (exit) 2 else 1)

        }
        // Assigning the list triggers the adapter's onDataChanged, even when it is the same object
        // as before.
        adapter.data = contactList
    }

    /**
     * Reads device contacts at once when the manager reports "authorized"; otherwise the flow
     * continues in onRequestPermissionsResult. If the system permission is already granted, no
     * request is made and no contacts are read.
     */
    private fun getContacts() {
        ContactsManager.getInstance().checkPermission { result ->
            if (result == "authorized") {
                ContactsManager.getInstance()
                    .getAll { uploadContact(it as List<Map<String, Any>>) }
            } else {
                checkAndRequestPermission()
            }
        }
    }

    private fun checkAndRequestPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 1024 is the request code that onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_CONTACTS
                ),
                1024
            )
        }
    }

    /**
     * Produces one Contact per phone number, so a contact with two numbers uploads two entries
     * that share its display name. The casts throw if displayName, phoneNumbers or a number is
     * missing or has another type.
     */
    private fun uploadContact(contact: List<Map<String, Any>>) {
        // The raw list is printed to standard output before the upload.
        val s = contact.toString()
        print(s)
        val contactList = mutableListOf<Contact>()
        contact.forEach {
            val displayName = it.get("displayName")
            val phoneNumbers = it.get("phoneNumbers")
            (phoneNumbers as List<Map<String, Any>>).forEach {
                val contact = Contact();
                val phoneNumber = it.get("number");
                contact.p = (phoneNumber as String)
                contact.n = (displayName as String)
                contactList.add(contact)
            }
        }
        FIMManager.getInstance().uploadAddressBook(contactList)

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and -1 is PackageManager.PERMISSION_DENIED. Any other
        // request code, or a denial, shows the toast asking the user to open the permission.
        if (requestCode == 1024 && grantResults.isNotEmpty() && grantResults.get(0) != -1) {
            ContactsManager.getInstance()
                .getAll { uploadContact(it as List<Map<String, Any>>) }
        } else {
            ToastUtil.toastShortMessage(R.string.openContactPermission)
        }
    }


    /**
     * An entry counts as a duplicate only when both phone and nickname match; the loop scans the
     * whole list without stopping early. Example: the same phone under a different nickname is
     * added as a new entry.
     */
    private fun isExistBook(book: AddressBook): Boolean {
        var exist = false
        for (oldBook in contactList) {
            if (oldBook.getPhone() == book.getPhone() && oldBook.getNickName() == book.getNickName()
            ) {
                exist = true
            }
        }
        return exist
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN, sticky = true
    )
    /**
     * Copies each contact's p, n, u, h and k into an AddressBook. New pairs are appended, and an
     * already listed phone-and-name pair keeps its old uid and head url.
     */
    fun onEventAddressBookList(event: ContactListEvent) {
        for (contact in event.contactList) {
            val book = AddressBook()
            book.setPhone(contact.getP())
            book.setNickName(contact.getN())
            book.setUid(contact.getU())
            book.setHeadUrl(contact.getH())
            book.setPhoneName(contact.getK())
            if (!isExistBook(book)) {
                contactList.add(book)
            }
        }
        loadData()
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN, sticky = true
    )
    /**
     * Friends are appended and the types are recomputed, so the two events can arrive in either
     * order.
     */
    fun onEventFriendsList(event: FriendListEvent) {
        friendlist.addAll(event.friendList)
        loadData()
    }



}
