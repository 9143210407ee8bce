/*
 * Backs the user-picking list and holds the state the activity reads and changes: the shown rows,
 * the unfiltered user list, and the ticked user ids as Int. Binding a User row fills the avatar
 * and the name, preferring a non-empty FIM remark over the nickname. It also shows the signature,
 * sets the checkbox from the selected ids, and shows a first-letter header when the letter differs
 * from the previous row's. Rows that are not User are counted but left unbound.
 */
package com.solrenor.im.chat

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.CheckBox

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.User
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

class InviteMembersAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Typed as List<Any> so filtered search results can be stored here directly.
     */
    private var data: List<Any>? = null
    private var userList: List<User>? = null
    /**
     * The same mutable list is handed out by getSelectUsers; callers change it in place and must
     * trigger onDataChanged for the checkboxes to follow.
     */
    private val selectUsers = mutableListOf<Int>()

    fun getUserList(): List<User>? {
        return userList
    }

    fun getData(): List<Any>? {
        return data
    }

    fun setUserList(userList: List<User>?) {
        this.userList = userList
    }

    fun getSelectUsers(): MutableList<Int> {
        return selectUsers
    }

    fun setData(data: List<Any>?) {
        this.data = data
        onDataChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_choose_user, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.let {
            (it.getOrNull(position) as? User?)?.let { user ->
                (holder.getView(R.id.ivPortrait) as UserIconView).apply {
                    setIconUrl(user.headUrl)
                    showAnchor(user.userType == 1)
                }

                // The remark is used only when it is non-null and non-empty; otherwise the
                // nickname is shown.
                val remarkName = FIMManager.getInstance().getUserName(user.id.toInt())
                if (remarkName != null) {
                    if (remarkName.isNotEmpty()) {
                        holder.getTextView(R.id.tvName).text = remarkName
                    } else {
                        holder.getTextView(R.id.tvName).text = user.nickName
                    }
                } else {
                    holder.getTextView(R.id.tvName).text = user.nickName
                }




                // The signature view is hidden when the sign is null or empty.
                if (TextUtils.isEmpty(user.sign)) {
                    gone(holder.getTextView(R.id.tvSign))
                } else {
                    visible(holder.getTextView(R.id.tvSign))
                    holder.getTextView(R.id.tvSign).text = user.sign
                }
                holder.setOnClickListener()
                holder.addOnChildClickListener(R.id.icCheckBox)

                (holder.getView(R.id.icCheckBox) as CheckBox).isChecked = selectUsers.contains(user.id.toInt())

                // Shows a header at the first row and wherever the letter changes; for example,
                // rows with letters A, A, B show headers at positions 0 and 2 only.
                val p = position - 1
                if (p < 0) {
                    visible(holder.getView(R.id.letterView))
                    holder.getTextView(R.id.tvLetter).text = user.firstLetter
                } else {
                    val u = it[p]
                    if (u is User) {
                        if (u.firstLetter == user.firstLetter) {
                            gone(holder.getView(R.id.letterView))
                        } else {
                            visible(holder.getView(R.id.letterView))
                            holder.getTextView(R.id.tvLetter).text = user.firstLetter
                        }
                    }
                }

            }
        }
    }
}
