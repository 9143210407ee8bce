/*
 * A field-less event that AskExchangeDialog posts on EventBus once an exchange is confirmed.
 */
package com.velvera.live.event

class ExchangeEvent
