/*
 * Collects name, bank and card number for a withdrawal and sends them through WithdrawViewModel.
 * Each field's TextWatcher re-checks the three lengths and enables the confirm button only when
 * all are non-empty. When the view model reports true, a TipDialog appears and its button closes
 * the screen.
 */
package com.velvera.live.main.mine.wallet.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.common.TipDialog

/**
 * 提现
 */
class WithdrawActivity : BaseStatefulActivity<WithdrawViewModel>(), TextWatcher, TipDialog.Callback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etBank).addTextChangedListener(this)
        findViewById<EditText>(R.id.etCard).addTextChangedListener(this)
        findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            // Arguments go in card, bank, name order to match WithdrawViewModel.withdraw.
            viewModel.withdraw(
                findViewById<EditText>(R.id.etCard).text.toString(),
                findViewById<EditText>(R.id.etBank).text.toString(),
                findViewById<EditText>(R.id.etName).text.toString()
            )
        }
        // Only true shows the tip; false from the server or null after a failure leaves the screen
        // as is.
        viewModel.success.observe(this) { if (it == true) TipDialog.withdrawTip(this, this) }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun afterTextChanged(p0: Editable?) {
        // This runs only after an edit, so the button's state before any typing comes from the
        // layout; a field holding only spaces still counts as filled.
        findViewById<TextView>(R.id.buttonConfirm).isEnabled = findViewById<EditText>(R.id.etName).length() > 0
                && findViewById<EditText>(R.id.etBank).length() > 0
                && findViewById<EditText>(R.id.etCard).length() > 0
    }

    override fun onClickButton() {
        onBackPressed()
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, WithdrawActivity::class.java))
    }
}
