package com.velvera.live.entity

interface ViewPagerFragment
