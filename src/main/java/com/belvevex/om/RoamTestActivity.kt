/*
 * Runs a Wi-Fi roaming test screen: a one-second timer pings the target built from the intent
 * extras, while a 30 ms timer watches the connected BSSID. Both timers report back only through
 * EventBus messages handled on the main thread. The string-typed MessageEvent carries several
 * payloads: a ping outcome "true"/"false", a delay containing "time=", a "roam<ms>" duration, or a
 * bare BSSID. Event dispatches on that text to update counters, six-slot rolling labels, two line
 * charts and the list of RoamEntity rows. The bottom button moves the test from running to
 * finished: it stops both timers and shows the roam and loss totals, then shares a capture of the
 * header. onResume restarts the timers only while the test is unfinished.
 */
package com.belvevex.om

import adapter.RoamEntityAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.belvevex.network.R
import com.belvevex.om.entity.RoamEntity
import event.MessageEvent
import event.WifiInfoEvent
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import net.FrequencyConverter
import net.NetUtils
import share.ShareUtil
import utils.LogUtil
import tools.ToastUtil
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoamTestActivity : BaseActivity() {

    /**
     * Picker index from the "period" extra, passed unchanged to NetUtils.buildPingArgs together
     * with domainString and packetSize.
     */
    private var periodIndex: Int = 0
    private var domainString: String? = null
    private var packetSize = 0

    private lateinit var logTv: TextView
    private lateinit var signalTv: TextView
    private lateinit var delayTv: TextView
    private lateinit var speedTv: TextView

    // RSSI 折線圖
    private lateinit var rssiChart: LineChart
    private lateinit var rssiLineData: LineData
    private lateinit var rssiLineDataSets: ArrayList<ILineDataSet>
    private lateinit var rssiLineDataSet: LineDataSet

    // Delay 折線圖
    private lateinit var delayChart: LineChart
    private lateinit var delayLineData: LineData
    private lateinit var delayLineDataSets: ArrayList<ILineDataSet>
    private lateinit var delayLineDataSet: LineDataSet

    private lateinit var finishTv: TextView

    /**
     * Each value list mirrors the six header TextViews in its paired list; the refresh code trims
     * the value list to six before writing, so every index it writes has a view.
     */
    private val rssiTextViews = ArrayList<TextView>()
    private val rssiValues = ArrayList<String>()
    private val delayTextViews = ArrayList<TextView>()
    private val delayValues = ArrayList<String>()
    private val indexTextViews = ArrayList<TextView>()
    private val indexValues = ArrayList<String>()

    private lateinit var resultLy: View
    private lateinit var resultLossTv: TextView
    private lateinit var resultRoamTv: TextView
    private lateinit var headerLy: View
    private var wifiManager: WifiManager? = null
    private var wifiInfo: WifiInfo? = null

    /**
     * Set false while a ping is in progress in checkRoamState, so a tick that finds it false skips
     * its work; it is restored after the ping either way.
     */
    private var running = true
    /**
     * attemptCount counts every ping and lossCount only failed ones; their difference is the
     * divisor for the mean delay in refreshStats.
     */
    private var attemptCount: Int = 0
    private var lossCount: Int = 0
    private var sumRssi = 0f
    private var delaySum = 0f
    private var lastDelay = 0f
    private var sumLinkSpeed = 0f

    /**
     * The current* fields hold the BSSID the monitor settled on before a roam, filled on the first
     * matching tick after a reset. The previous* fields hold the BSSID it just roamed to, and
     * recordRoam pairs the two into one row.
     */
    private var currentBssid: String? = ""
    private var currentChannel: String = ""
    private var currentRssi: String = ""
    private var previousBssid: String = ""
    private var previousChannel: String = ""
    private var previousRssi: String = ""
    private val roamEntities = ArrayList<RoamEntity>()
    private lateinit var roamAdapter: RoamEntityAdapter

    private val delayFormat = DecimalFormat("#0.00")


    override fun getLayoutId(): Int {
        return R.layout.activity_om_roam_test
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // RoamActivity sends the target as "domain" and the picker indices as "period" and "size".
        domainString = intent.getStringExtra("domain")

        periodIndex = intent.getIntExtra("period", 0)

        val sizeIndex = intent.getIntExtra("size", 0)
        // Map the size index to its packet size in bytes
        packetSize = when (sizeIndex) {
            // Size indexes 0 to 3 map to 0x10 to 0x80 (16 to 128 bytes), and any other value
            // falls back to 0x40.
            0 -> 0x10
            1 -> 0x20
            2 -> 0x40
            3 -> 0x80
            else -> 0x40
        }

        initViews()
    }

    private fun initViews() {
        titleView = findViewById(R.id.titleView)
        titleView.setTitle("漫游测试")
        titleView.setLeftClickedListener { finish() }

        val listView = findViewById<ListView>(R.id.act_om_roam_listview)
        addHeaderViews(listView)

        roamAdapter = RoamEntityAdapter(
            this,
            roamEntities
        )
        listView.adapter = roamAdapter

        finishTv = findViewById(R.id.act_om_roam_test_tv)
        finishTv.setOnClickListener {
            // The label text doubles as the test state: the end label means running, the share
            // label means finished, and onResume checks the same text.
            if ("结束测试" == finishTv.text.toString()) {

                finishTv.background =
                    ContextCompat.getDrawable(this, R.drawable.shape_wireless_save)
                finishTv.text = "分享测试结果"

                // Both timers stop before the totals are read, so no new ticks change them
                // afterwards.
                stopPolling()
                stopRoamMonitor()

                resultLy.visibility = View.VISIBLE
                // The roam total is the adapter's row count, which is fed by recordRoam.
                resultRoamTv.text = roamAdapter.count.toString()
                resultLossTv.text = lossCount.toString()
            } else if ("分享测试结果" == finishTv.text.toString()) {
                if (ShareUtil.isShareAvailable()) {
                    // Shares what NetUtils.captureView produces from the header layout, which
                    // holds the charts, labels and totals.
                    ShareUtil.share(NetUtils.captureView(this,headerLy))
                } else {
                    ToastUtil.show(
                        this,
                        resources.getString(R.string.act_report_result_share_info)
                    )
                }
                NetUtils.captureView(this,headerLy)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addHeaderViews(listView: ListView) {
        // The charts, six-slot labels and result totals all live in a list header, so they scroll
        // together with the roam rows below them.
        val headerView = layoutInflater.inflate(R.layout.activity_om_roam_test_header, null)

        headerLy = headerView.findViewById(R.id.act_om_roam_test_header)
        resultLy = headerView.findViewById(R.id.act_om_roam_test_resultLy)
        resultLossTv = headerView.findViewById(R.id.act_om_roam_test_resultTv1)
        resultRoamTv = headerView.findViewById(R.id.act_om_roam_test_resultTv)


        logTv = headerView.findViewById(R.id.act_om_roam_test_logTv)
        signalTv = headerView.findViewById(R.id.act_om_roam_test_signalTv)
        delayTv = headerView.findViewById(R.id.act_om_roam_test_delayTv)
        speedTv = headerView.findViewById(R.id.act_om_roam_test_speedTv)

        // RSSI 折線圖（用固定 Scale 範圍）
        rssiChart = headerView.findViewById(R.id.act_om_roam_test_signalChart)
        styleChart(rssiChart, true)
        // The dataset starts empty; appendRssiPoint adds and removes entries in place, so this
        // same LineData stays attached to the chart.
        rssiLineDataSet = LineDataSet(null, null)
        styleDataSet(rssiLineDataSet)
        rssiLineDataSet.setDrawValues(false)
        rssiLineDataSets = ArrayList()
        rssiLineDataSets.add(rssiLineDataSet)
        rssiLineData = LineData(rssiLineDataSets)
        rssiChart.data = rssiLineData


        // The order matters: slots 1 to 6 receive the oldest to newest values from rssiValues.
        rssiTextViews.add(headerView.findViewById(R.id.act_om_roam_test_signalTv1))
        rssiTextViews.add(headerView.findViewById(R.id.act_om_roam_test_signalTv2))
        rssiTextViews.add(headerView.findViewById(R.id.act_om_roam_test_signalTv3))
        rssiTextViews.add(headerView.findViewById(R.id.act_om_roam_test_signalTv4))
        rssiTextViews.add(headerView.findViewById(R.id.act_om_roam_test_signalTv5))
        rssiTextViews.add(headerView.findViewById(R.id.act_om_roam_test_signalTv6))

        // Delay 折線圖（用自動範圍）
        delayChart = headerView.findViewById(R.id.act_om_roam_test_delayChart)
        styleChart(delayChart, false)
        delayLineDataSet = LineDataSet(null, null)
        styleDataSet(delayLineDataSet)
        delayLineDataSet.setDrawValues(false)
        delayLineDataSets = ArrayList()
        delayLineDataSets.add(delayLineDataSet)
        delayLineData = LineData(delayLineDataSets)
        delayChart.data = delayLineData

        delayTextViews.add(headerView.findViewById(R.id.act_om_roam_test_delayTv1))
        delayTextViews.add(headerView.findViewById(R.id.act_om_roam_test_delayTv2))
        delayTextViews.add(headerView.findViewById(R.id.act_om_roam_test_delayTv3))
        delayTextViews.add(headerView.findViewById(R.id.act_om_roam_test_delayTv4))
        delayTextViews.add(headerView.findViewById(R.id.act_om_roam_test_delayTv5))
        delayTextViews.add(headerView.findViewById(R.id.act_om_roam_test_delayTv6))

        indexTextViews.add(headerView.findViewById(R.id.act_om_roam_test_indexTv1))
        indexTextViews.add(headerView.findViewById(R.id.act_om_roam_test_indexTv2))
        indexTextViews.add(headerView.findViewById(R.id.act_om_roam_test_indexTv3))
        indexTextViews.add(headerView.findViewById(R.id.act_om_roam_test_indexTv4))
        indexTextViews.add(headerView.findViewById(R.id.act_om_roam_test_indexTv5))
        indexTextViews.add(headerView.findViewById(R.id.act_om_roam_test_indexTv6))

        listView.addHeaderView(headerView)
    }

    private fun styleChart(chart: LineChart, fixedScale: Boolean) {
        val yAxis = chart.axisLeft
        // A fixed scale pins the RSSI axis to -100..-20 dBm, so it does not rescale as readings
        // change; otherwise only the floor is fixed at 0 and the maximum follows the delay data.
        if (fixedScale) {
            yAxis.setAxisMinimum(-100f)
            yAxis.setAxisMaximum(-20f)
        } else {
            yAxis.setAxisMinimum(0f)
        }
        yAxis.setTextSize(0f)
        yAxis.setGranularity(1f)
        yAxis.setDrawGridLines(false)
        yAxis.setDrawAxisLine(false)
        yAxis.setDrawZeroLine(false)
        yAxis.setDrawLabels(false)

        val yRight = chart.axisRight
        yRight.setDrawGridLines(false)
        yRight.setDrawAxisLine(false)
        yRight.setDrawZeroLine(false)
        yRight.setDrawLabels(false)

        val xAxis = chart.xAxis
        xAxis.setLabelCount(6, true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)

        chart.description.setEnabled(false)
        chart.setNoDataText("")
        chart.legend.setEnabled(false)
        // Zero offsets let the plot fill the whole view, since no axis labels are drawn.
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)
    }

    private fun styleDataSet(dataSet: LineDataSet) {
        dataSet.setDrawFilled(true)
        dataSet.setColor(Color.WHITE)
        dataSet.setCircleHoleRadius(1f)
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        dataSet.setCircleRadius(4f)
        dataSet.setLineWidth(1.5f)
        // Fill is enabled, but fill colour 0 has zero alpha, so the area under the line is
        // transparent.
        dataSet.setFillColor(0)
        dataSet.setCircleColor(Color.WHITE)
        dataSet.setCircleHoleColor(Color.WHITE)
    }

    override fun onResume() {
        super.onResume()

        // Timers restart only while the test is unfinished; once the button shows the share label,
        // returning to the screen leaves them stopped.
        if ("结束测试" == finishTv.text.toString()) {
            startPolling(true)
            startRoamMonitor()
        }
    }

    override fun onStop() {
        super.onStop()
        // Both timers stop whenever the screen is hidden; onResume restarts them, which also
        // resets the roam monitor's target.
        stopPolling()
        stopRoamMonitor()
    }

    private var pollTimer: Timer? = null

    private fun startPolling(frequency: Boolean) {
        // Cancelling first keeps a single polling timer even if onResume runs again.
        pollTimer?.cancel()
        pollTimer = null

        pollTimer = Timer()
        // The first ping runs immediately, then one tick follows per second; Timer runs its ticks
        // on one background thread.
        pollTimer!!.schedule(object : TimerTask() {
            override fun run() {
                checkRoamState()

            }
        }, 0, 1000)
    }

    private fun stopPolling() {
        pollTimer?.cancel()
        pollTimer = null
    }

    private fun checkRoamState() {
        if (running) {
            running = false
            // NetUtils.ping returns its result synchronously, so this tick holds the timer thread
            // until the ping finishes.
            val params = NetUtils.buildPingArgs(domainString, periodIndex, packetSize)

            if (NetUtils.ping(params)) {
                attemptCount += 1
                EventBus.getDefault().post(MessageEvent("true"))
                // The WifiManager is fetched only after the first successful ping, and the roam
                // monitor's tick does nothing while it is null, so BSSID tracking starts with that
                // first success.
                if (wifiManager == null) {
                    wifiManager =
                        applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                }
                // This is posted after the "true" message, so the refreshStats triggered by this
                // ping still reads the previous connection info; the new one shows on the next
                // refresh.
                EventBus.getDefault()
                    .post(WifiInfoEvent(wifiManager?.dhcpInfo, wifiManager?.connectionInfo))
            } else {
                // A failed ping still counts as an attempt, so the x position and the attempt
                // label advance for losses too.
                attemptCount += 1
                lossCount += 1
                EventBus.getDefault().post(MessageEvent("false"))
            }

            running = true
        }
    }

    private var roamTimer: Timer? = null
    private var roamTargetBssid = ""
    private var roamStartTime = -1L

    // Polls the connected BSSID every 30 ms and reports a roam when it changes
    private fun startRoamMonitor() {
        roamTimer?.cancel()
        roamTimer = null
        // A restarted monitor takes the BSSID it sees first as its new target: a roam made while
        // it was stopped has no last sighting to be timed from.
        roamTargetBssid = ""
        // Clearing currentBssid lets the first tick that matches the new target fill the current*
        // fields again.
        currentBssid = null

        roamTimer = Timer()
        roamTimer?.schedule(object : TimerTask() {
            override fun run() {
                wifiManager?.let { manager ->
                    val connectionInfo = manager.connectionInfo
                    if (connectionInfo != null) {
                        // Blank readings and the all-zero BSSID are skipped entirely, so they
                        // neither refresh roamStartTime nor count as a roam.
                        if (!connectionInfo.bssid.isNullOrBlank() && connectionInfo.bssid != "00:00:00:00:00:00") {
                            if (connectionInfo.bssid == roamTargetBssid) {
                                // roamStartTime tracks the last tick on which the target was still
                                // seen; a roam's duration is measured from here.
                                roamStartTime = System.currentTimeMillis()
                                if (currentBssid.isNullOrBlank()) {
                                    currentBssid = connectionInfo.bssid
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        currentChannel =
                                            FrequencyConverter.toChannel(connectionInfo.frequency)
                                                .toString()
                                    }
                                    currentRssi = connectionInfo.rssi.toString()
                                }

                            } else {
                                // Every tick that sees a BSSID other than the target posts it;
                                // Event shows it as the connected device because it matches none
                                // of the other message forms.
                                EventBus.getDefault().post(MessageEvent(connectionInfo.bssid))
                                // No target yet means this is the first sighting after a start or
                                // restart, so the BSSID is adopted without reporting a roam.
                                if (roamTargetBssid.isNullOrBlank()) {
                                    roamTargetBssid = connectionInfo.bssid
                                } else {
                                    roamTargetBssid = connectionInfo.bssid
                                    // previous* receives the newly joined BSSID while current*
                                    // still holds the old target. For example, if target A was
                                    // last seen at 1000 ms and B appears at 1030 ms, this posts
                                    // "roam30" and records a row from A to B.
                                    previousBssid = connectionInfo.bssid
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        previousChannel =
                                            FrequencyConverter.toChannel(connectionInfo.frequency)
                                                .toString()
                                    }
                                    previousRssi = connectionInfo.rssi.toString()

                                    val time = System.currentTimeMillis() - roamStartTime
                                    LogUtil.log("bssid:roam event,time:$time")
                                    EventBus.getDefault().post(MessageEvent("roam$time"))
                                }
                            }
                        }
                    }
                }
            }
        }, 0, 30)
    }

    private fun stopRoamMonitor() {
        roamTimer?.cancel()
        roamTimer = null
    }

    private fun recordRoam(ms: Long) {
        // Both sides of a roam are needed; currentBssid is empty right after a restart, so a roam
        // reported before any tick matched the target adds no row.
        if (!TextUtils.isEmpty(currentBssid) && !TextUtils.isEmpty(previousBssid)) {
            // status is true only when both BSSIDs are equal.
            val status = currentBssid == previousBssid
            val roamEntity = RoamEntity(
                roamEntities.size + 1,
                System.currentTimeMillis(),
                currentBssid,
                currentChannel,
                currentRssi,
                status,
                ms,
                23f,
                previousBssid,
                previousChannel,
                previousRssi
            )
            roamEntities.add(roamEntity)
            roamAdapter.notifyDataSetChanged()

            // Clearing currentBssid makes the monitor's next matching tick store the newly joined
            // BSSID as the current side of the following roam.
            currentBssid = null
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: MessageEvent) {
        // Branch order matters: delay text is checked first, then roam durations, then ping
        // outcomes, and anything else is treated as a BSSID. For example, "time=12.5ms" gives
        // start 5 and end 9, so 12.5 is added to delaySum and stored as lastDelay.
        if (event.message.trim().contains("time=")) {
            val startIndex = event.message.indexOf("time") + "time".length + 1
            val endIndex = event.message.indexOf("ms")
            val time = event.message.trim().substring(startIndex, endIndex)
            delaySum += time.toFloat()
            lastDelay = time.toFloat()
        } else if (event.message.trim().contains("roam")) {
            // "roam30" gives start 4 and passes a duration of 30 ms to recordRoam.
            val startIndex = event.message.indexOf("roam") + "roam".length
            recordRoam(event.message.trim().substring(startIndex).toLong())
        } else if ("true" == event.message || "false" == event.message) {
            refreshStats(event.message)
        } else {
            logTv.text = "当前连接设备:" + event.message
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: WifiInfoEvent) {
        // Holds the connection info from the most recent successful ping; refreshStats reuses it
        // on losses too.
        wifiInfo = event.wifiInfo
    }

    @SuppressLint("SetTextI18n")
    fun refreshStats(status: String) {
        // Mean delay over successful pings: delaySum 60 with 5 attempts and 2 losses shows 20.00.
        // With no successes yet the divisor is zero, and float division gives NaN or infinity
        // instead of throwing.
        delayTv.text = delayFormat.format(delaySum / (attemptCount - lossCount)).toString()
        // No RSSI point is plotted until a first WifiInfoEvent arrives; after that, every refresh,
        // including losses, replots the last stored info.
        wifiInfo?.let {
            sumRssi += it.rssi.toFloat()
            sumLinkSpeed += it.linkSpeed.toFloat()
            signalTv.text = it.rssi.toString()
            speedTv.text = it.linkSpeed.toString()
            appendRssiPoint(it.rssi)
        }

        appendDelayPoint(lastDelay, status)

        // A six-slot rolling window: on the seventh attempt "1" drops out and the labels read 2 to
        // 7.
        if (indexValues.size >= 6) {
            indexValues.removeAt(0)
        }
        indexValues.add(attemptCount.toString())
        for (i in indexValues.indices) {
            indexTextViews[i].text = indexValues[i]
        }
    }

    private fun appendRssiPoint(rssi: Int) {
        // Chart entries and label values are trimmed in step, so both show the same last six
        // readings; x is attemptCount, so points keep their attempt number as the window slides.
        if (rssiLineDataSet.entryCount >= 6) {
            rssiLineDataSet.removeEntry(0)
        }

        if (rssiValues.size >= 6) {
            rssiValues.removeAt(0)
        }
        rssiValues.add(rssi.toString())

        for (i in rssiValues.indices) {
            rssiTextViews[i].text = rssiValues[i]
        }

        rssiLineDataSet.addEntry(Entry(attemptCount.toFloat(), rssi.toFloat()))
        rssiLineData.notifyDataChanged()
        rssiChart.notifyDataSetChanged()
        rssiChart.invalidate()
    }

    private fun appendDelayPoint(delayValue: Float, status: String) {
        if (delayLineDataSet.entryCount >= 6) {
            delayLineDataSet.removeEntry(0)
        }

        if (delayValues.size >= 6) {
            delayValues.removeAt(0)
        }
        // A loss shows the loss label in the text slot, while the chart still plots lastDelay, the
        // most recent parsed delay.
        delayValues.add(if ("true" == status) delayValue.toString() else "丢包")

        for (i in delayValues.indices) {
            delayTextViews[i].text = delayValues[i]
        }

        delayLineDataSet.addEntry(Entry(attemptCount.toFloat(), delayValue))
        // notifyDataChanged recomputes the data bounds, then notifyDataSetChanged and invalidate
        // redraw the chart with them.
        delayLineData.notifyDataChanged()
        delayChart.notifyDataSetChanged()
        delayChart.invalidate()
    }
}
