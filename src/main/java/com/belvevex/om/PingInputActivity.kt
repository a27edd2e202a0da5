/*
 * Lets the user type a host or fill one in from a grid of presets, then opens PingActivity with
 * the text as its "domain" extra. The preset list order is tied to resolveAddress: positions 0 and
 * 1 take the gateway and first DNS server from the Wi-Fi DHCP info, and position 2 is a fixed host
 * name.
 */
package com.belvevex.om

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import com.belvevex.network.R
import adapter.PresetAdapter
import net.NetUtils
import base.BaseActivity

class PingInputActivity : BaseActivity() {


    private lateinit var pingInput: EditText
    private lateinit var pingButton: Button
    private lateinit var pingGridView: GridView
    private lateinit var pingAdapter: PresetAdapter
    /**
     * The order must match the positions handled in resolveAddress, because a click passes only
     * the index.
     */
    private val presets: ArrayList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_om_ping_input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        titleView = findViewById(R.id.titleView)
        titleView.setTitle("Ping")
        titleView.setLeftClickedListener {
            finish()
        }
        pingInput = findViewById(R.id.activity_om_ping_input_ev)
        pingButton = findViewById(R.id.activity_om_ping_input_btn)
        pingButton.setOnClickListener {
            // An empty field starts nothing; any other text is passed on unchecked.
            if (!TextUtils.isEmpty(pingInput.text)) {
                val intent = Intent(this@PingInputActivity, PingActivity::class.java)
                intent.putExtra("domain", pingInput.text.toString())
                startActivity(intent)
            }
        }
        pingGridView = findViewById(R.id.activity_om_ping_input_gridview)
        presets.add("网关")
        presets.add("DNS")
        presets.add("百度")
        pingAdapter = PresetAdapter(this, presets)
        pingAdapter.setOnItemClickListener(object : PresetAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val address = resolveAddress(position)
                // Fills the field instead of starting the ping, so the user can edit the address
                // before pressing the button.
                pingInput.setText(address)
            }
        })
        pingGridView.adapter = pingAdapter
    }

    /**
     * Returns an empty string for a position other than 0 to 2. Positions 0 and 1 read the Wi-Fi
     * DHCP info and turn its integer address into text with NetUtils.intToIp.
     */
    private fun resolveAddress(position: Int): String {
        var res = ""
        if (position < 2) {
            val dhcpInfo = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).dhcpInfo
            res = NetUtils.intToIp(if (position == 0) dhcpInfo.gateway else dhcpInfo.dns1)
        } else if (position == 2) {
            res = "www.baidu.com"
        }
        return res
    }

}
