/*
 * Binds ShopMall goods into item_shop_mall cells, showing each cover image and name. It starts
 * with four identical entries added in init, which stay on screen until ShopMallActivity assigns
 * the fetched list. Tapping a cell opens AskExchangeDialog with that cell's ShopMall.
 */
package com.velvera.live.main.mine.shopmall

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.ShopMall

class ShopMallAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Only assigning a new list calls notifyDataSetChanged; changing the current list in place
     * leaves the grid stale.
     */
    var data: ArrayList<ShopMall> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_shop_mall, this)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for an out-of-range position, leaving that holder's old content.
        data.getOrNull(position)?.let { shopMall ->
            holder.setOnClickListener()

            holder.getImageView(R.id.ivCover).run {
                load(shopMall.cover)
            }
            holder.getTextView(R.id.tvName).text = shopMall.goodsName
        }
    }

    init {
        // These four entries share one cover and name, so the grid shows four identical cells
        // until data is replaced.
        data.add(ShopMall().apply {
            cover = "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        data.add(ShopMall().apply {
            cover = "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        data.add(ShopMall().apply {
            cover = "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })
        data.add(ShopMall().apply {
            cover = "https://media.example/2021-08-13/102005-screenshot-17-46-34-2560x1440.jpg"
            goodsName = "5799积分"
        })

        // The listener reads data at click time, so it always uses the current list; unlike
        // binding, data[position] throws for an out-of-range position.
        setOnItemClickListener { view, position ->
            val shopMall = data[position]
            AskExchangeDialog.show(view.context, shopMall)
        }
    }
}
