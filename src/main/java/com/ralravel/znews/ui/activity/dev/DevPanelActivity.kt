package com.ralravel.znews.ui.activity.dev

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ralravel.znews.R
import com.ralravel.znews.constants.Global
import com.ralravel.znews.ui.activity.base.BaseActivity
import com.ralravel.znews.ui.activity.testvideo.BetaDevActivity
import unnamed.AppPreferences

/**
 * Developer panel, opened from the settings after the developer password: switches the ad
 * parsers to their test zones (ADS_DEV_ZONE), shows the zone ids in articles (SHOW_AD_ZONE), tells
 * the build flavor, and opens the test player screen.
 */
class DevPanelActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.znp_activity_dev_panel

    override fun getToolbarId(): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindSwitch(R.id.znp_dp_sw_ads_dev_zone, Global.CacheKey.ADS_DEV_ZONE)
        bindSwitch(R.id.znp_dp_sw_show_ad_zone, Global.CacheKey.SHOW_AD_ZONE)
        findViewById<TextView>(R.id.znp_dp_tv_flavor).text =
            getString(R.string.znp_dev_flavor, AppPreferences.getString2(Global.CacheKey.FLAVOR) ?: "")
        findViewById<Button>(R.id.znp_dp_btn_test_player).setOnClickListener {
            startActivity(Intent(this, BetaDevActivity::class.java))
        }
    }

    /** The switch shows the stored flag (unset is off) and stores every change at once. */
    private fun bindSwitch(switchId: Int, key: String) {
        val switch = findViewById<SwitchCompat>(switchId)
        switch.isChecked = AppPreferences.getBooleanOrDefault(key, false) ?: false
        switch.setOnCheckedChangeListener { _, isChecked -> AppPreferences.putBoolean(key, isChecked) }
    }
}
