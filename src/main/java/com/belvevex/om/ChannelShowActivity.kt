/*
 * Shows nearby Wi-Fi networks as curves on three line charts, one for each band range (2.4 GHz
 * channels 1–13, 5 GHz 36–64, 5 GHz 149–165), each on a page of a four-page ViewPager that four
 * tab labels switch between. While the activity is resumed, a Timer posts a WifiScanEvent every
 * scanPeriodMs. EventBus delivers it on the main thread, where scanWifi reads the latest scan
 * results and updateScanResults rebuilds the chart data sets and the per-channel network counts.
 * The charts and count labels are wired once in initViews, and the entry lists they were built on
 * are refilled in place on each scan.
 */
package com.belvevex.om

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.charts.LineChart
import com.belvevex.network.R
import dialog.PeriodDialog
import event.WifiScanEvent
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import net.FrequencyConverter
import adapter.PageAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import base.BaseActivity
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class ChannelShowActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_om_channel_show

    private lateinit var textView24g: TextView
    private lateinit var textView5g1: TextView
    private lateinit var textView5g2: TextView
    private lateinit var textView5g3: TextView
    private var viewPager: ViewPager? = null
    private var pagerAdapter: PageAdapter? = null

    private var chart24g: LineChart? = null
    private var data24g: LineData? = null
    private var chart5g: LineChart? = null
    private var data5g: LineData? = null
    private var chart5gHigh: LineChart? = null
    private var data5gHigh: LineData? = null

    /**
     * The setup methods fill these label lists in channel order, and updateScanResults indexes
     * them by chart column, so they must hold 13, 8 and 5 views.
     */
    private val jamLabels24g = mutableListOf<TextView>()
    /**
     * The setup methods hand these lists to LineData, and they are only cleared and refilled,
     * never reassigned, so the charts keep drawing from the same instances.
     */
    private val entries24g = mutableListOf<ILineDataSet>()
    private val jamLabels5g = mutableListOf<TextView>()
    private val entries5g = mutableListOf<ILineDataSet>()
    private val jamLabels5gHigh = mutableListOf<TextView>()
    private val entries5gHigh = mutableListOf<ILineDataSet>()

    /**
     * Colour pool for applyLineColor. One value is drawn at random for each network, so a
     * network's colour can change between scans.
     */
    private val channelIndices = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9)

    fun getChannelIndices(): List<Int> = channelIndices

    private var wifiManager: WifiManager? = null
    private var scanTimer: Timer? = null
    /**
     * Rescan period in milliseconds. The settings dialog accepts only values from 10 to 60
     * seconds.
     */
    private var scanPeriodMs = 10000L

    /**
     * Networks per chart column, with one slot per channel of each band. The arrays are replaced
     * with zeroed ones at the start of each update.
     */
    private var counts24g = IntArray(13)
    private var counts5g = IntArray(8)
    private var counts5gHigh = IntArray(5)

    /**
     * Rebuilds all three charts from one scan. A null list leaves everything unchanged, while an
     * empty list clears the curves and sets every count label to 0. Must run after initViews,
     * because the label lists are indexed directly.
     */
    fun updateScanResults(results: List<ScanResult>?) {
        if (results != null) {
            entries24g.clear()
            counts24g = IntArray(13)
            entries5g.clear()
            counts5g = IntArray(8)
            entries5gHigh.clear()
            counts5gHigh = IntArray(5)

            for (res in results) {
                val channel = FrequencyConverter.toChannel(res.frequency)
                val rssi = res.level
                // channelWidth is the ScanResult width constant (0 for 20 MHz up to 4 for 80+80
                // MHz), so the curve spreads 2 to 6 columns on each side of its channel.
                val bandwidth = res.channelWidth + 2
                // A null SSID becomes an empty label.
                val ssid = res.SSID ?: ""
                val set = LineDataSet(null, ssid)
                applyLineColor(set, channel, getChannelIndices().shuffled().first())

                // Each network is drawn as a peak at its signal level, spread over its channel width
                val channelIndex = channelToIndex(channel)
                // Example: a 20 MHz network on channel 6 at -55 dBm gives index 5 and bandwidth 2,
                // so its points are (3,-90), (5,-55) and (7,-90). The -90 base matches the y-axis
                // minimum set in styleChart.
                val xStart = (channelIndex - bandwidth).toFloat()
                set.addEntry(Entry(xStart, -90f))
                set.addEntry(Entry(channelIndex.toFloat(), rssi.toFloat(), res.SSID))
                val xEnd = (channelIndex + bandwidth).toFloat()
                set.addEntry(Entry(xEnd, -90f))

                set.setDrawCircles(false)
                // Only the middle entry carries the SSID as data, so the name appears at the peak
                // and the two base points print nothing.
                set.setValueFormatter { _, entry, _, _ -> (entry?.data ?: "") as String }

                // Channels outside the three ranges get no curve and no count. Within 36..64 and
                // 149..165, channels not listed in channelToIndex fall into column 0.
                when (channel) {
                    in 1..13 -> {
                        entries24g.add(set)
                        counts24g[channelIndex]++
                    }
                    in 36..64 -> {
                        entries5g.add(set)
                        counts5g[channelIndex]++
                    }
                    in 149..165 -> {
                        entries5gHigh.add(set)
                        counts5gHigh[channelIndex]++
                    }
                }
            }

            // One loop covers all three bands: every index up to 12 fills a 2.4 GHz label, the
            // first 8 also fill a 5 GHz label, and the first 5 fill a high 5 GHz label.
            for (i in 0 until 13) {
                jamLabels24g[i].text = counts24g[i].toString()
                if (i < 8) jamLabels5g[i].text = counts5g[i].toString()
                if (i < 5) jamLabels5gHigh[i].text = counts5gHigh[i].toString()
            }

            // Each chart needs both its data and its view told of the change, then a redraw, to
            // show the refilled lists.
            data24g?.notifyDataChanged()
            chart24g?.notifyDataSetChanged()
            chart24g?.invalidate()

            data5g?.notifyDataChanged()
            chart5g?.notifyDataSetChanged()
            chart5g?.invalidate()

            data5gHigh?.notifyDataChanged()
            chart5gHigh?.notifyDataSetChanged()
            chart5gHigh?.invalidate()
        }
    }

    /**
     * Does nothing unless fine location permission is granted and either GPS or network location
     * is on. No scan is started here, so the results are those of the system's latest scan, and
     * they are applied only on API 23 and above.
     */
    private fun scanWifi() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (gps || net) {
                // Taken from the application context, created on first use and then reused.
                if (wifiManager == null) wifiManager = getApplicationContext().getSystemService(WIFI_SERVICE) as WifiManager
                val scanResults = wifiManager?.scanResults
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    updateScanResults(scanResults)
                }
            }
        }
    }

    /**
     * Receives the event posted from the timer thread, and ThreadMode.MAIN makes the scan handling
     * run on the main thread, where views may be changed. Delivery needs the activity to be
     * registered with the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evt: WifiScanEvent) {
        scanWifi()
    }

    /**
     * Nested rather than inner, so it holds no reference to the activity. It only posts an event
     * and leaves the work to the subscriber.
     */
    private class RescanTask : TimerTask() {
        override fun run() {
            EventBus.getDefault().post(WifiScanEvent())
        }
    }

    /**
     * index picks the page's column count: 0 gives 13, 1 gives 8, 3 gives 5 and any other value
     * gives 1. The x-axis runs from -0.5 to maxX - 0.5 so each column index sits centred in its
     * own slot; for example, 13 columns span -0.5 to 12.5.
     */
    private fun styleChart(chart: LineChart?, index: Int) {
        val maxX: Int = when (index) {
            0 -> 13
            1 -> 8
            3 -> 5
            else -> 1
        }
        if (null != chart) {
            val leftAxis = chart.axisLeft
            // Five forced labels over -90..-10 dBm put a tick every 20 dBm: -90, -70, -50, -30 and
            // -10.
            leftAxis.setLabelCount(5,true)
            leftAxis.setSpaceTop(0f)
            leftAxis.setGranularity(1f)
            leftAxis.setAxisMinimum(-90f)
            leftAxis.setAxisMaximum(-10f)

            leftAxis.setDrawGridLines(true)
            leftAxis.setGridColor(Color.parseColor("#333333"))
            leftAxis.setTextSize(7f)
            leftAxis.setTextColor(Color.WHITE)

            leftAxis.enableGridDashedLine(resources.getDimensionPixelOffset(R.dimen.layout_dimen_6).toFloat(), resources.getDimensionPixelOffset(R.dimen.layout_dimen_4).toFloat(), 0f)

            val rightAxis = chart.axisRight
            rightAxis.setDrawLabels(false)
            rightAxis.setDrawAxisLine(false)

            val xAxis = chart.xAxis
            xAxis.setAxisMinimum(-0.5f)
            xAxis.setAxisMaximum(maxX - 0.5f)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawLabels(false)
            xAxis.setDrawAxisLine(false)

            chart.description.setEnabled(false)
            chart.setNoDataText("")
            chart.legend.setEnabled(false)
            chart.setBottom(0)
            // Touch, drag and zoom are all off, so the chart only displays data.
            chart.setTouchEnabled(false)
            chart.setDragEnabled(false)
            chart.setScaleEnabled(false)
            chart.setPinchZoom(false)
            chart.setDrawGridBackground(false)
            // Only the left edge gets an offset, which leaves room for the y-axis labels.
            chart.setViewPortOffsets(resources.getDimensionPixelOffset(R.dimen.layout_dimen_80).toFloat(), 0f, 0f, 0f)
        }
    }

    /**
     * Styles a network's curve. level picks the line and value-text colour from the table below,
     * and a level outside 0..9 leaves those colours unchanged. Every set gets value labels, smooth
     * cubic curves, line width 2 and a transparent fill.
     */
    private fun applyLineColor(set: LineDataSet, channel: Int, level: Int) {
        set.setDrawFilled(true)
        when (level) {
            0 -> {
                set.setColor(Color.parseColor("#ffff00"))
                set.setValueTextColor(Color.parseColor("#9900cc"))
            }
            1 -> {
                set.setColor(Color.parseColor("#ff3300"))
                set.setValueTextColor(Color.parseColor("#ff3300"))
            }
            2 -> {
                set.setColor(Color.parseColor("#ff0000"))
                set.setValueTextColor(Color.parseColor("#ff0000"))
            }
            3 -> {
                set.setColor(Color.parseColor("#33ff00"))
                set.setValueTextColor(Color.parseColor("#33ff00"))
            }
            4 -> {
                set.setColor(Color.parseColor("#0000cc"))
                set.setValueTextColor(Color.parseColor("#0000cc"))
            }
            5 -> {
                set.setColor(Color.parseColor("#33ffff"))
                set.setValueTextColor(Color.parseColor("#33ffff"))
            }
            6 -> {
                set.setColor(Color.parseColor("#cc00ff"))
                set.setValueTextColor(Color.parseColor("#cc00ff"))
            }
            7 -> {
                set.setColor(Color.parseColor("#6600ff"))
                set.setValueTextColor(Color.parseColor("#6600ff"))
            }
            8 -> {
                set.setColor(Color.parseColor("#66ff66"))
                set.setValueTextColor(Color.parseColor("#66ff66"))
            }
            9 -> {
                set.setColor(Color.parseColor("#9900cc"))
                set.setValueTextColor(Color.parseColor("#9900cc"))
            }
        }
        set.setDrawValues(true)
        set.setValueTextSize(10f)
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        set.setLineWidth(2f)
        set.setFillColor(Color.TRANSPARENT)
    }

    /**
     * Cancels any running timer first so at most one schedule is active, and builds a new Timer
     * because a cancelled one cannot be reused. The 0 delay gives a scan straight away, then one
     * every scanPeriodMs.
     */
    private fun startScanTimer() {
        scanTimer?.cancel()
        scanTimer = null
        scanTimer = Timer()
        scanTimer?.schedule(RescanTask(), 0, scanPeriodMs)
    }

    private fun stopScanTimer() {
        scanTimer?.cancel()
        scanTimer = null
    }

    /**
     * Only moves the pager. The tab highlight follows through pageChangeListener, which calls
     * selectTab.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.activity_om_channel_show_24g -> viewPager?.setCurrentItem(0)
            R.id.activity_om_channel_show_5g1 -> viewPager?.setCurrentItem(1)
            R.id.activity_om_channel_show_5g2 -> viewPager?.setCurrentItem(2)
            R.id.activity_om_channel_show_5g3 -> viewPager?.setCurrentItem(3)
        }
    }

    /**
     * Scanning runs only between onResume and onPause, so no timer keeps posting while the
     * activity is not in front.
     */
    override fun onResume() {
        super.onResume()
        startScanTimer()
    }

    override fun onPause() {
        super.onPause()
        stopScanTimer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.activity_om_channel_back).setOnClickListener { finish() }
        findViewById<View>(R.id.activity_om_channel_setting).setOnClickListener {
            val dialog = PeriodDialog(this)
            dialog.setPeriod(scanPeriodMs)
            dialog.setOnPeriodSelectedListener(object : PeriodDialog.OnPeriodSelectedListener {
                override fun onPeriodSelected(period: String) {
                    // period is a number of seconds; for example, "30" becomes 30000 ms. An
                    // unchanged value, or one outside 10 to 60 seconds, is ignored.
                    val newMs = period.toLong() * 1000
                    if (scanPeriodMs != newMs && newMs in 10000L..60000L) {
                        scanPeriodMs = newMs
                        // Restarting applies the new period and triggers an immediate scan.
                        stopScanTimer()
                        startScanTimer()
                    }
                }
            })
            dialog.show()
        }

        textView24g = findViewById<TextView>(R.id.activity_om_channel_show_24g)
        textView5g1 = findViewById<TextView>(R.id.activity_om_channel_show_5g1)
        textView5g2 = findViewById<TextView>(R.id.activity_om_channel_show_5g2)
        textView5g3 = findViewById<TextView>(R.id.activity_om_channel_show_5g3)
        viewPager = findViewById(R.id.activity_om_channel_show_viewpager)
        textView24g.setOnClickListener(this)
        textView5g1.setOnClickListener(this)
        textView5g2.setOnClickListener(this)
        textView5g3.setOnClickListener(this)

        // Pages are added in tab order. The third page is inflated without a chart or labels, and
        // setup runs before the adapter is attached, so the charts already hold their data.
        val views = ArrayList<View>()
        val v1 = layoutInflater.inflate(R.layout.pager_om_show_channel1, null)
        setupChannel1Page(v1)
        views.add(v1)
        val v2 = layoutInflater.inflate(R.layout.pager_om_show_channel2, null)
        setupChannel2Page(v2)
        views.add(v2)
        val v3 = layoutInflater.inflate(R.layout.pager_om_show_channel3, null)
        views.add(v3)
        val v4 = layoutInflater.inflate(R.layout.pager_om_show_channel4, null)
        setupChannel4Page(v4)
        views.add(v4)

        pagerAdapter = PageAdapter(views)
        viewPager?.addOnPageChangeListener(pageChangeListener)
        viewPager?.adapter = pagerAdapter

        // Sets the initial highlight; the pager's listener handles every later change.
        selectTab(0)
    }

    /**
     * The 13 labels are added for channels 1 to 13 in order, matching columns 0 to 12.
     */
    private fun setupChannel1Page(page: View) {
        chart24g = page.findViewById(R.id.act_om_channel1_show_chart)
        styleChart(chart24g, 0)
        data24g = LineData(entries24g)
        chart24g?.setData(data24g)
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam1))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam2))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam3))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam4))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam5))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam6))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam7))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam8))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam9))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam10))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam11))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam12))
        jamLabels24g.add(page.findViewById<TextView>(R.id.pager_om_channel1_jam13))
    }

    private fun setupChannel2Page(page: View) {
        chart5g = page.findViewById(R.id.act_om_channel2_show_chart)
        styleChart(chart5g, 1)
        data5g = LineData(entries5g)
        chart5g?.setData(data5g)
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam1))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam2))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam3))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam4))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam5))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam6))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam7))
        jamLabels5g.add(page.findViewById<TextView>(R.id.pager_om_channel2_jam8))
    }

    private fun setupChannel4Page(page: View) {
        chart5gHigh = page.findViewById(R.id.act_om_channel4_show_chart)
        styleChart(chart5gHigh, 3)
        data5gHigh = LineData(entries5gHigh)
        chart5gHigh?.setData(data5gHigh)
        jamLabels5gHigh.add(page.findViewById<TextView>(R.id.pager_om_channel4_jam1))
        jamLabels5gHigh.add(page.findViewById<TextView>(R.id.pager_om_channel4_jam2))
        jamLabels5gHigh.add(page.findViewById<TextView>(R.id.pager_om_channel4_jam3))
        jamLabels5gHigh.add(page.findViewById<TextView>(R.id.pager_om_channel4_jam4))
        jamLabels5gHigh.add(page.findViewById<TextView>(R.id.pager_om_channel4_jam5))
    }

    /**
     * Gives the tab at index the focused background and white text, and shows the others unfocused
     * with blue text. Indexes 0 to 3 match the pager's pages.
     */
    private fun selectTab(index: Int) {
        textView24g.setBackgroundResource(if (index == 0) R.drawable.shape_flow_left_focus else R.drawable.shape_flow_left_unfocus)
        textView24g.setTextColor(if (index == 0) Color.WHITE else Color.parseColor("#007AFF"))

        textView5g1.setBackgroundResource(if (index == 1) R.drawable.shape_flow_center_focus else R.drawable.shape_flow_center_unfocus)
        textView5g1.setTextColor(if (index == 1) Color.WHITE else Color.parseColor("#007AFF"))

        textView5g2.setBackgroundResource(if (index == 2) R.drawable.shape_flow_center_focus else R.drawable.shape_flow_center_unfocus)
        textView5g2.setTextColor(if (index == 2) Color.WHITE else Color.parseColor("#007AFF"))

        textView5g3.setBackgroundResource(if (index == 3) R.drawable.shape_flow_right_focus else R.drawable.shape_flow_right_unfocus)
        textView5g3.setTextColor(if (index == 3) Color.WHITE else Color.parseColor("#007AFF"))
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) { selectTab(position) }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    // Maps a Wi-Fi channel number to its column on the chart of its band
    private fun channelToIndex(ch: Int): Int = when (ch) {
        // Example: 6 gives 5, 36 gives 0 and 157 gives 2. Each 5 GHz range has its own chart, so
        // 40 and 153 share index 1 but land on different charts. Unlisted channels, including 149,
        // give 0.
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 -> ch - 1
        36 -> 0
        40, 153 -> 1
        44, 157 -> 2
        48, 161 -> 3
        52, 165 -> 4
        56 -> 5
        60 -> 6
        64 -> 7
        else -> 0
    }
}
