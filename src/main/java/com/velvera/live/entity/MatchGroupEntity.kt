package com.velvera.live.entity

class MatchGroupEntity
