package com.solrenor.im.entity

/**
 * 搜索类
 */
class SearchAll {
    /**
     * Starts as an empty list, never null, so URLs can be added without a check.
     */
    var headUrls: MutableList<String> = ArrayList() //头像
    var isSelected = false
    var isGroups = false //是否为组信息

    //会话id
    var conversationId: Long = 0

    //消息id
    var messageId: Long = 0

    //会话类型
    var type = 1

    //标题
    var titleName: String = ""

    //搜索关键词
    var keyWord: String = ""

    //描述
    var content: String = ""

    //搜索结果数量
    var chatNumber = 0
    var showGroupName = false
}
