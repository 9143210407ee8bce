/*
 * Lets the user enter an amount and, in group chats, a packet count, then sends a red-packet
 * message to the chat. In a group, the isNormal flag, which HongbaoChangeDialog switches, decides
 * whether the amount is per packet or the total, and change() and calcMoney() keep the labels and
 * the redPacket total in line with it. Sending goes through two stages. sendRedPacket() checks the
 * input and collects the pay password, and getOrder() hands its MD5 hash to FIMManager. The
 * message itself is built only when a PayAuthEvent comes back through EventBus to
 * onEventPayAuth(), which reads the fields again and sends.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher

import com.blankj.utilcode.util.ScreenUtils
import com.solrenor.R
import com.solrenor.im.common.NAskDialog
import com.solrenor.im.common.PayDialog
import com.solrenor.im.mine.PaySetPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.PayAuthEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel

import kotlinx.android.synthetic.main.activity_fr_hongbao.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context, chatId: Long?) {
            val intent = Intent(context, HongBaoActivity::class.java)
            intent.putExtra("chatId", chatId)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to 0 when the launching intent carries no chatId extra.
     */
    private val chatId by lazy { intent.getLongExtra("chatId", 0L) }
    private var isNormal = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao)

        redPacketNum.getEndEditView().hint = "0"
        // Allows at most 12 characters, and the input type below allows digits only.
        redPacketNum.getEndEditView().filters = arrayOf(InputFilter.LengthFilter(12))
        redPacketNum.getEndEditView().inputType = InputType.TYPE_CLASS_NUMBER
        redPacketNum.getEndEditView().maxWidth = ScreenUtils.getScreenWidth() / 2
        redPacketNum.getEndEditView().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                calcMoney()
            }
        })
        redPacketTips.getEndEditView().setHint(R.string.gongxifacai)
        redPacketTips.getEndEditView().maxWidth = ScreenUtils.getScreenWidth() / 2
        redPacketTips.getEndEditView().filters = arrayOf(InputFilter.LengthFilter(25))
        tvSendRed.setOnClickListener {
            sendRedPacket()
        }
        // Coin type 0 is the balance shown here and checked again in sendRedPacket() and
        // onEventPayAuth().
        val coinInfo = UserData.getUser()?.getCoinInfoByType(0)
        if (coinInfo != null) {
            redPacketMine.setText(getString(R.string.lastMoney, coinInfo.coin.toString()))
        }

        if (FIMUtils.isGroup(chatId)) {
            tvGroup.visible()
            tvMargin.gone()
            redPacketNum.setTitle(getString(R.string.allIntegral))
            // Applies the initial isNormal = true labels before any text listener fires.
            change()
            tvHBType.setOnClickListener{

            }

            tvNum.getEndEditView().hint = getString(R.string.inputIntegral)
            tvNum.getEndEditView().inputType = InputType.TYPE_CLASS_NUMBER
            tvNum.setEndTitle(getString(R.string.ge))
            tvNum.getEndTitleView().setTextColor(Color.parseColor("#0D0D0D"))
            tvNum.getEndEditView().addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    calcMoney()
                }
            })
            // The member count is shown only if FIMManager already holds info for this group.
            FIMManager.getInstance().getGroupsInfo(chatId)?.let {
                tvGroupNum.text = getString(R.string.groupUserNum, it.memberCnt.toString())
            }
            lvChange.setOnClickListener{
                HongbaoChangeDialog.show(this,object : HongbaoChangeDialog.Callback{
                    override fun onNormal() {
                        isNormal = true
                        change()
                    }

                    override fun onPsq() {
                        isNormal = false
                        change()
                    }
                })
            }
        } else {
            tvGroup.gone()
            tvMargin.visible()
            redPacketNum.setTitle(getString(R.string.integral))
            lvChange.gone()
            cvNum.gone()
        }
        // Must be registered before a PayDialog can finish, because the result of setPayAuthCode
        // only arrives as a PayAuthEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: PayAuthEvent) {
        // The input fields are read at the moment the event arrives, not when the password was
        // entered, so edits made in between are what get sent.
        if (event.result == 1) {
            val money = redPacketNum.getEndEditView().text.toString()
            val group = tvNum.getEndEditView().text.toString()
            var tips = redPacketTips.getEndEditView().text.toString()

            if (money.isEmpty()) {
                ToastUtil.toastShortMessage(getString(R.string.moneyIsEmpty))
                return
            } else {
                if (money.toInt() == 0) {
                    ToastUtil.toastShortMessage(getString(R.string.moneyIsZero))
                    return
                }
            }
            // The balance check is repeated here because this path runs on the event alone, not
            // just after sendRedPacket() has checked it.
            val myCoin = UserData.getUser()?.getCoinInfoByType(0)?.coin
            if (money.toInt() > myCoin!!) {
                ToastUtil.toastShortMessage(getString(R.string.moneyIsNotInsufficient))
                return
            }
            if (tips.isEmpty()) {
                tips = getString(R.string.gongxifacai)
            }
            // 2 = normal packet, 1 = lucky packet; private chats always send a single normal packet
            var type = 2
            var groupData = 1

            if (FIMUtils.isGroup(chatId)) {
                if (group.isEmpty()) {
                    ToastUtil.toastShortMessage(getString(R.string.packetIsEmpty))
                    return
                } else {
                    if (group.toInt() == 0) {
                        ToastUtil.toastShortMessage(getString(R.string.packetIsZero))
                        return
                    } else {
                        if (isNormal) {
                            // In normal mode the entered amount is per packet, so the needed
                            // balance is count times amount: for example, 3 packets of 50 need 150
                            // coins.
                            if (group.toInt() * money.toInt() > myCoin) {
                                ToastUtil.toastShortMessage(R.string.moneyIsNotInsufficient)
                                return
                            }
                        }
                        // groupData keeps its default of 1 for private chats; in a group it
                        // becomes the entered packet count.
                        groupData = group.toInt()
                    }
                }
                type = if (isNormal) 2 else 1

            }
            // The packet content takes the type, the amount exactly as entered, the packet count,
            // the greeting text (or gongxifacai when left blank) and a constant 0.
            var content = MessageInfoUtil.buildRedBagText(
                type,
                money.toInt(),
                groupData,
                tips,
                0
            )
            // The red-packet text is wrapped as message kind 5, addressed to this chat.
            var message = MessageInfoUtil.buildMessage(
                5,
                content,
                chatId
            )
            // The auth code from the event is attached so the server can match the send to the
            // payment authorization.
            message.authcode = event.authCode
            FIMManager.getInstance().sendMessage(message)


            // The screen closes straight after the message is handed to FIMManager.sendMessage.
            finish()
        } else if (event.result == 10) {
            ToastUtil.toastShortMessage(getString(R.string.moneyNotInsufficient))
        } else if (event.result == 11) {
            ToastUtil.toastShortMessage(getString(R.string.payPasswordError))
        } else if (event.result == 12) {
            ToastUtil.toastShortMessage(getString(R.string.illegalAuthorization))
        } else if (event.result == 13) {
            ToastUtil.toastShortMessage(getString(R.string.noSetPassword))
        }

    }

    /**
     * Only checks the input and starts authorization; the actual send happens later in
     * onEventPayAuth().
     */
    private fun sendRedPacket() {

        val money = redPacketNum.getEndEditView().text.toString()
        val group = tvNum.getEndEditView().text.toString()

        if (money.isEmpty()) {
            ToastUtil.toastShortMessage(getString(R.string.moneyIsEmpty))
            return
        } else {
            if (money.toInt() == 0) {
                ToastUtil.toastShortMessage(getString(R.string.moneyIsZero))
                return
            }
        }
        val myCoin = UserData.getUser()?.getCoinInfoByType(0)?.coin
        if (money.toInt() > myCoin!!) {
            ToastUtil.toastShortMessage(getString(R.string.moneyIsNotInsufficient))
            return
        }

        // In lucky mode the total is split across the packets, so a total smaller than the count
        // is refused: for example, 3 coins cannot fill 5 packets.
        if (!isNormal) {
            if (group.isNotEmpty() && money.toInt() < group.toInt()) {
                ToastUtil.toastShortMessage(getString(R.string.packetLessOne))
                return
            }
        }
        // When a pay password is already set, it is requested; otherwise the user is offered the
        // screen to set one.
        if (UserData.getUser()?.pay_pwd_flag!!) {
            PayDialog.show(this, money.toInt(), object : PayDialog.Callback {
                override fun onPositive(pwd: String) {
                    getOrder(pwd)
                }

                override fun onNegative() {

                }
            })
        } else {
            NAskDialog.show(
                this,
                getString(R.string.ask_title_unsubscribe_anchor),
                getString(R.string.ask_pay_password),
                object : NAskDialog.Callback {
                    override fun onPositive() {
                        // Starting PaySetPasswordActivity does not resume the send; the user has
                        // to tap send again.
                        PaySetPasswordActivity.start(this@HongBaoActivity, 0, "","")
                    }

                    override fun onNegative() {}
                })
        }


    }

    /**
     * Passes only the MD5 hash of the password on; the outcome comes back later as a PayAuthEvent.
     */
    private fun getOrder(accountPwd: String) {
        FIMManager.getInstance().setPayAuthCode(Global.md5(accountPwd))
    }

    /**
     * Called from both text watchers and from change(), so the total shown follows every edit and
     * every mode switch.
     */
    private fun calcMoney() {
        val money = redPacketNum.getEndEditView().text.toString()
        val group = tvNum.getEndEditView().text.toString()
        if (isNormal) {
            if (money.isNotEmpty() && group.isNotEmpty()) {
                // Normal mode shows amount times count: 20 per packet with 4 packets shows 80.
                val ava = money.toInt() * group.toInt()
                redPacket.text = ava.toString()
            } else {

                if (money.isNotEmpty()) {
                    try {
                        val ava = money.toInt()
                        redPacket.text = ava.toString()
                    } catch (e: Exception) {
                    }
                } else {
                    // With no amount, normal mode shows "0", while lucky mode below shows an empty
                    // total.
                    redPacket.text = "0"
                }
            }
        } else {
            // In lucky mode the entered amount already is the total, so the count is not used.
            if (money.isNotEmpty()) {
                val ava = money.toInt()
                redPacket.text = ava.toString()
            } else {
                redPacket.text = ""
            }
        }
    }

    /**
     * Swaps the mode label and the amount title, adds the ic_ping icon only in lucky mode, then
     * recalculates the total.
     */
    fun change() {
        if (isNormal) {
            tvNowType.text = getString(R.string.normalPacket)
            redPacketNum.getTitleView()
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            redPacketNum.setTitle(getString(R.string.oneMoney))
        } else {
            tvNowType.text = getString(R.string.luckPacket)
            redPacketNum.getTitleView()
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ping, 0)
            redPacketNum.setTitle(getString(R.string.allMoney))
        }
        calcMoney()
    }
}
