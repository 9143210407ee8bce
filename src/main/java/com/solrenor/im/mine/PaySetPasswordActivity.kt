/*
 * Runs a two-step entry of a six-digit pay password on an on-screen keypad and submits it once
 * both entries match. Each key tap from numAdapter pushes a digit onto passwordList and advances
 * passAdapter.num, which counts the filled boxes. The sixth digit triggers next(), which uses
 * payIndex as a small state machine: 0 resets to the first prompt, 1 stores the first entry and
 * moves to 2, and 2 compares the second entry with the first. On a match, type 2 sends the
 * forgot-password request with the phone and verifyCode extras, and any other type sends the plain
 * set request.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.im.common.PayNumAdapter
import com.solrenor.im.common.PayPassAdapter
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

import java.util.Stack

import rx.Observer

class PaySetPasswordActivity: BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Entry stage read by next(). It is 0 before and during the first entry, 1 only between the
     * sixth digit and the call to next(), and 2 while the confirmation is typed.
     */
    private var payIndex = 0
    /**
     * Defaults to 0 when the extra is absent; only the value 2 selects the forgot-password path in
     * next().
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val phone by lazy { intent.getStringExtra("phone") }
    private val verifyCode by lazy { intent.getStringExtra("verifyCode") }

    companion object{
        /**
         * All three extras are written even when they are null; phone and verifyCode are read only
         * by forgetPayPassWD.
         */
        fun start(context: Context, type: Int?, phone: String?, verifyCode: String?){
            context.startActivity(Intent(context, PaySetPasswordActivity::class.java).apply {
                putExtra("type", type)
                putExtra("phone", phone)
                putExtra("verifyCode", verifyCode)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_pay_password)
        titleBar.hide()
        passAdapter.color = ColorUtils.getColor(R.color.backgroundColor)
        // Builds the twelve keypad values in grid order: 1 to 9, then 10, 0 and 11. So position 9
        // is the placeholder, position 10 is digit 0 and position 11 is the delete key.
        for (i in 1..9){
            valueList.add(i)
        }
        valueList.add(10)
        valueList.add(0)
        valueList.add(11)
        findViewById<RecyclerView>(R.id.gridPassword).adapter = passAdapter
        findViewById<RecyclerView>(R.id.gridInputNum).adapter = numAdapter
        numAdapter.data = valueList
        numAdapter.setOnItemChildClickListener { view: View, i: Int ->
            if (view.id == R.id.btnKeys || view.id == R.id.imgQc) {
                val index = numAdapter.data?.getOrNull(i)
                if (index != null && index == 10) {
                    // Key 10 is an empty placeholder and does nothing
                } else if (index != null && index == 11) {
                    // Key 11 deletes the last digit
                    var num = passAdapter.num
                    // Clamps the box count at 0, so a delete on an empty entry leaves it
                    // unchanged. The pop below is guarded the same way, so an empty stack is never
                    // popped.
                    if (num - 1 < 0) {
                        num = 0
                    } else {
                        num--
                    }
                    passAdapter.num = num
                    if (passwordList.size > 0) {
                        passwordList.pop()
                    }
                } else {
                    passAdapter.num++
                    if (passwordList.size <= 6) {
                        passwordList.push(index)
                    }
                    // Six filled boxes end the current entry: the count is pinned at 6 and next()
                    // consumes passwordList. For example, typing 1 to 6 the first time moves
                    // payIndex from 0 to 1, then next() stores "123456" as firstPassword and sets
                    // payIndex to 2.
                    if (passAdapter.num >= 6) {
                        passAdapter.num = 6
                        var password = ""
                        passwordList.iterator().forEach {
                            password += it.toString()
                        }
                        if (payIndex == 0){
                            payIndex = 1
                        }
                        next()
                    }
                }
            }
        }
        // Because payIndex is 0 at this point, this call takes the reset branch, clearing all
        // state and showing the set-password prompt.
        next()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { onBackPressed() }
    }

    /**
     * Advances the stage after six digits, or resets it. When called at stage 1 or 2, passwordList
     * must still hold the entered digits, because each branch joins them in push order before
     * clearing the list.
     */
    private fun next(){
        if (payIndex == 1){
            payIndex = 2
            firstPassword = ""
            secondPassword = ""
            findViewById<TextView>(R.id.tvShowSet).text = getString(R.string.pleaseInput)
            passwordList.iterator().forEach {
                firstPassword += it.toString()
            }
            passAdapter.num = 0
            passwordList.clear()
        }else if (payIndex == 2){
            secondPassword = ""
            findViewById<TextView>(R.id.tvShowSet).text = getString(R.string.pleaseInput)
            passwordList.iterator().forEach {
                secondPassword += it.toString()
            }
            passwordList.clear()
            passAdapter.num = 0
            // If the second entry "123456" matches a first entry of "123456", the request is sent
            // and payIndex stays 2. If the second entry is "123457", next() is called again with
            // payIndex 0, which resets the screen, and the mismatch toast is shown.
            if (secondPassword == firstPassword){
                if (type == 2) {
                    forgetPayPassWD(firstPassword, secondPassword)
                }else{
                    onConfirm(firstPassword, secondPassword)
                }
            }else{
                payIndex = 0
                next()
                ToastUtil.toastShortMessage(R.string.twoPassNotSame)
            }
        }else{
            payIndex = 0
            firstPassword = ""
            secondPassword = ""
            passwordList.clear()
            passAdapter.num = 0
            findViewById<TextView>(R.id.tvShowSet).text = getString(R.string.pleaseSetPass)
        }
    }

    /**
     * Sends the Global.md5 result of the password together with the phone and verifyCode extras. A
     * reply with ret 0 marks the cached user as having a pay password and closes the screen; any
     * other reply shows its msg, and a stream error shows the network-error text.
     */
    private fun forgetPayPassWD(pass1: String, pass2: String){
        if (pass1 != pass2){
            ToastUtil.toastShortMessage(R.string.inputNotSame)
            return
        }
        val encrypt = Global.md5(pass1)
        // No request is made when the manager returns null here.
        FIMManager.getInstance().forgetPayPassWD(encrypt, phone, verifyCode)?.subscribe(object : Observer<HttpData<Int>>{
            override fun onCompleted() {

            }

            override fun onNext(t: HttpData<Int>?) {
                if (t != null && t.ret == 0){
                    ToastUtil.toastShortMessage(R.string.setPassSuccess)
                    UserData.getUser()?.pay_pwd_flag = true
                    finish()
                }else{
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage(R.string.netError)
            }

        })
    }

    /**
     * Follows the same flow as forgetPayPassWD, but passes only the Global.md5 result to
     * setPayPassword.
     */
    private fun onConfirm(pass1: String, pass2: String) {
        if (pass1 != pass2){
            ToastUtil.toastShortMessage(R.string.inputNotSame)
            return
        }
        val encrypt = Global.md5(pass1)
        FIMManager.getInstance().setPayPassword(encrypt)?.subscribe(object : Observer<HttpData<Int>>{
            override fun onCompleted() {

            }

            override fun onNext(t: HttpData<Int>?) {
                if (t != null && t.ret == 0){
                    ToastUtil.toastShortMessage(R.string.setPassSuccess)
                    UserData.getUser()?.pay_pwd_flag = true
                    finish()
                }else{
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage(R.string.netError)
            }

        })
    }

    /**
     * Keypad values in display order, filled once in onCreate.
     */
    val valueList: MutableList<Int> = mutableListOf()
    /**
     * Digits of the current entry in typing order; the delete key pops the most recent one.
     */
    val passwordList = Stack<Int?>()
    private val passAdapter by lazy { PayPassAdapter() }
    private val numAdapter by lazy { PayNumAdapter() }
    private var firstPassword = ""
    private var secondPassword = ""
}
