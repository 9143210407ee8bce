package com.velvera.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velvera.base.R
import com.velvera.base.vm.DefaultViewModel

/** Shows one fragment, made from its class and arguments, under the title bar. */
class FragmentContainerActivity : BaseTitleBarActivity<DefaultViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_fragment_container)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        if (savedInstanceState == null) {
            @Suppress("UNCHECKED_CAST")
            val clazz = intent.getSerializableExtra(EXTRA_FRAGMENT) as Class<out Fragment>
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, clazz.name)
            fragment.arguments = intent.getBundleExtra(EXTRA_ARGS)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }
    }

    fun hideTitleBar() {
        titleBar.hide()
    }

    companion object {
        private const val EXTRA_FRAGMENT = "fragment"
        private const val EXTRA_ARGS = "args"
        private const val EXTRA_TITLE = "title"

        @JvmStatic
        fun showFragment(context: Context?, fragment: Class<out Fragment>, args: Bundle?, title: String?) {
            context ?: return
            context.startActivity(Intent(context, FragmentContainerActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT, fragment)
                putExtra(EXTRA_ARGS, args)
                putExtra(EXTRA_TITLE, title)
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
