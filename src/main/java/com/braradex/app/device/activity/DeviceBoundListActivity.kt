package com.braradex.app.device.activity

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.braradex.app.device.R
import dagger.hilt.android.AndroidEntryPoint

/** The home after login: hosts MainFragment (the device list and mine tabs). */
@Route(path = "/device/bound_list")
@AndroidEntryPoint(AppCompatActivity::class)
class DeviceBoundListActivity : Hilt_DeviceBoundListActivity(R.layout.activity_device_bound_list)
