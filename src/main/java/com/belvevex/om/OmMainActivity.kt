/*
 * Shows live Wi-Fi details for the current connection on a two-page ViewPager, switched by two tab
 * labels or by swiping. While the screen is resumed, one Timer posts a WifiInfoEvent every second.
 * An EventBus subscriber running on the main thread uses it to fill the text views, the 5G, 80 MHz
 * and 11ax badges, and a line chart of the last ten RSSI readings. A second Timer starts four
 * ripple animations two seconds apart and then cancels itself. onPause cancels both timers and
 * clears the ripples, and onResume starts them again.
 */
package com.belvevex.om

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.components.YAxis

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import com.github.mikephil.charting.charts.LineChart
import com.belvevex.network.R

import adapter.PageAdapter

import event.WifiInfoEvent

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import net.FrequencyConverter
import net.NetUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import base.BaseActivity

import utils.AppInfoUtil
import utils.MacAddressUtil

class OmMainActivity : BaseActivity() {

    /**
     * Holds the two pages built in initViews: index 0 is pager_om_main0 and index 1 is
     * pager_om_main1, and the tab click handlers rely on that order.
     */
    private lateinit var mViewPager: ViewPager
    private lateinit var mTabWifi: TextView
    private lateinit var mTabFunc: TextView
    // page1
    private lateinit var mSsid: TextView
    private lateinit var mMac: TextView
    private lateinit var mSignal: TextView
    private lateinit var mTv80mhz: TextView
    private lateinit var mTv5g: TextView
    private lateinit var mTvWifi6: TextView
    private lateinit var mChannel: TextView
    private lateinit var mSpeedTx: TextView
    private lateinit var mIpAddress: TextView
    private lateinit var mMacAddress: TextView
    private lateinit var mGatewayAddress: TextView
    private lateinit var mDnsAddress: TextView
    // page0
    private lateinit var mSsid0: TextView

    private lateinit var mChartRssiView: LineChart
    /**
     * Chart data that wraps mLineDatas; its only data set is mLineDataSetRssi, so updateRssiChart
     * must notify it after every change to that set.
     */
    private lateinit var mLineData: LineData
    private val mLineDatas = ArrayList<ILineDataSet>()
    private lateinit var mLineDataSetRssi: LineDataSet
    /**
     * Index of the highlighted tab; it starts at 0, so selectTab(0) does nothing until the user
     * has moved to page 1.
     */
    private var selectedTab = 0

    /**
     * The four ripple views from page 1, in the order AnimationTask starts them; AnimationTask
     * indexes it from 0 to 3.
     */
    val animViews: MutableList<View> = ArrayList()
    /**
     * Polling timer; it is non-null only between startWifiPolling and stopWifiPolling.
     */
    private var timer:Timer?=null
    private var animationTimer: Timer? = null


    var wifiManager: WifiManager? = null

    override fun getLayoutId(): Int = R.layout.activity_om_main

    /**
     * Views are wired before the WifiManager is fetched, but neither is used until onResume starts
     * the timers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initAfterViews()
    }

    // The manager the polling timer and the scan-result lookup read; taken from the application
    // context, like the timer does.
    private fun initAfterViews() {
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private fun initViews() {
        mTabWifi = findViewById(R.id.act_om_main_wifi)
        mTabWifi.setOnClickListener { onWifiTabClick(it) }
        mTabFunc = findViewById(R.id.act_om_main_func)
        mTabFunc.setOnClickListener { onFuncTabClick(it) }

        val ivBack = findViewById<View>(R.id.act_om_main_back)
        ivBack.setOnClickListener { onBackClick(it) }

        //初始化下面的ViewPager
        val inflater = LayoutInflater.from(this)
        val views: MutableList<View> = ArrayList()
        // Each page is inflated without a parent and initialised before being handed to the
        // adapter, so all lateinit view fields are set by the time the pager is shown.
        var viewTmp = inflater.inflate(R.layout.pager_om_main0, null)
        initPage0Views(viewTmp)
        views.add(viewTmp)
        viewTmp = inflater.inflate(R.layout.pager_om_main1, null)
        initPage1Views(viewTmp)
        views.add(viewTmp)

        val adapter = PageAdapter(views)

        mViewPager = findViewById(R.id.act_om_main_viewpager)
        mViewPager.setAdapter(adapter)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // A swipe and a tab click both end here, so the tab styling follows the visible page
            // either way.
            override fun onPageSelected(position: Int) {
                onPageSelected2(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun initPage0Views(rootView: View) {
        // 品牌logo
        val ivBrand: TextView = rootView.findViewById(R.id.act_om_main0_brandTv)
        // Page 0 shows the same SSID as page 1; the WifiInfoEvent subscriber writes both views
        // together.
        mSsid0 = rootView.findViewById(R.id.act_om_main0_ssidTv)
        rootView.findViewById<View>(R.id.act_om_main0_ssidLy)
            .setOnClickListener { v: View -> onSsidLayoutClick(v) }
        val tvLocation: TextView = rootView.findViewById(R.id.act_om_main0_locationTv)
        val ivStart: View = rootView.findViewById(R.id.act_om_main0_startImg)
        ivStart.setOnClickListener { v: View -> onStartClick(v) }
        val tvResult: TextView = rootView.findViewById(R.id.act_om_main0_resultTv)
        val tvTime: TextView = rootView.findViewById(R.id.act_om_main0_timeTv)
        val tvSafe: TextView = rootView.findViewById(R.id.act_om_main0_safeTv)
        val tvSpeed: TextView = rootView.findViewById(R.id.act_om_main0_speedTv)
        val tvSignal: TextView = rootView.findViewById(R.id.act_om_main0_signalTv)
    }

    /**
     * Binds page 1's info views and buttons, sets up the RSSI chart and collects the ripple views;
     * it must run before any WifiInfoEvent arrives, because the subscriber writes to these
     * lateinit fields.
     */
    private fun initPage1Views(rootView: View) {
        mSsid = rootView.findViewById(R.id.act_om_main_ssid)
        mMac = rootView.findViewById(R.id.act_om_main_mac)
        mSignal = rootView.findViewById(R.id.act_om_main_signal)
        mTv80mhz = rootView.findViewById(R.id.act_om_main_80mhz)
        mTv5g = rootView.findViewById(R.id.act_om_main_5g)
        mTvWifi6 = rootView.findViewById(R.id.act_om_main_wifi6)
        mChannel = rootView.findViewById(R.id.act_om_main_channel)
        mSpeedTx = rootView.findViewById(R.id.act_om_main_speed)
        mIpAddress = rootView.findViewById(R.id.act_om_main_ip)
        mMacAddress = rootView.findViewById(R.id.act_om_main_mac1)
        mGatewayAddress = rootView.findViewById(R.id.act_om_main_gateway)
        mDnsAddress = rootView.findViewById(R.id.act_om_main_dns)
        rootView.findViewById<View>(R.id.activity_om_channel_show)
            .setOnClickListener { v: View -> onChannelShowClick(v) }
        rootView.findViewById<View>(R.id.activity_om_channel_ping)
            .setOnClickListener { v: View -> onPingClick(v) }
        rootView.findViewById<View>(R.id.activity_om_roam)
            .setOnClickListener { v: View -> onRoamClick(v) }
        // 图表
        mChartRssiView = rootView.findViewById(R.id.act_om_main_chart)
        // 图表x轴和Y轴
        val yAxis = mChartRssiView.getAxisLeft()
        // RSSI readings are plotted in dBm on a fixed range from -100 to -20. Five forced labels
        // give -100, -80, -60, -40 and -20.
        yAxis.setLabelCount(5, true)
        yAxis.setAxisMinimum(-100f)
        yAxis.setAxisMaximum(-20f)
        yAxis.setGranularity(1.0f)
        yAxis.setDrawGridLines(true)
        // 颜色
        yAxis.setGridColor(Color.parseColor("#888888"))
        yAxis.setTextSize(12.0f)
        yAxis.setTextColor(Color.parseColor("#b9dbff"))

        // Only the left axis shows labels; the right axis and the x axis are hidden, so the
        // points' x values are never shown.
        val xAxisRight = mChartRssiView.getAxisRight()
        xAxisRight.setDrawLabels(false)
        xAxisRight.setDrawAxisLine(false)
        val xAxis = mChartRssiView.getXAxis()
        xAxis.setDrawLabels(false)
        xAxis.setDrawAxisLine(false)

        val axisLeft = mChartRssiView.getAxisLeft()
        axisLeft.setLabelCount(5)
        // 图表设置
        mChartRssiView.getDescription().setEnabled(false)
        mChartRssiView.setNoDataText("")
        mChartRssiView.getLegend().setEnabled(false)
        // The set starts with no entries, and points are added one per polling tick by
        // updateRssiChart.
        mLineDataSetRssi = LineDataSet(null, null)
        configureRssiDataSet(mLineDataSetRssi)
        mLineDataSetRssi.setDrawValues(false)
        mLineDatas.add(mLineDataSetRssi)
        mLineData = LineData(mLineDatas)
        mChartRssiView.setData(mLineData)

        // 动画view
        animViews.add(rootView.findViewById(R.id.activity_om_main_anim1))
        animViews.add(rootView.findViewById<View>(R.id.activity_om_main_anim2))
        animViews.add(rootView.findViewById<View>(R.id.activity_om_main_anim3))
        animViews.add(rootView.findViewById<View>(R.id.activity_om_main_anim4))

    }

    /**
     * A white line with small solid white dots and a transparent fill, plotted against the left
     * axis so the -100 to -20 range applies.
     */
    private fun configureRssiDataSet(dataSet: LineDataSet) {
        dataSet.setDrawFilled(true)
        dataSet.setColor(Color.WHITE)
        dataSet.setCircleHoleRadius(0f)
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        dataSet.setCircleRadius(2f)
        dataSet.setLineWidth(1.5f)
        dataSet.setFillColor(Color.TRANSPARENT)
        dataSet.setCircleColor(Color.WHITE)
        dataSet.setCircleHoleColor(Color.WHITE)
    }

    override fun onResume() {
        super.onResume()
        startWifiPolling()
        startAnimationTimer()
    }

    override fun onPause() {
        super.onPause()
        stopWifiPolling()
        stopAnimations()
    }

    /**
     * Any running timer is cancelled first, so calling this twice never leaves two timers posting
     * events. The task runs at once and then every 1000 ms on the timer's own thread. It only
     * posts the event; the subscriber changes the views on the main thread.
     */
    private fun startWifiPolling(){
        if (timer != null){
            timer?.cancel()
            timer = null
        }
        timer = Timer()
        timer?.schedule(object :TimerTask(){
            override fun run() {
                // The manager is fetched here again if initAfterViews has not set it, so the first
                // tick cannot post a null connection.
                if (wifiManager == null) {
                    wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                }
                EventBus.getDefault().post(
                    WifiInfoEvent(
                        wifiManager?.getDhcpInfo(),
                        wifiManager?.getConnectionInfo()
                    )
                )
            }
        },0,(1*1000).toLong())
    }

    /**
     * Ticks at 0, 2, 4 and 6 seconds start the four ripples, and the tick at 8 seconds cancels
     * this timer. The reference is kept so that onPause can cancel it sooner.
     */
    private fun startAnimationTimer(){
        val animationTimer = Timer()
        this.animationTimer = animationTimer
        animationTimer.schedule(AnimationTask(animationTimer, this),0, 2*1000.toLong())
    }

    private class AnimationTask(private val timer: Timer, private val activity: OmMainActivity) : TimerTask(){
        // index of the next ripple view to start; the timer stops after all four
        private var count = 0

        override fun run() {
            // Counts 0 to 3 start ripple views 0 to 3; count 4 cancels the timer, so it runs five
            // times in all.
            if (count <= 3) {
                val animationSet = AnimationSet(true)
                // Scales from 1x to 12x about the view's centre while fading from opaque to clear
                // over 8000 ms, repeating without end. Since the starts are 2 s apart, four
                // ripples are evenly staggered across one 8 s cycle.
                val scaleAnimation = ScaleAnimation(
                    1.0f,
                    12.0f,
                    1.0f,
                    12.0f,
                    ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f
                )
                scaleAnimation.duration = (4 * 2000).toLong()
                scaleAnimation.repeatCount = -1
                val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                alphaAnimation.duration = (4 * 2000).toLong()
                alphaAnimation.repeatCount = -1
                animationSet.addAnimation(scaleAnimation)
                animationSet.addAnimation(alphaAnimation)
                // The timer runs on its own thread; the view is animated from the UI thread.
                val view = activity.animViews[count]
                activity.runOnUiThread { view.startAnimation(animationSet) }
            } else {
                timer.cancel()
            }
            count++
        }
    }

    private fun stopWifiPolling(){
        timer?.cancel()
        timer = null
    }

    /**
     * Clears the running ripples on pause and cancels the animation timer, which may already have
     * cancelled itself after its fifth tick, so no ripple starts on a paused screen.
     */
    private fun stopAnimations() {
        // Cancelling a Timer that has already cancelled itself has no effect, so this is safe to
        // call after the fifth tick.
        animationTimer?.cancel()
        for (view in animViews) {
            view.clearAnimation()
        }
    }

    /**
     * Last id used to decide whether the SSID text is rewritten.
     */
    private var ssidBssid:String = ""
    /**
     * BSSID whose scan result last set the badges; the scan list is read only when the connected
     * BSSID differs from this value.
     */
    private var scanBssid:String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: WifiInfoEvent) {
        val dhcpInfo = event.dhcpInfo
        if (dhcpInfo != null) {
            mIpAddress.setText("IP : " + NetUtils.intToIp(dhcpInfo.ipAddress))
            mGatewayAddress.setText("网关 : " + NetUtils.intToIp(dhcpInfo.gateway))
            mDnsAddress.setText("DNS : " + NetUtils.intToIp(dhcpInfo.dns1))
        }

        val wifiInfo = event.wifiInfo
        if (wifiInfo != null) {
            if (ssidBssid != wifiInfo.getSSID()) {
                ssidBssid = wifiInfo.getBSSID()
                mSsid.setText(NetUtils.formatSsid(wifiInfo.getSSID()))
                mSsid0.setText(NetUtils.formatSsid(wifiInfo.getSSID()))
            }
            mMac.setText(wifiInfo.getBSSID())
            mSignal.setText(wifiInfo.getRssi().toString())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mChannel.setText("信道 : " + FrequencyConverter.toChannel(wifiInfo.getFrequency()))
            }
            updateRssiChart(wifiInfo.getRssi())
            mSpeedTx.setText("速率 : " + wifiInfo.getLinkSpeed() + "Mbps")
            mMacAddress.setText("MAC : " + MacAddressUtil.getMacAddress())

            // Reading the scan list once per access point avoids walking it every second. Every
            // entry with the same BSSID updates the badges, so if several match, the last one
            // decides.
            if (scanBssid != wifiInfo.getBSSID()) {
                scanBssid = wifiInfo.getBSSID()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val manager = wifiManager
                    if (manager != null) {
                        val scanResults: MutableList<ScanResult> = manager.getScanResults()
                        for (scanResult in scanResults) {
                            if (scanBssid == scanResult.BSSID) {
                                // Update channel width specific text
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // channelWidth needs API 23.
                                    mTv80mhz.setVisibility(if (scanResult.channelWidth == ScanResult.CHANNEL_WIDTH_80MHZ) View.VISIBLE else View.GONE)
                                }

                                // Update 5G text
                                val frequency = scanResult.frequency
                                // The 5G badge shows only for frequencies from 4901 to 5899
                                // inclusive. For example, 5180 shows it and 2437 hides it.
                                mTv5g.setVisibility(if (4901 <= frequency && frequency <= 5899) View.VISIBLE else View.GONE)

                                // Update WiFi 6 text
                                val wifi6 = scanResult.toString().contains("standard: 11ax")
                                mTvWifi6.setVisibility(if (wifi6) View.VISIBLE else View.GONE)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps at most ten points. For example, with ten points at x 0 to 9, the oldest is removed,
     * the other nine shift to x 0 to 8, and the new reading is added at x 9. LineData is told of
     * the change first so it recomputes its bounds, then the chart is refreshed and redrawn.
     */
    private fun updateRssiChart(value: Int) {
        val dataSet = mLineDataSetRssi
        // Points keep x 0 to count - 1: when the oldest is dropped the rest move one step left,
        // and the new point's x is the count before it is added.
        if (dataSet.entryCount >= 10) {
            dataSet.removeEntry(0)
            for (i in 0 until dataSet.entryCount) {
                dataSet.getEntryForIndex(i).x -= 1
            }
        }
        dataSet.addEntry(Entry(dataSet.entryCount.toFloat(), value.toFloat()))
        mLineData.notifyDataChanged()
        mChartRssiView.notifyDataSetChanged()
        mChartRssiView.invalidate()
    }

    private fun onWifiTabClick(view: View) {
        mViewPager.setCurrentItem(0)
    }

    private fun onFuncTabClick(view: View) {
        mViewPager.setCurrentItem(1)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * One device brand, compared in upper case, gets the system Wi-Fi settings screen; every other
     * brand gets the network picker intent action.
     */
    private fun onSsidLayoutClick(view: View) {
        val manu = AppInfoUtil.getDeviceBrand()
        if (manu.toUpperCase() == "MEIZU") {
            val intent = Intent()
            intent.action = Settings.ACTION_WIFI_SETTINGS
            startActivity(intent)
        } else {
            val intent = Intent()
            intent.action = "android.net.wifi.PICK_WIFI_NETWORK"
            startActivity(intent)
        }
    }

    private fun onStartClick(view: View) {
        var intent = Intent(this, NetSecurityCheckActivity::class.java)
        startActivity(intent)
    }
    private fun onChannelShowClick(view: View) {
        var intent = Intent(this, ChannelShowActivity::class.java)
        startActivity(intent)
    }
    private fun onPingClick(view: View) {
        var intent = Intent(this, PingInputActivity::class.java)
        startActivity(intent)
    }
    private fun onRoamClick(view: View) {
        var intent = Intent(this, RoamActivity::class.java)
        startActivity(intent)
    }

    private fun onPageSelected2(position: Int) {
        selectTab(position)
    }

    /**
     * The early return skips repeated selections. The chosen tab gets bold dark text, and the
     * other gets plain grey text.
     */
    private fun selectTab(position: Int) {
        if (this.selectedTab == position) {
            return
        }
        this.selectedTab = position
        mTabWifi.getPaint().setFakeBoldText(position == 0)
        mTabWifi.setTextColor(if (position == 0) Color.parseColor("#222222") else Color.parseColor("#888888"))
        mTabFunc.getPaint().setFakeBoldText(position == 1)
        mTabFunc.setTextColor(if (position == 1) Color.parseColor("#222222") else Color.parseColor("#888888"))
    }
}
