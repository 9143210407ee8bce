/*
 * Shows a group's QR code. The header icons and group name come at once from FIMManager's group
 * info for the id in the intent, while the code image and its expiry text arrive later from an Rx
 * request. A second request, for the group code, is subscribed with an observer that ignores every
 * callback. When the QR request fails, the screen posts an InviteDataEvent built from null to
 * EventBus instead of updating its views.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.GroupQRCode
import com.solrenor.lib.event.InviteDataEvent
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_group_qrcode.*
import org.greenrobot.eventbus.EventBus
import rx.Observer
import java.util.Objects

class GQrCodeActivity : BaseStatefulActivity<DefaultViewModel>() {

    private val groupId: Long by lazy { intent.getLongExtra("groupId", 0L) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_qrcode)

        val groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        // Icons are set only for a non-null, non-empty list; otherwise the header keeps what the
        // layout gives it.
        if (null != groupInfo.headUrls && groupInfo.headUrls.size > 0) {
            header.setIconUrls(groupInfo.headUrls as List<Objects>)
        }
        nickName.text = groupInfo.groupname
        gone(myAddress)

        getGroupCodeByGroupKey()
        getGroupQRCode()
    }

    private fun getGroupCodeByGroupKey() {
        val observer = object : Observer<Any?> {
            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Any?) {
            }

            override fun onCompleted() {
            }
        }
        // toInt keeps only the low 32 bits of the Long id, so the id sent equals groupId only when
        // groupId is within Int range. getGroupQRCode below converts the id the same way.
        FIMManager.getInstance().getGroupCodeByGroupKey(groupId.toInt())
                .subscribe(observer)
    }

    private fun getGroupQRCode() {
        FIMManager.getInstance().getGroupQRCode(groupId.toInt())
                .subscribe(object : Observer<GroupQRCode> {
                    override fun onError(e: Throwable) {
                        EventBus.getDefault().post(InviteDataEvent.getInstance(null));
                    }

                    override fun onNext(t: GroupQRCode) {
                        // Fills the image from the groupqrcode value; the expiry text below is
                        // built from expiretm in the same callback.
                        qrcode.load(t.groupqrcode)
                        val expireTime = t.expiretm
                        // The month is shown as TimeUtil.getMonth plus one. For example, getMonth
                        // 4 and getDate 9 give "5 <monthy> 9 <day>", with the two words taken from
                        // string resources.
                        val timeOut = TimeUtil.getMonth(expireTime).plus(1).toString() + " " + getString(R.string.monthy) + " " + TimeUtil.getDate(expireTime) + " " + getString(R.string.day)
                        tvTimeOut.text = getString(R.string.groupQRCodeTips, timeOut)
                    }

                    override fun onCompleted() {
                    }

                })
    }

    companion object {
        /**
         * A null groupId leaves getLongExtra returning 0L in the started activity.
         */
        fun start(context: Context, groupId: Long?) {
            val intent = Intent(context, GQrCodeActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }
}
