/*
 * Shows a bottom-anchored payment password sheet for a red packet, opened through show() with the
 * amount and a Callback. onViewCreated builds a twelve-key keypad in PayNumAdapter and a six-slot
 * dot row in PayPassAdapter. Each key press updates the dot count and the digit stack passwordList
 * together, so the dots track how many digits are held. On the sixth digit the stack is joined
 * into a string, passed to onPositive, and the dialog closes. The forget link opens the reset
 * screen, and the close icon dismisses without calling the callback.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.hongbao.PayForgetPwdActivity
import com.velvera.base.dialog.BaseDialog
import java.util.Stack

/**
 * Desc 红包确认弹窗
 */
class PayDialog : BaseDialog() {

    private val passAdapter by lazy { PayPassAdapter() }
    private val numAdapter by lazy { PayNumAdapter() }
    /**
     * Read lazily from the arguments that show() sets; it is null if the dialog was created
     * without them.
     */
    private val redNum by lazy { arguments?.getInt("redNum") }
    //数字列表
    val valueList: MutableList<Int> = mutableListOf()
    //密码
    val passwordList = Stack<Int>()

    companion object {
        fun show(context: Context, redNum: Int, callback: Callback) {
            // Returns silently when the context is not a FragmentActivity, since showing needs its
            // supportFragmentManager.
            val activity = context as? FragmentActivity ?: return
            val dialog = PayDialog().apply {
                this.callback = callback
                // The amount travels in the arguments Bundle so redNum can read it later; the
                // callback is only a plain field.
                arguments = Bundle().apply { putInt("redNum", redNum) }
            }

            // The instance hash code serves as the fragment tag.
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }
    }

    override fun getLayout(): Int = R.layout.dialog_pay_password

    override fun getMargin(): Int = 0

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tvRedPacket).text = redNum.toString()

        (1 until 10).forEach { valueList.add(it) }
        // The list now holds twelve values: 1 to 9, then 10 (blank), 0 and 11 (delete), and
        // PayNumAdapter draws each key from its value.
        valueList.add(10)
        valueList.add(0)
        valueList.add(11)
        // 10 为空白键，11 为删除键
        view.findViewById<RecyclerView>(R.id.gridPassword).adapter = passAdapter

        view.findViewById<RecyclerView>(R.id.gridInputNum).adapter = numAdapter
        numAdapter.data = valueList
        numAdapter.setOnItemChildClickListener { itemView, position ->
            val id = itemView.id
            // Both the digit text and the delete icon report clicks, and the key value is looked
            // up by position in the adapter data.
            if (id == R.id.btnKeys || id == R.id.imgQc) {
                val value = numAdapter.data?.getOrNull(position)
                when (value) {
                    // The blank key ignores taps.
                    10 -> {

                    }
                    // Delete lowers the count but never below 0, and pops only when a digit is
                    // held, so deleting on empty input changes nothing.
                    11 -> {
                        //删除
                        passAdapter.num = if (passAdapter.num - 1 < 0)
                            0 else passAdapter.num - 1
                        if (passwordList.size > 0)
                            passwordList.pop()
                    }
                    else -> {
                        // Any other value is a digit; for example, pressing 4 then 2 gives num 2
                        // and a stack of [4, 2].
                        passAdapter.num += 1
                        if (passwordList.size <= 6)
                            passwordList.push(value)

                        // Stack iterates in push order, so the keys 1, 2, 3, 4, 5, 6 give
                        // "123456".
                        if (passAdapter.num >= 6) {
                            passAdapter.num = 6
                            //回调
                            var pwd = ""
                            passwordList.forEach { pwd += "$it" }
                            callback?.onPositive(pwd)
                            //隐藏
                            dismiss()
                        }
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.tvForget).setOnClickListener {
            PayForgetPwdActivity.start(it.context)
        }

        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The callback is not stored in the arguments, so only this instance holds it.
     */
    private var callback: Callback? = null

    interface Callback {
        //回调密码
        fun onPositive(password: String)

        fun onNegative()
    }
}
