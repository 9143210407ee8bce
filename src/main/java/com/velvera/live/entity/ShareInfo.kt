package com.velvera.live.entity

class ShareInfo
