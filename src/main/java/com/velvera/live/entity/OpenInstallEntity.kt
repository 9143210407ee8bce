package com.velvera.live.entity

/**
 * The install parameters handed on by OpenInstall.
 */
class OpenInstallEntity {
    var subChannel: String? = null
}
