package com.velvera.live.main.home.history

import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.main.home.LiveAdapter

/**
 * The rooms watched before, newest first, or a note that there are none yet.
 */
class WatchHistoryAdapter : EmptyAdapter<LiveAdapter>(LiveAdapter()) {
    override fun getTip(): Int = R.string.live_no_watch_history
}
