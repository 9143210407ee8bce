/*
 * Dialog docked at the bottom that shows gift pages with a page indicator and the user's balance,
 * and sends the tapped gift to the room whose id was passed to show. It observes two
 * GlobalViewModel live data values forever from onViewCreated and removes both observers in
 * onDismiss. A new gift list rebuilds the pager and indicator, and new user info rewrites the
 * balance text.
 */
package com.velvera.live.room.reward

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Gift
import com.velvera.live.entity.UserInfo
import com.velvera.live.main.mine.wallet.recharge.RechargeActivity

class RewardDialog : BaseDialog() {


    override fun getLayout(): Int {
        return R.layout.dialog_reward
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CardView>(R.id.rechargeButton).setOnClickListener {
            RechargeActivity.start(it.context)
        }

        requireView().findViewById<RecyclerView>(R.id.rvIndicator).adapter = indicatorAdapter

        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    indicatorAdapter.index = position
                }
            })


        // observeForever ignores the view lifecycle, so these observers stay registered until
        // onDismiss removes them.
        GlobalViewModel.gift.observeForever(giftObserver)
        GlobalViewModel.userInfo.observeForever(userInfoObserver)

        // Gifts are fetched only when none are cached, while user info is refreshed on every
        // opening so the balance is current.
        val value = GlobalViewModel.gift.value
        if (value.isNullOrEmpty()) {
            GlobalViewModel.getGift()
        }
        GlobalViewModel.getUserInfo()
    }

    /**
     * Read lazily from the arguments set in show; null when the dialog was created without them.
     */
    private val roomId by lazy {
        arguments?.getString(ROOM_ID)
    }

    private val indicatorAdapter by lazy {
        IndicatorAdapter()
    }

    private val giftObserver by lazy {
        Observer<List<Gift>> {
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
            val rewardPageAdapter = RewardPageAdapter(it)
            // Each page's adapter gets its own click listener; tapping a gift sends it with roomId
            // and closes the dialog.
            rewardPageAdapter.data?.forEach { adapter ->
                adapter.setOnItemClickListener { _, position ->
                    adapter.data.getOrNull(position)?.apply {
                        GlobalViewModel.sendGift(this, roomId)
                        dismiss()
                    }
                }
            }
            // The indicator count equals the number of pages, e.g. 19 gifts give 3 pages and three
            // dots.
            indicatorAdapter.count = rewardPageAdapter.itemCount

            viewPager.adapter = rewardPageAdapter
        }
    }
    private val userInfoObserver by lazy {
        Observer<UserInfo?> {
            // A null user or a null balance shows "0".
            requireView().findViewById<TextView>(R.id.tvAccount).text =
                getString(R.string.qiuB, it?.balance ?: "0")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        GlobalViewModel.gift.removeObserver(giftObserver)
        GlobalViewModel.userInfo.removeObserver(userInfoObserver)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        const val ROOM_ID = "roomId"
        fun show(context: Context?, roomId: String?) {
            (context as? FragmentActivity)?.let {
                RewardDialog().apply {
                    arguments = Bundle().apply {
                        putString(ROOM_ID, roomId)
                    }
                    show(it.supportFragmentManager, RewardDialog::class.java.simpleName)
                }
            }
        }
    }
}
