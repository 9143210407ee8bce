package com.velvera.live.entity

import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup

/**
 * The matches of one competition, under its name.
 */
class MatchGroupEntity : ExpandableGroup<Match>()
