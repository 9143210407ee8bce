package com.velvera.live.league.info.player.skill

/**
 * One statistic of a player: its group (type), label and shown value.
 */
class Skill(val type: String, val name: String, val value: String)
