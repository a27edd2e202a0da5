/*
 * Builds a screen of four icon grids of router settings, fills each grid from the current device
 * and account state, and opens the matching settings screen when an entry is tapped. onCreateView
 * wires each grid to an adapter over a pair of title and icon lists. refreshAll then clears and
 * refills those lists, adding an entry only when its feature check, the kids-guard flag or the
 * account check allows it. Refresh runs on resume, when the fragment is shown again, and on each
 * DeviceChangeEvent not marked to skip it. Tap handlers route by comparing the tapped entry's
 * title with resource strings, so the title list is the only link between what is shown and what
 * opens.
 */
package com.belvevex.network.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvevex.network.R;
import com.belvevex.network.activity.apps.AccessShareActivity;
import com.belvevex.network.activity.apps.AiQosActivity;
import com.belvevex.network.activity.apps.DDNSActivity;
import com.belvevex.network.activity.apps.IntelligentDeviceActivity;
import com.belvevex.network.activity.apps.LEDActivity;
import com.belvevex.network.activity.apps.LabSiActivity;
import com.belvevex.network.activity.apps.LanSettingActivity;
import com.belvevex.network.activity.apps.LanSettingActivity1;
import com.belvevex.network.activity.apps.LanSettingActivity2;
import com.belvevex.network.activity.apps.NetworkAutoOptimizationActivity;
import com.belvevex.network.activity.apps.ParentManageActivity;
import com.belvevex.network.activity.apps.PrivateCloudActivity;
import com.belvevex.network.activity.apps.SpeedTestActivity;
import com.belvevex.network.activity.apps.SystemRestartActivity;
import com.belvevex.network.activity.apps.SystemUpdateActivity;
import com.belvevex.network.activity.apps.TimeZoneSettingActivity;
import com.belvevex.network.activity.apps.UPnPActivity;
import com.belvevex.network.activity.apps.VPNSettingActivity;
import com.belvevex.network.activity.apps.VirtualServerActivity;
import com.belvevex.network.activity.apps.VisitorActivity;
import com.belvevex.network.activity.apps.WhiteListActivity;
import com.belvevex.network.activity.apps.WirelessListActivity;
import com.belvevex.network.activity.apps.WirelessSceneActivity;
import com.belvevex.network.activity.apps.WorkModeActivity;
import com.belvevex.network.activity.report.ReportListActivity;
import com.belvevex.network.activity.wifi.WanSettingActivity;
import com.belvevex.network.adapter.app.IconTextAdapter;
import com.belvevex.network.application.MeshApplication;
import com.belvevex.network.event.DeviceChangeEvent;
import com.belvevex.network.fragment.BaseFragment;
import com.belvevex.network.function.FunctionSupport;
import com.belvevex.network.util.DeviceCapability;
import com.belvevex.network.view.NoScrollGridView;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplicationFragment extends BaseFragment {
    /**
     * One grid per group, each filled by the populate method of the same number; all are looked up
     * in initViews and must exist before any refresh.
     */
    private NoScrollGridView gridView1, gridView2, gridView3, gridView4;
    private IconTextAdapter adapter1, adapter2, adapter3, adapter4;
    /**
     * Each titles list is paired with the icons list of the same number: entries are always
     * appended together, so index i of one matches index i of the other and the grid position of
     * the tapped entry.
     */
    private List<String> titles1 = new ArrayList<>();
    private List<Integer> icons1 = new ArrayList<>();
    private List<String> titles2 = new ArrayList<>();
    private List<Integer> icons2 = new ArrayList<>();
    private List<String> titles3 = new ArrayList<>();
    private List<Integer> icons3 = new ArrayList<>();
    private List<String> titles4 = new ArrayList<>();
    private List<Integer> icons4 = new ArrayList<>();
    /**
     * Header label above the fourth grid; it is hidden together with that grid when the grid has
     * no entries.
     */
    private View labView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is undone in onDestroy, so DeviceChangeEvent posts reach this fragment
        // for its whole life between these two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without unregistering, the default bus would keep this fragment as a subscriber and keep
        // delivering events to it after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden does not get onResume, so the grids are
        // rebuilt here to pick up changes made while it was hidden.
        if (!hidden) {
            refreshAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so the grids and adapters exist; returning from any
        // settings screen opened below lands here and rebuilds all four groups.
        refreshAll();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds all four groups from scratch; the order of the calls does not matter because each
     * group owns its own lists, grid and adapter.
     */
    private void refreshAll() {
        //基础设置（第一组）
        populateGrid1(MeshApplication.isKidsGuard());
        //网络优化（第二组）
        populateGrid2(MeshApplication.isKidsGuard());
        //系统服务（第三组）
        populateGrid3(MeshApplication.isKidsGuard());
        //高级设置（第四组）
        populateGrid4(MeshApplication.isKidsGuard());
    }

    /**
     * Example: with the visitor feature supported and kids guard off, this yields four entries:
     * Wi-Fi, network, visitor and parent. With kids guard on, the parent entry is left out, giving
     * three.
     */
    private void populateGrid1(boolean isKidsGuard) {
        // The lists are cleared and refilled in place rather than replaced, since these same list
        // objects were handed to adapter1 in initGrid1.
        titles1.clear();
        icons1.clear();

        //wifi设置
        titles1.add(getResources().getString(R.string.app_tag1_s1));
        icons1.add(R.drawable.wireless_en);
        //网络设置
        titles1.add(getResources().getString(R.string.app_tag4_s1));
        icons1.add(R.drawable.internet_en);
        // 宾客模式
        if (MeshApplication.isVisitorSupported()) {
            titles1.add(getResources().getString(R.string.app_tag1_s4));
            icons1.add(R.drawable.visitor_en);
        }
        // Parent management is offered only outside kids-guard mode.
        if (!isKidsGuard) {
            //上网时间家长管理
            titles1.add(getResources().getString(R.string.app_tag1_s3));
            icons1.add(R.drawable.parent_en);
        }

        // Setting the adapter again and then notifying makes the grid redraw with the new list
        // contents and size.
        gridView1.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
    }

    /**
     * Outside kids guard, with group networking supported, this gives nine entries. Inside kids
     * guard, the QoS, VPN, UPnP and virtual server entries drop out, leaving five, or four without
     * group networking.
     */
    private void populateGrid2(boolean isKidsGuard) {
        titles2.clear();
        icons2.clear();

        //Wi-Fi信号增强（一键优化）
        titles2.add(getResources().getString(R.string.app_tag5_s1));
        icons2.add(R.drawable.optimization_en);
        //网络体检
        titles2.add(getResources().getString(R.string.app_tag1_s2));
        icons2.add(R.drawable.record_en);

        // The kids-guard check appears twice so that QoS sits before LAN settings while VPN, UPnP
        // and virtual server come after smart devices.
        if (!isKidsGuard) {
            //AI QoS（智能限速）
            titles2.add(getResources().getString(R.string.ai_tag1_s3));
            icons2.add(R.drawable.qos_en);
        }

        //局域网设置
        titles2.add(getResources().getString(R.string.app_tag4_s2));
        icons2.add(R.drawable.lan_en);

        // 分组网络
        if (DeviceCapability.isGroupNetSupported()) {
            titles2.add(getResources().getString(R.string.app_tag2_s3));
            icons2.add(R.drawable.group_net_en);
        }

        //智能设备
        titles2.add(getResources().getString(R.string.app_tag4_s4));
        icons2.add(R.drawable.device_en);

        if (!isKidsGuard) {
            //VPN设置
            titles2.add(getResources().getString(R.string.app_tag3_s1));
            icons2.add(R.drawable.vpn_en);

            //UPnP设置
            titles2.add(getResources().getString(R.string.app_tag4_s5));
            icons2.add(R.drawable.upnp_en);

            //虚拟服务器
            titles2.add(getResources().getString(R.string.app_tag4_s6));
            icons2.add(R.drawable.virtual_en);
        }

        gridView2.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
    }

    /**
     * Four entries always appear: firmware update, LED, restart and time zone. Share is inserted
     * between restart and time zone for the owner account, giving five.
     */
    private void populateGrid3(boolean isKidsGuard) {
        icons3.clear();
        titles3.clear();

        //固件升级（软件更新）
        titles3.add(getResources().getString(R.string.app_tag5_s2));
        icons3.add(R.drawable.update_en);

        //Led控制（灯光控制）
        titles3.add(getResources().getString(R.string.app_tag5_s3));
        icons3.add(R.drawable.led_en);


        //系统重启（重启路由器）
        titles3.add(getResources().getString(R.string.app_tag6_s3));
        icons3.add(R.drawable.restart_en);

        // Share appears only when the current account is non-empty and equals the owner account;
        // the emptiness check also rules out null before equals is called.
        if (!TextUtils.isEmpty(MeshApplication.getAccount()) && MeshApplication.getAccount().equals(MeshApplication.ownerAccount)) {
            //分享
            titles3.add(getResources().getString(R.string.fra_app_share));
            icons3.add(R.drawable.share_en);
        }

        //时区时间
        titles3.add(getResources().getString(R.string.app_tag5_s5));
        icons3.add(R.drawable.timezone_en);

        gridView3.setAdapter(adapter3);
        adapter3.notifyDataSetChanged();
    }

    /**
     * Every entry here is gated by a numbered feature check on FunctionSupport, so this group can
     * end up empty.
     */
    private void populateGrid4(boolean isKidsGuard) {
        titles4.clear();
        icons4.clear();
        //私有云
        if (FunctionSupport.isSupported(120)) {
            titles4.add(getResources().getString(R.string.app_tag3_s4));
            icons4.add(R.drawable.private_en);
        }

        //动态域名
        if (!isKidsGuard && FunctionSupport.isSupported(102)) {
            titles4.add(getResources().getString(R.string.app_tag6_s1));
            icons4.add(R.drawable.ddns_en);
        }
        //IP白名单
        if (FunctionSupport.isSupported(123)){
            titles4.add(getResources().getString(R.string.activity_white_list_title));
            icons4.add(R.drawable.white_en);
        }
        //Lab-SI
        if(FunctionSupport.isSupported(106) && isGroupNetEnabled()){
            // The Lab-SI entry needs both feature 106 and group-network support.
            titles4.add(getResources().getString(R.string.activity_lab_si_title));
            icons4.add(R.drawable.ic_advan);
        }

        //无线定时
        if (FunctionSupport.isSupported(176)){
            titles4.add(getResources().getString(R.string.app_tag6_s2));
            icons4.add(R.drawable.wireless_scene_en);
        }

        gridView4.setAdapter(adapter4);
        adapter4.notifyDataSetChanged();

        // Example: if none of features 120, 102, 123, 106 and 176 is supported, titles4 has size 0
        // and both the grid and its label become GONE; one supported feature makes both VISIBLE
        // again on the next refresh.
        gridView4.setVisibility(titles4.size()>0?View.VISIBLE:View.GONE);
        labView.setVisibility(titles4.size()>0?View.VISIBLE:View.GONE);
    }

    /**
     * Delegates to the same group-network capability check that populateGrid2 uses for its group
     * entry.
     */
    private boolean isGroupNetEnabled(){
        return DeviceCapability.isGroupNetSupported();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, because the fragment manager adds
        // the returned view itself.
        View view = inflater.inflate(R.layout.fra_app, container, false);
        initViews(view);
        return view;
    }

    /**
     * Only binds views, adapters and click listeners; the lists stay empty until the first
     * refreshAll in onResume.
     */
    private void initViews(View view) {
        initGrid1(view);
        initGrid2(view);
        initGrid3(view);
        labView = view.findViewById(R.id.fra_app_labTv);
        initGrid4(view);
    }

    /**
     * 基础设置
     */
    private void initGrid1(View view) {
        gridView1 = view.findViewById(R.id.fra_app_grid1);
        // adapter1 is built over titles1 and icons1, which populateGrid1 refills; the adapter is
        // attached to the grid there, not here.
        adapter1 = new IconTextAdapter(getActivity(), titles1, icons1);
        // The lambda forwards to a named handler that resolves the tapped position against
        // titles1.
        gridView1.setOnItemClickListener((parent, view1, position, id) -> {
            onGrid1ItemClick(parent, view1, position, id);
        });
    }

    /**
     * Reads the title at position and runs every branch whose resource string equals it, so titles
     * within a group must stay distinct; position indexes titles1 as it was at the last refresh.
     */
    private void onGrid1ItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getResources().getString(R.string.app_tag1_s1).equals(titles1.get(position))) {
            //wifi设置
            openActivity(WirelessListActivity.class);
        }

        //  工作模式
        if (getResources().getString(R.string.act_work_mode_title).equals(titles1.get(position))) {
            openActivity(WorkModeActivity.class);
        }

        if (getResources().getString(R.string.app_tag4_s1).equals(titles1.get(position))) {
            //网络设置
            openActivity(WanSettingActivity.class);
        }

        if (getResources().getString(R.string.app_tag1_s4).equals(titles1.get(position))) {
            //宾客模式
            openActivity(VisitorActivity.class);
        }

        if (getResources().getString(R.string.app_tag1_s3).equals(titles1.get(position))) {
            //上网时间家长管理
            openActivity(ParentManageActivity.class);
        }
    }

    /**
     * 网络优化
     */
    private void initGrid2(View view) {
        gridView2 = view.findViewById(R.id.fra_app_grid2);
        adapter2 = new IconTextAdapter(getActivity(), titles2, icons2);
        gridView2.setOnItemClickListener((parent, view1, position, id) -> {
            onGrid2ItemClick(parent, view1, position, id);
        });
    }

    private void onGrid2ItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The optimization entry opens the same activity as the restart entry in the third group;
        // the two are told apart only by the index extra, 1 here and 0 there.
        if (getResources().getString(R.string.app_tag5_s1).equals(titles2.get(position))) {
            //Wi-Fi信号增强（一键优化）
            Intent intent = new Intent(getActivity(), SystemRestartActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        }

        if (getResources().getString(R.string.app_tag1_s2).equals(titles2.get(position))) {
            //网络体检
            openActivity(NetworkAutoOptimizationActivity.class);
        }

        if(getResources().getString(R.string.ai_tag1_s3).equals(titles2.get(position))){
            openActivity(AiQosActivity.class);
        }

        // The LAN screen is chosen by feature support in priority order: feature 129 first, then
        // 118, else the remaining screen. If both are supported, 129 wins.
        if (getResources().getString(R.string.app_tag4_s2).equals(titles2.get(position))) {
            //局域网设置
            if (FunctionSupport.isSupported(129)) {
                openActivity(LanSettingActivity2.class);
            } else if (FunctionSupport.isSupported(118)) {
                openActivity(LanSettingActivity.class);
            } else {
                openActivity(LanSettingActivity1.class);
            }
        }

        // 分组网络
        if (getResources().getString(R.string.app_tag2_s3).equals(titles2.get(position))) {
            openActivity(SpeedTestActivity.class);
        }

        if (getResources().getString(R.string.app_tag4_s4).equals(titles2.get(position))) {
            //智能设备
            openActivity(IntelligentDeviceActivity.class);
        }

        if (getResources().getString(R.string.app_tag3_s1).equals(titles2.get(position))) {
            //VPN设置
            openActivity(VPNSettingActivity.class);
        }

        if (getResources().getString(R.string.app_tag4_s5).equals(titles2.get(position))) {
            //UPnP设置
            openActivity(UPnPActivity.class);
        }

        if (getResources().getString(R.string.app_tag4_s6).equals(titles2.get(position))) {
            //虚拟服务器
            openActivity(VirtualServerActivity.class);
        }

        if (getResources().getString(R.string.app_tag2_s4).equals(titles2.get(position))) {
            //上网记录
            openActivity(ReportListActivity.class);
        }
    }

    /**
     * 系统服务
     */
    private void initGrid3(View view) {
        gridView3 = view.findViewById(R.id.fra_app_grid3);
        adapter3 = new IconTextAdapter(getActivity(), titles3, icons3);
        gridView3.setOnItemClickListener((parent, view1, position, id) -> {
            onGrid3ItemClick(parent, view1, position, id);
        });
    }

    /**
     * Uses the same title-matching dispatch as onGrid1ItemClick, over titles3.
     */
    private void onGrid3ItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getResources().getString(R.string.app_tag5_s2).equals(titles3.get(position))) {
            //固件升级（软件更新）
            openActivity(SystemUpdateActivity.class);
        }

        if (getResources().getString(R.string.app_tag5_s3).equals(titles3.get(position))) {
            //Led控制（灯光控制）
            openActivity(LEDActivity.class);
        }

        if (getResources().getString(R.string.app_tag6_s3).equals(titles3.get(position))) {
            //系统重启
            Intent intent = new Intent(getActivity(), SystemRestartActivity.class);
            intent.putExtra("index", 0);
            startActivity(intent);
        }
        if (getResources().getString(R.string.fra_app_share).equals(titles3.get(position))) {
            //分享
            openActivity(AccessShareActivity.class);
        }

        if (getResources().getString(R.string.app_tag5_s5).equals(titles3.get(position))) {
            //时区时间
            openActivity(TimeZoneSettingActivity.class);
        }
    }

    /**
     * 高级设置
     */
    private void initGrid4(View view) {
        labView = view.findViewById(R.id.fra_app_labTv);
        gridView4 = view.findViewById(R.id.fra_app_grid4);
        adapter4 = new IconTextAdapter(getActivity(), titles4, icons4);
        gridView4.setOnItemClickListener((parent, view1, position, id) -> {
            onGrid4ItemClick(parent, view1, position, id);
        });
    }

    /**
     * Title-matching dispatch over titles4, the same scheme as the other groups; a title added in
     * populateGrid4 needs a matching branch here, or tapping it does nothing.
     */
    private void onGrid4ItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getResources().getString(R.string.app_tag3_s4).equals(titles4.get(position))) {
            //私有云
            openActivity(PrivateCloudActivity.class);
        }

        if (getResources().getString(R.string.app_tag6_s1).equals(titles4.get(position))) {
            //动态域名
            openActivity(DDNSActivity.class);
        }

        if (getResources().getString(R.string.activity_lab_si_title).equals(titles4.get(position))) {
            openActivity(LabSiActivity.class);
        }

        if (getResources().getString(R.string.activity_white_list_title).equals(titles4.get(position))) {
            openActivity(WhiteListActivity.class);
        }

        if (getResources().getString(R.string.app_tag6_s2).equals(titles4.get(position))) {
            //无线定时
            openActivity(WirelessSceneActivity.class);
        }
    }


    /**
     * Accepts only BaseActivity subclasses and starts them with no extras, using the host activity
     * as the intent's context; entries that need extras build their own intent instead.
     */
    private void openActivity(Class<? extends BaseActivity> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /*------------注册事件------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DeviceChangeEvent event) {
        // Posters set skipRefresh to stop this rebuild; otherwise every device change rebuilds all
        // four groups on the main thread, which the subscription mode guarantees for touching
        // views.
        if (!event.skipRefresh)
            refreshAll();
    }

}
