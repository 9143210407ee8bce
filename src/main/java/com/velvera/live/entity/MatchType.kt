/*
 * An empty class with no fields or members.
 */
package com.velvera.live.entity

class MatchType
