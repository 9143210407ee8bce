package com.solrenor.lib.data

import android.graphics.Bitmap

/**
 * A face: its name ("delete" for the delete key), picture and the text it stands for.
 */
class Emoji(var desc: String?, var filter: String?, var icon: Bitmap?)
