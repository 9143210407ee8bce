package com.velvera.live.entity

class ShopMall
