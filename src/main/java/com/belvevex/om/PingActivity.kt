/*
 * Runs a repeating ping against the host passed in the "domain" extra and shows live statistics, a
 * bar chart of delays and an animated row of signal icons. A Timer fires once a second on a
 * background thread: it advances tick, calls sendPing, and posts a "refresh" message. The EventBus
 * delivers messages on the main thread to Event, which updates the counters, the icons or the text
 * views. The activity's lifecycle and the pause button start and stop the same single timer.
 */
package com.belvevex.om

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.belvevex.network.R
import event.MessageEvent
import net.NetUtils
import base.BaseActivity
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PingActivity : BaseActivity() {


    private var domain: String? = null
    private lateinit var phoneTv: TextView
    private lateinit var serverTv: TextView
    private lateinit var pingTv: TextView
    private lateinit var sendTv: TextView
    private lateinit var successTv: TextView
    private lateinit var lossTv: TextView
    private lateinit var delayTv: TextView
    private lateinit var minTv: TextView
    private lateinit var maxTv: TextView
    private lateinit var barChart: BarChart
    /**
     * Holds at most one timer at a time, because startTimer cancels the old one before creating a
     * new one.
     */
    private var timer: Timer? = null
    private var sendCount = 0
    private var successCount = 0
    private var totalDelay = 0F
    /**
     * Starts high so the first measured delay replaces it through coerceAtMost; until a delay
     * arrives the min view shows 5000.0ms.
     */
    private var minDelay = 5000F
    private var maxDelay = 0F
    /**
     * Increased once per timer run on the timer thread and read on the main thread by
     * updateSignalIcons.
     */
    private var tick = 0
    private lateinit var signalImage1: ImageView
    private lateinit var signalImage2: ImageView
    private lateinit var signalImage3: ImageView
    private lateinit var signalImage4: ImageView
    private lateinit var signalImage5: ImageView
    private lateinit var signalImage6: ImageView

    /**
     * Shared with the chart, with one bar per delay message; its x value is the send count at the
     * time the message arrived.
     */
    private val entries: ArrayList<BarEntry> = ArrayList()

    /**
     * False only while sendPing is between its count update and its ping result, so a call made
     * during that time skips its ping.
     */
    private var running: Boolean = true
    private val formatter = DecimalFormat("#0.00")


    override fun getLayoutId(): Int {
        return R.layout.activity_om_ping
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        domain = intent.getStringExtra("domain")
        initViews()
        phoneTv.text = Build.MODEL
        serverTv.text = domain
    }

    override fun onResume() {
        super.onResume()
        // Resetting the label keeps the pause button's toggle in step, because pinging restarts
        // here even if it was paused before the screen was left.
        pingTv.text = "暂停ping"
        startTimer(true)
    }

    override fun onStop() {
        super.onStop()
        stopTimer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: MessageEvent) {
        if (event.message.trim().startsWith("time=")) {
            // Reads the text between "time=" and "ms", using indices from the untrimmed message;
            // for "time=12.5ms" this is substring(5, 9), which gives "12.5".
            val str = event.message.trim().substring(event.message.indexOf("time") + 5, event.message.indexOf("ms"))
            val delay = str.toFloat()
            totalDelay += delay
            minDelay = minDelay.coerceAtMost(delay)
            maxDelay = maxDelay.coerceAtLeast(delay)
            val entry = BarEntry(sendCount.toFloat(), delay)
            entries.add(entry)
        } else {
            if ("refresh" == event.message) {
                updateSignalIcons()
            } else {
                updateStats()
            }
        }
    }

    private fun initViews() {
        titleView = findViewById(R.id.titleView)
        titleView.setTitle(domain)
        titleView.setLeftClickedListener {
            finish()
        }
        signalImage1 = findViewById(R.id.act_om_ping_signal1)
        signalImage2 = findViewById(R.id.act_om_ping_signal2)
        signalImage3 = findViewById(R.id.act_om_ping_signal3)
        signalImage4 = findViewById(R.id.act_om_ping_signal4)
        signalImage5 = findViewById(R.id.act_om_ping_signal5)
        signalImage6 = findViewById(R.id.act_om_ping_signal6)
        phoneTv = findViewById(R.id.act_om_ping_phone)
        serverTv = findViewById(R.id.act_om_ping_server)
        pingTv = findViewById(R.id.act_om_ping_ping)
        pingTv.setOnClickListener {
            // The current label decides the action, so the label text must match the one set in
            // onResume and below exactly.
            if ("暂停ping" == pingTv.text.toString()) {
                stopTimer()
                pingTv.text = "继续ping"
            } else {
                startTimer(false)
                pingTv.text = "暂停ping"
            }
        }
        sendTv = findViewById(R.id.act_om_ping_send)
        successTv = findViewById(R.id.act_om_ping_success)
        lossTv = findViewById(R.id.act_om_ping_loss)
        delayTv = findViewById(R.id.act_om_ping_delay)
        minTv = findViewById(R.id.act_om_ping_min)
        maxTv = findViewById(R.id.act_om_ping_max)
        barChart = findViewById(R.id.act_om_ping_chart)
        barChart.axisLeft.setDrawAxisLine(false)
        barChart.axisRight.setDrawAxisLine(false)
        barChart.xAxis.setDrawAxisLine(false)
        barChart.description.setEnabled(false)
        barChart.setNoDataText("")
        barChart.legend.setEnabled(false)
        // Binds the chart to the shared entries list before any data arrives; updateStats later
        // rebuilds the data set from the same list.
        val dataSet = BarDataSet(entries, "")
        val data = BarData(dataSet)
        barChart.data = data
    }

    private fun sendPing() {
        if (running) {
            running = false
            // Counted before the ping, so a failed ping still adds to the sent count and to the
            // loss rate.
            sendCount += 1
            val success: Boolean = NetUtils.isPingSuccess(NetUtils.ping(domain))
            if (success) successCount += 1
            running = true
            // An empty message falls through to updateStats in Event, so the statistics refresh on
            // the main thread after every ping.
            EventBus.getDefault().post(MessageEvent(""))
        }
    }

    /**
     * Icon k is lit when tick % 12 is in k..k+5, which makes a lit band sweep across the six icons
     * every 12 ticks. For example, tick 14 gives 2 and lights icons 1 and 2, tick 8 lights icons 3
     * to 6, and tick 12 gives 0 and lights none.
     */
    private fun updateSignalIcons() {
        signalImage1.setBackgroundResource(if (tick % 12 in 1..6) R.drawable.ic_omg_ping_singal_en else R.drawable.ic_omg_ping_singal_un)
        signalImage2.setBackgroundResource(if (tick % 12 in 2..7) R.drawable.ic_omg_ping_singal_en else R.drawable.ic_omg_ping_singal_un)
        signalImage3.setBackgroundResource(if (tick % 12 in 3..8) R.drawable.ic_omg_ping_singal_en else R.drawable.ic_omg_ping_singal_un)
        signalImage4.setBackgroundResource(if (tick % 12 in 4..9) R.drawable.ic_omg_ping_singal_en else R.drawable.ic_omg_ping_singal_un)
        signalImage5.setBackgroundResource(if (tick % 12 in 5..10) R.drawable.ic_omg_ping_singal_en else R.drawable.ic_omg_ping_singal_un)
        signalImage6.setBackgroundResource(if (tick % 12 in 6..11) R.drawable.ic_omg_ping_singal_en else R.drawable.ic_omg_ping_singal_un)
    }

    private fun updateStats() {
        sendTv.text = sendCount.toString()
        successTv.text = successCount.toString()
        // Loss percentage is the failed count over the sent count; for 10 sent and 8 successful it
        // shows 20.00%.
        lossTv.text = "${ formatter.format(((sendCount - successCount) * 100.00) / sendCount)}%"
        // The average is taken over successful pings only, so failed pings do not lower it.
        delayTv.text = "${ formatter.format((totalDelay * 1.00) / successCount)}ms"
        maxTv.text = "${maxDelay}ms"
        minTv.text = "${minDelay}ms"
        // A fresh data set is built from the grown entries list, and notifyDataSetChanged plus
        // invalidate then make the chart recalculate and redraw.
        val dataSet = BarDataSet(entries, "")
        val data = BarData(dataSet)
        barChart.data = data
        barChart.notifyDataSetChanged()
        barChart.invalidate()
    }

    private fun startTimer(initial: Boolean) {
        timer?.cancel()
        timer = null
        timer = Timer()
        // Zero delay and a 1000 ms period mean the first ping starts at once and then one starts
        // each second until stopTimer cancels the timer.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                tick++
                sendPing()
                EventBus.getDefault().post(MessageEvent("refresh"))
            }
        }, 0, 1000)
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

}
