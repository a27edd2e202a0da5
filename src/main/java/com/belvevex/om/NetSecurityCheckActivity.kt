/*
 * Runs a timed network security check screen: onCreate binds the views, which launches a
 * main-thread coroutine, and then stores the WifiManager that the checks read. The coroutine plays
 * a slide animation and an endlessly repeating rotation, then runs four check steps in turn,
 * swapping each row's wait view for its image after that step. computeScore turns the four Boolean
 * result fields into the number shown in safeTv, and netSecurityCheck relabels and reveals the
 * four rows before and after the checks. onDestroy cancels the coroutine and both animators, which
 * ends the sequence wherever it is suspended.
 */
package com.belvevex.om

import android.animation.ObjectAnimator
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.TextView
import base.BaseActivity
import com.belvevex.network.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.LogUtil
import net.IpUtil

/**
 * 网络安全检测
 */
class NetSecurityCheckActivity : BaseActivity() {

    /**
     * Null until initData runs; the two checks that need it return early while it is null and
     * leave their flag untouched, so wifiEncrypted stays false and alone costs 25 points.
     */
    private var wifiManager: WifiManager? = null

    // 动画
    private lateinit var animView: View
    private lateinit var scanView: View
    /**
     * Kept so onDestroy can cancel them; the rotation repeats until it is cancelled.
     */
    private var animViewAnimator: ObjectAnimator? = null
    private var scanAnimator: ObjectAnimator? = null
    /**
     * Holds the launched sequence so onDestroy can cancel it at its next suspension point.
     */
    private var checkJob: Job? = null

    // 信息
    private lateinit var infoLayout1: View
    private lateinit var infoWait1: View
    private lateinit var infoImg1: View
    private lateinit var infoText1: TextView
    private lateinit var infoLayout2: View
    private lateinit var infoWait2: View
    private lateinit var infoImg2: View
    private lateinit var infoText2: TextView
    private lateinit var infoLayout3: View
    private lateinit var infoWait3: View
    private lateinit var infoImg3: View
    private lateinit var infoText3: TextView
    private lateinit var infoLayout4: View
    private lateinit var infoWait4: View
    private lateinit var infoImg4: View
    private lateinit var infoText4: TextView

    // 安全值
    private lateinit var safeTv: TextView

    // 检测结果
    private var wifiEncrypted = false
    /**
     * All start false and are written only by the check methods; computeScore reads them after all
     * four steps.
     */
    private var arpAttack = false
    private var dnsHijack = false
    private var fishingWifi = false

    private suspend fun checkWifiEncrypted() {
        withContext(Dispatchers.IO) {
            if (null == wifiManager) return@withContext
            // The BSSID of the current connection is compared with each scan result; if several
            // match, the last one's capabilities decide the flag.
            val conn = wifiManager!!.connectionInfo
            val bssid = conn?.bssid
            val scanResults = wifiManager!!.scanResults ?: return@withContext
            for (scanResult in scanResults) {
                if (bssid == scanResult.BSSID) {
                    // Only the scan result whose BSSID matches the connected one sets the flag; a
                    // network is encrypted when its capabilities name WEP, WPA or RSN. With no
                    // match the flag keeps its previous value.
                    wifiEncrypted = Regex("WEP|WPA|RSN").containsMatchIn(scanResult.capabilities ?: "")
                    LogUtil.log("checkWifiEncrypted:$wifiEncrypted")
                }
            }
        }
    }

    private suspend fun checkArpAttack() {
        withContext(Dispatchers.IO) {
            if (null == wifiManager) return@withContext
            // dhcpInfo is read twice, and a missing dhcpInfo yields 0L for that value; toLong
            // widens the Int with its sign kept, so a negative Int stays negative.
            val gateway = wifiManager!!.dhcpInfo?.gateway?.toLong()
                ?: 0L
            val subnetMask = wifiManager!!.dhcpInfo?.netmask?.toLong()
                ?: 0L
            IpUtil.setGatewayAndMask(gateway, subnetMask)
            LogUtil.log("checkArpAttack:$arpAttack")
        }
    }

    private suspend fun checkDnsHijack() {
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO so the IpUtil lookup stays off the main thread that
            // startCheckAnim's coroutine uses.
            dnsHijack = IpUtil.isDnsHijacked()
            LogUtil.log("checkDNSHijack:$dnsHijack")
        }
    }

    private suspend fun checkFishingWifi() {
        // Relies on running after the ARP and DNS checks: if either flag is already set,
        // fishingWifi is set with no I/O; else a fresh DNS lookup decides it.
        if (arpAttack || dnsHijack) {
            fishingWifi = true
            return
        }

        withContext(Dispatchers.IO) {
            fishingWifi = IpUtil.isDnsHijacked()
            LogUtil.log("checkFishingWifi:$fishingWifi")
        }
    }

    /**
     * Starts at 100 and each finding (an unencrypted network or a set flag) subtracts 25, so the
     * result is always 0 to 100, e.g. two findings give "50".
     */
    private fun computeScore() : String {
        var score = 100

        if (!wifiEncrypted) {
            score -= 25
        }

        if (arpAttack) {
            score -= 25
        }

        if (dnsHijack) {
            score -= 25
        }

        if (fishingWifi) {
            score -= 25
        }

        return "$score"
    }

    private fun bindViews() {
        animView = findViewById(R.id.act_om_security_animLy)
        scanView = findViewById(R.id.act_om_security_scanLy)
        infoLayout1 = findViewById(R.id.act_om_security_infoLy1)
        infoWait1 = findViewById(R.id.act_om_security_infoWait1)
        infoImg1 = findViewById(R.id.act_om_security_infoImg1)
        infoText1 = findViewById(R.id.act_om_security_infoTv1)
        infoLayout2 = findViewById(R.id.act_om_security_infoLy2)
        infoWait2 = findViewById(R.id.act_om_security_infoWait2)
        infoImg2 = findViewById(R.id.act_om_security_infoImg2)
        infoText2 = findViewById(R.id.act_om_security_infoTv2)
        infoLayout3 = findViewById(R.id.act_om_security_infoLy3)
        infoWait3 = findViewById(R.id.act_om_security_infoWait3)
        infoImg3 = findViewById(R.id.act_om_security_infoImg3)
        infoText3 = findViewById(R.id.act_om_security_infoTv3)
        infoLayout4 = findViewById(R.id.act_om_security_infoLy4)
        infoWait4 = findViewById(R.id.act_om_security_infoWait4)
        infoImg4 = findViewById(R.id.act_om_security_infoImg4)
        infoText4 = findViewById(R.id.act_om_security_infoTv4)
        safeTv = findViewById(R.id.act_om_security_safeTv)

        startCheckAnim()
    }

    // 网络安全检测动画, status 决定各检测项的文案
    private suspend fun netSecurityCheck(status: Int) {
        // Each row is first made INVISIBLE so it keeps its space, with the wait view shown and the
        // image hidden; the delays at the end then reveal the rows one at a time, 800 ms apart,
        // 3200 ms in all.
        infoLayout1.visibility = View.INVISIBLE
        infoWait1.visibility = View.VISIBLE
        infoImg1.visibility = View.GONE
        infoText1.text = when (status) {
            0 -> "检测是否加密"
            1 -> "检测网络连通性"
            2 -> "检测信号强度"
            else -> ""
        }

        infoLayout2.visibility = View.INVISIBLE
        infoWait2.visibility = View.VISIBLE
        infoImg2.visibility = View.GONE
        infoText2.text = when (status) {
            0 -> "检测ARP攻击"
            1 -> "检测网页体验"
            2 -> "检测干扰"
            else -> ""
        }

        infoLayout3.visibility = View.INVISIBLE
        infoWait3.visibility = View.VISIBLE
        infoImg3.visibility = View.GONE
        infoText3.text = when (status) {
            0 -> "检测DNS劫持"
            1 -> "检测网速"
            2 -> "检测终端个数"
            else -> ""
        }

        infoLayout4.visibility = View.INVISIBLE
        infoWait4.visibility = View.VISIBLE
        infoImg4.visibility = View.GONE
        // For status 1 row four gets an empty label and is set GONE at the end instead of being
        // shown.
        infoText4.text = when (status) {
            0 -> "检测钓鱼Wi-Fi"
            2 -> "检测关联速度"
            else -> ""
        }

        delay(800)
        infoLayout1.visibility = View.VISIBLE
        delay(800)
        infoLayout2.visibility = View.VISIBLE
        delay(800)
        infoLayout3.visibility = View.VISIBLE
        delay(800)
        infoLayout4.visibility = if (status != 1) View.VISIBLE else View.GONE
    }

    // 开始检测动画
    private fun startCheckAnim() {
        // Dispatched on the main thread, so it starts only after onCreate returns, by which time
        // initData has set wifiManager; every view change inside therefore happens on the UI
        // thread.
        checkJob = GlobalScope.launch(Dispatchers.Main) {
            delay(500)

            // 区域向下移动动画
            animViewAnimator = ObjectAnimator.ofFloat(animView, "translationY", animView.translationY, resources.getDimensionPixelOffset(R.dimen.layout_dimen_150).toFloat())
            animViewAnimator?.setDuration(1500)
            animViewAnimator?.start()

            // The slide takes 1500 ms, so this wait lets it finish and adds a 1000 ms pause before
            // the rotation starts.
            delay(2500)

            // 旋转动画
            scanAnimator = ObjectAnimator.ofFloat(scanView, "rotation", 0f, 360f)
            // One turn every 2500 ms at constant speed, repeating until onDestroy cancels it, so
            // it keeps spinning after the score is shown.
            scanAnimator?.setRepeatCount(ObjectAnimator.INFINITE)
            scanAnimator?.setInterpolator(LinearInterpolator())
            scanAnimator?.setDuration(2500)
            scanAnimator?.start()

            netSecurityCheck(0)

            // 1.检测是否加密
            checkWifiEncrypted()

            // Swaps row one's wait view for its image once the check returns, whatever the result.
            infoWait1.visibility = View.GONE
            infoImg1.visibility = View.VISIBLE

            delay(500)
            // 2.检测是否ARP攻击
            checkArpAttack()

            infoWait2.visibility = View.GONE
            infoImg2.visibility = View.VISIBLE

            delay(500)
            // 3.检测是否DNS劫持
            checkDnsHijack()

            infoWait3.visibility = View.GONE
            infoImg3.visibility = View.VISIBLE

            delay(500)
            // 4.检测是否钓鱼Wi-Fi
            checkFishingWifi()

            infoWait4.visibility = View.GONE
            infoImg4.visibility = View.VISIBLE

            delay(1500)
            // Read only after all four steps have written their flags.
            safeTv.text = computeScore()

            // Relabels the rows for the second stage and hides row four; the rotation is not
            // stopped here.
            netSecurityCheck(1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen on while this window is visible, since the sequence runs for several
        // seconds without input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Must run before the coroutine touches any view, because it assigns the lateinit views
        // that startCheckAnim's steps read.
        bindViews()

        initData()
    }

    // Taken from the application context, like the other screens, for the checks to read.
    private fun initData() {
        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sequence stops at its current suspension point and no later step runs against this
        // activity's views.
        checkJob?.cancel()
        animViewAnimator?.cancel()
        scanAnimator?.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_om_net_security_check
    }
}
