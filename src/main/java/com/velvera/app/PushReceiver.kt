/*
 * Declares PushReceiver as an empty class with no body or members.
 */
package com.velvera.app

class PushReceiver
