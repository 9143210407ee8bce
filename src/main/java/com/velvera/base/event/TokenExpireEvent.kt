package com.velvera.base.event

/** Posted on EventBus when the server answers that the login token expired. */
class TokenExpireEvent
