/*
 * Collects the settings for a roaming test and then opens RoamTestActivity with them. onCreate
 * wires each row's click handler. onResume reads the Wi-Fi gateway and SSID from WifiManager and
 * refreshes the labels. Each picker dialog stores the chosen index in a field and rewrites its
 * label. gatewayIp is set only in onResume, so the gateway option depends on DHCP info having been
 * available there.
 */
package com.belvevex.om

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.belvevex.network.R
import com.belvevex.network.view.TitleView
import dialog.PeriodPickerDialog
import dialog.PingPickerDialog
import dialog.SizePickerDialog
import net.NetUtils
import base.BaseActivity
import utils.AppInfoUtil

class RoamActivity : BaseActivity() {

    private lateinit var ssidTv: TextView

    private lateinit var ipTv1: TextView
    private lateinit var ipTv2: TextView
    /**
     * Ping target index: 0 is the gateway and 1 is the fixed domain.
     */
    private var pingTarget = 0

    private lateinit var periodTv: TextView
    /**
     * Period index from 0 to 4, shown as 1 to 5 seconds.
     */
    private var period = 0

    private lateinit var sizeTv: TextView
    /**
     * Size index from 0 to 3, shown as 16 to 128 bytes. The default 2 shows as 64 bytes.
     */
    private var size = 2

    /**
     * Gateway address as dotted text. It stays null until onResume finds DHCP info.
     */
    private var gatewayIp: String? = null

    private fun goBack() {
        finish()
    }

    private fun openWifiSettings() {
        val brand = AppInfoUtil.getDeviceBrand()
        // The brand is uppercased before comparing, so any casing of MEIZU opens the general Wi-Fi
        // settings screen. Other brands get the network picker action.
        if (brand.toUpperCase() == "MEIZU") {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } else {
            val intent = Intent()
            intent.action = "android.net.wifi.PICK_WIFI_NETWORK"
            startActivity(intent)
        }
    }

    private fun showPingDialog() {
        val dialog = PingPickerDialog(this)
        // The dialog gets the current gateway and selection so it can show them before the user
        // picks.
        dialog.setGateway(gatewayIp)
        dialog.setSelected(pingTarget)
        dialog.setOnSelectListener(object : PingPickerDialog.OnSelectListener {
            override fun onSelect(selected: Int) {
                pingTarget = selected
                // Index 0 shows the gateway and index 1 the domain. Any other index clears both
                // labels.
                ipTv1.text = when (pingTarget) {
                    0 -> "[网关]"
                    1 -> "[百度]"
                    else -> ""
                }
                ipTv2.text = when (pingTarget) {
                    0 -> gatewayIp
                    1 -> "www.baidu.com"
                    else -> ""
                }
            }
        })
        dialog.show()
    }

    private fun showPeriodDialog() {
        val dialog = PeriodPickerDialog(this)
        dialog.setSelected(period)
        dialog.setOnSelectListener(object : PeriodPickerDialog.OnSelectListener {
            override fun onSelect(selected: Int) {
                period = selected
                // Only the index is stored. For example, picking 2 shows 3 seconds, but period
                // stays 2.
                periodTv.setText(when (period) {
                    0 -> "1秒"
                    1 -> "2秒"
                    2 -> "3秒"
                    3 -> "4秒"
                    4 -> "5秒"
                    else -> ""
                })
            }
        })
        dialog.show()
    }

    private fun showSizeDialog() {
        val dialog = SizePickerDialog(this)
        dialog.setSelected(size)
        dialog.setOnSelectListener(object : SizePickerDialog.OnSelectListener {
            override fun onSelect(selected: Int) {
                size = selected
                sizeTv.setText(when (size) {
                    0 -> "16字节"
                    1 -> "32字节"
                    2 -> "64字节"
                    3 -> "128字节"
                    else -> ""
                })
            }
        })
        dialog.show()
    }

    private fun openRoamTest() {
        val intent = Intent(this, RoamTestActivity::class.java)
        // The domain comes from the label text, so it is whatever ipTv2 shows. Period and size are
        // sent as indices, so size 2 goes out as 2, not 64.
        intent.putExtra("domain", ipTv2.text.toString())
        intent.putExtra("period", period)
        intent.putExtra("size", size)
        startActivity(intent)
    }

    private fun initViews() {
        // titleView is not declared here, so it is inherited from BaseActivity.
        titleView = findViewById<TitleView>(R.id.titleView)
        titleView.setTitle("漫游测试")
        titleView.setLeftClickedListener { goBack() }

        val ssidLy = findViewById<View>(R.id.act_om_roam_ssidLy)
        ssidLy.setOnClickListener { openWifiSettings() }
        ssidTv = findViewById(R.id.act_om_roam_ssidTv)

        val pingLy = findViewById<View>(R.id.act_om_roam_pingLy)
        ipTv1 = findViewById(R.id.act_om_roam_pingTv1)
        ipTv2 = findViewById(R.id.act_om_roam_pingTv2)
        pingLy.setOnClickListener { showPingDialog() }

        val periodLy = findViewById<View>(R.id.act_om_roam_periodLy)
        periodTv = findViewById(R.id.act_om_roam_periodTv)
        periodLy.setOnClickListener { showPeriodDialog() }

        val sizeLy = findViewById<View>(R.id.act_om_roam_sizeLy)
        sizeTv = findViewById(R.id.act_om_roam_sizeTv)
        sizeLy.setOnClickListener { showSizeDialog() }

        val nextTv = findViewById<TextView>(R.id.act_om_roam_nextTv)
        nextTv.setOnClickListener { openRoamTest() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be bound here before onResume runs, because onResume writes to the lateinit
        // views.
        initViews()
    }

    override fun onResume() {
        super.onResume()
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val dhcpInfo = wifiManager.dhcpInfo
        if (dhcpInfo != null) {
            // NetUtils.intToIp turns the integer DHCP gateway into the text used for the label and
            // the ping dialog.
            gatewayIp = NetUtils.intToIp(dhcpInfo.gateway)
            ipTv1.text = if (pingTarget == 0) "[网关]" else "[百度]"
            ipTv2.text = if (pingTarget == 0) gatewayIp else "www.baidu.com"
        }

        val wifiInfo = wifiManager.connectionInfo
        if (wifiInfo != null) {
            // NetUtils.formatSsid prepares the SSID reported by WifiManager before it is
            // displayed.
            ssidTv.text = NetUtils.formatSsid(wifiInfo.ssid)
        }
    }

    /**
     * Returns the layout resource for BaseActivity. The findViewById calls in initViews expect the
     * views of this layout.
     */
    override fun getLayoutId(): Int =  R.layout.activity_om_roam
}
