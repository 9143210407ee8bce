/*
 * Models a news or banner item from Gson. Its jump() method opens a screen picked by jumpType: a
 * web page, a room, an event room or the news detail.
 */
package com.velvera.live.entity

import android.content.Context
import com.solrenor.lib.activity.WebActivity
import com.google.gson.annotations.SerializedName
import com.velvera.live.main.home.news.NewsDetailActivity
import com.velvera.live.room.RoomActivity

class News {
    var id:Int = 0
    var title:String? = null
    @SerializedName("jump_type") var jumpType:Int = 0
    @SerializedName("jump_url") var jumpUrl:String? = null
    @SerializedName("jump_event_id") var jumpEventId:String? = null
    @SerializedName("jump_room_id") var jumpRoomId:String? = null
    var status:Int = 0
    var sort:Int = 0
    var new_content:NewContent? = null
    var updateTime:String? = null
    /**
     * Defaults to 1 when the JSON has no type_id. It is passed on to the event room.
     */
    @SerializedName(value = "type_id")
    var type:Int? = 1

    fun jump(context: Context){
        // Any jumpType other than 1, 2, 3 or 99 does nothing.
        when(jumpType){
            1->{//跳转外链
                WebActivity.start(context, jumpUrl, true)
            }
            3->{//跳转赛事直播间
                RoomActivity.start(context, null, null, jumpEventId, type, null, null, null)
            }
            2->{//跳转直播间
                RoomActivity.start(context, jumpRoomId)
            }
            99->{//跳转新闻详情
                // Every value is null-safe here: if new_content is null, all three arguments are
                // null.
                NewsDetailActivity.start(context, new_content?.id,new_content?.title,new_content?.content)
            }
        }
    }

    class NewContent{
        var title:String = ""
        var content:String = ""
        var id:String = ""
    }
}
