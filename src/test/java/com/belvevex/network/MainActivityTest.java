/*
 * Starts MainActivity under Robolectric and checks which tiles its four grids show for the static
 * flags in MeshApplication, DeviceCapability and FunctionSupport.supported. Tapping a tile must
 * open exactly one screen, whose title bar repeats the tile's text. The grids rebuild on resume
 * and on a DeviceChangeEvent unless skipRefresh is set. reset destroys every started screen and
 * restores the static state, since it outlives each test.
 */
package com.belvevex.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.belvevex.network.activity.apps.LanSettingActivity;
import com.belvevex.network.activity.apps.LanSettingActivity1;
import com.belvevex.network.activity.apps.LanSettingActivity2;
import com.belvevex.network.application.MeshApplication;
import com.belvevex.network.event.DeviceChangeEvent;
import com.belvevex.network.function.FunctionSupport;
import com.belvevex.network.util.DeviceCapability;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Grid positions 0 to 3 used by tiles and open.
     */
    private static final int[] GRID = {R.id.fra_app_grid1, R.id.fra_app_grid2, R.id.fra_app_grid3, R.id.fra_app_grid4};
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void reset() {
        // Includes screens opened by tapping tiles, since open starts them through start.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // Static fields outlive the test instance and would change the next test's tiles.
        MeshApplication.kidsGuard = MeshApplication.visitorSupported = DeviceCapability.groupNetSupported = false;
        MeshApplication.account = MeshApplication.ownerAccount = null;
        FunctionSupport.supported.clear();
    }

    private Activity start(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    private static void allOn(boolean kidsGuard) {
        MeshApplication.kidsGuard = kidsGuard;
        MeshApplication.visitorSupported = DeviceCapability.groupNetSupported = true;
        MeshApplication.account = MeshApplication.ownerAccount = "owner";
        FunctionSupport.supported.addAll(asList(120, 102, 123, 106, 176));
    }

    /** The titles of the tiles a grid shows, each tile checked to show an icon. */
    private static List<String> tiles(Activity a, int grid) {
        // Runs pending main-thread work so a grid rebuilt by an event or resume is laid out before
        // its children are read.
        ShadowLooper.idleMainLooper();
        GridView g = a.findViewById(GRID[grid]);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            assertNotNull(((ImageView) g.getChildAt(i).findViewById(R.id.item_icon_text_icon)).getDrawable());
            titles.add(((TextView) g.getChildAt(i).findViewById(R.id.item_icon_text_title)).getText().toString());
        }
        // Each adapter item must have a laid-out child, so the titles cover every tile.
        assertEquals(g.getAdapter().getCount(), titles.size());
        return titles;
    }

    /** Taps a tile and starts the one screen it asks for. */
    private Activity open(Activity a, int grid, int position) throws Exception {
        GridView g = a.findViewById(GRID[grid]);
        // Position doubles as the item id.
        g.performItemClick(g.getChildAt(position), position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Exactly one screen is started by the tap.
        assertNull(shadowOf(a).peekNextStartedActivity());
        // Starts the class named in the captured intent with that same intent, so its extras reach
        // the screen.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.view_title_text)).getText().toString();
    }

    @Test
    public void launcherShowsDefaultTilesAndOpensTheirScreens() throws Exception {
        Activity main = start(MainActivity.class, null);
        assertEquals(asList("Wi-Fi设置", "网络设置", "家长管理"), tiles(main, 0));
        assertEquals(asList("Wi-Fi信号增强", "网络体检", "AI QoS", "局域网设置", "智能设备", "VPN设置", "UPnP设置", "虚拟服务器"),
                tiles(main, 1));
        assertEquals(asList("固件升级", "LED控制", "系统重启", "时区时间"), tiles(main, 2));
        // With every flag off and no function ids, the fourth grid and the lab label stay hidden.
        assertEquals(View.GONE, main.findViewById(GRID[3]).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fra_app_labTv).getVisibility());
        assertEquals("Wi-Fi设置", title(open(main, 0, 0)));
    }

    @Test
    public void stateFiltersTilesAndGridsRebuildOnResumeAndDeviceChangeUnlessSkipped() {
        allOn(true);
        Activity main = start(MainActivity.class, null);
        // With every flag on, grid 0 shows 宾客模式 instead of 家长管理, and grid 1 drops four default
        // tiles and adds 分组网络.
        assertEquals(asList("Wi-Fi设置", "网络设置", "宾客模式"), tiles(main, 0));
        assertEquals(asList("Wi-Fi信号增强", "网络体检", "局域网设置", "分组网络", "智能设备"), tiles(main, 1));
        assertEquals(asList("固件升级", "LED控制", "系统重启", "分享", "时区时间"), tiles(main, 2));
        assertEquals(asList("私有云", "IP白名单", "Lab-SI", "无线定时"), tiles(main, 3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fra_app_labTv).getVisibility());

        MeshApplication.kidsGuard = MeshApplication.visitorSupported = DeviceCapability.groupNetSupported = false;
        MeshApplication.account = "guest";
        FunctionSupport.supported.remove(120);
        DeviceChangeEvent skip = new DeviceChangeEvent();
        skip.skipRefresh = true;
        EventBus.getDefault().post(skip);
        // The skipRefresh event leaves the tiles unchanged although the state has changed.
        assertEquals(asList("Wi-Fi设置", "网络设置", "宾客模式"), tiles(main, 0));
        EventBus.getDefault().post(new DeviceChangeEvent());
        // A plain event rebuilds the grids from the new state.
        assertEquals(asList("Wi-Fi设置", "网络设置", "家长管理"), tiles(main, 0));
        // Grid 2 goes from five tiles to four, dropping 分享.
        assertEquals(4, tiles(main, 2).size());
        assertEquals(asList("动态域名", "IP白名单", "无线定时"), tiles(main, 3));

        FunctionSupport.supported.clear();
        // Resuming rebuilds the grids too: with no function ids the fourth grid and the lab label
        // hide again.
        started.get(0).pause().resume();
        assertEquals(View.GONE, main.findViewById(GRID[3]).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fra_app_labTv).getVisibility());
    }

    @Test
    public void everyTileOpensItsTitledScreenAndLanPicksByFunctionIds() throws Exception {
        allOn(false);
        Activity main = start(MainActivity.class, null);
        for (int grid = 0; grid < 4; grid++) {
            List<String> titles = tiles(main, grid);
            // Each tile's screen title must match the tile text.
            for (int i = 0; i < titles.size(); i++) assertEquals(titles.get(i), title(open(main, grid, i)));
        }
        int lan = tiles(main, 1).indexOf("局域网设置");
        // Without 118 or 129 the LAN tile opens LanSettingActivity1.
        assertEquals(LanSettingActivity1.class, open(main, 1, lan).getClass());
        FunctionSupport.supported.add(118);
        assertEquals(LanSettingActivity.class, open(main, 1, lan).getClass());
        FunctionSupport.supported.add(129);
        // With both 118 and 129 present it opens LanSettingActivity2.
        assertEquals(LanSettingActivity2.class, open(main, 1, lan).getClass());
    }
}
