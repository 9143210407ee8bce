/*
 * Shows one payment log entry passed in as a string extra. EntityUtil parses the string into a
 * model. The model's own helpers supply the title, status and pay type. The activity then formats
 * the amount, time and order id.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel

class MoneyLogDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Null when the activity is started without the extra. The value is passed unchanged to the
     * parser.
     */
    private val content by lazy { intent.getStringExtra("content") }

    companion object {
        fun start(context: Context, content: String?) {
            val intent = Intent(context, MoneyLogDetailActivity::class.java)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_money_log_detail)
        val model = EntityUtil.getMessagePayLog(content)
        findViewById<TextView>(R.id.tvNickName).text = model.getTitleContent(model)
        val money = model.amount

        // Positive amounts get a "+" prefix. Zero and negative amounts are shown as they are, and
        // negatives carry their own minus sign.
        if(model.amount>0){
            findViewById<TextView>(R.id.tvMoney).text = "+"+money.toString()+" "+getString(R.string.integral)
        }else{
            findViewById<TextView>(R.id.tvMoney).text = money.toString()+"  "+getString(R.string.integral)
        }

        findViewById<TextView>(R.id.tvPayStatus).text = model.getPayStatus(model)
        findViewById<TextView>(R.id.tvPayType).text = model.getPayType(model)
        // ptime is taken as seconds. Multiplying by 1000L converts it to milliseconds in Long
        // arithmetic, so large values do not overflow an Int.
        findViewById<TextView>(R.id.tvPayTime).text = TimeUtil.format(model.ptime*1000L,"yyyy-MM-dd HH:mm:ss")
        findViewById<TextView>(R.id.tvPayOrder).text = model.orderid
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
