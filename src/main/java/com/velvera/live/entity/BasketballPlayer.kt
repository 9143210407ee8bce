package com.velvera.live.entity

class BasketballPlayer
