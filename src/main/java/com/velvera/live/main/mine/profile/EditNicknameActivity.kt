/*
 * Lets the user edit their nickname. The field starts with the current username, and the confirm
 * button is enabled only while the text passes checkInput. Confirming sends the text to
 * ProfileViewModel.editNickName. The activity shows a toast and closes only when
 * editNicknameSuccess emits true; false leaves it open for another try. The activity is its own
 * TextWatcher, so afterTextChanged runs on every edit, including the prefill below.
 */
package com.velvera.live.main.mine.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.isChinese
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.User

class EditNicknameActivity : BaseStatefulActivity<ProfileViewModel>(), TextWatcher {
    companion object {
        fun start(context: Context?) {
            context?.let {
                it.startActivity(Intent(it, EditNicknameActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nickname)
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<ImageView>(R.id.clearButton).setOnClickListener { findViewById<EditText>(R.id.etName).setText("") }
        // The watcher is already registered when this prefill happens, so this setText sets the
        // initial confirm and clear button states.
        findViewById<EditText>(R.id.etName).setText(User.userInfo?.username)
        findViewById<EditText>(R.id.etName).setSelection(findViewById<EditText>(R.id.etName).length())
        findViewById<EditText>(R.id.etName).requestFocus()
        findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            viewModel.editNickName(findViewById<EditText>(R.id.etName).text.toString())
        }
        viewModel.editNicknameSuccess.observe(this) {
            if (it == true) {
                ToastUtils.showShort(R.string.change_sucess)
                finish()
            }
        }
    }

    /**
     * Valid means non-empty, with every character passing isChinese or being a letter, a digit, a
     * hyphen, or one of the three listed punctuation marks. For example, "ab-1" passes, while "ab
     * 1" fails on the space.
     */
    private fun checkInput(): Boolean {
        if (findViewById<EditText>(R.id.etName).length() <= 0) {
            return false
        }
        findViewById<EditText>(R.id.etName).text.toString().forEach {
            if (!isChinese(it) && !it.isLetterOrDigit() && it != '-' && it != '、' && it != '【' && it != '】')
                return false
        }
        return true
    }

    override fun afterTextChanged(s: Editable?) {
        findViewById<TextView>(R.id.buttonConfirm).isEnabled = checkInput()
        // The clear button shows only while the field has text.
        if (findViewById<EditText>(R.id.etName).length() > 0) {
            visible(findViewById<ImageView>(R.id.clearButton))
        } else {
            gone(findViewById<ImageView>(R.id.clearButton))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
