/*
 * Extends the friend list screen so that, on every resume, the recommendation header follows the
 * server config.
 */
package com.velvera.live.main.friends

import android.view.View
import com.solrenor.im.friends.GoodFriendFragment
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class LiveFriendsFragment : GoodFriendFragment(){
    private val recommHeader by lazy { findViewById<View>(R.id.recommHeader) }

    override fun onResume() {
        super.onResume()
        // While the config is not loaded, the header keeps its previous visibility; only is_lb ==
        // 1 shows it and requests the host ranking.
        GlobalViewModel.serverConfig.value?.run {
            if(is_lb == 1){
                recommHeader.visible()
                GlobalViewModel.hostRankingList()
            }else{
                recommHeader.gone()
            }
        }
    }
}
