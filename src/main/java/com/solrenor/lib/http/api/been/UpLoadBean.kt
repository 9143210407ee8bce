package com.solrenor.lib.http.api.been

/**
 * Reply of an upload: the file's url (an image's also under data).
 */
class UpLoadBean {
    var ret = -1
    var fileurl: String? = null
    var data: Data? = null

    class Data {
        var imgurl: String? = null
    }
}
