package com.velvera.base.net

/** A script that runs on pages whose url contains [url]. */
class HideElementRule(val url: String, val script: String)
