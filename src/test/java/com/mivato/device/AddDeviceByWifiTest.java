/*
 * Covers the Wi-Fi side of adding a device: the network picker groups networks by band and returns
 * the pick to the password screen, the connection-type dialog does not return after a recreate,
 * and hotspot provisioning runs from the product list through the device's hotspot to its card.
 * Screens are reached with the base class's start, tap and next helpers. Waits poll with until,
 * where a null result means keep waiting.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.device.bean.NetWorkGuideBean;
import com.mivato.device.view.activity.AddDeviceActivity;
import com.mivato.device.view.activity.ConnDeviceActivity;
import com.mivato.device.view.activity.ConnGuideActivity;
import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.device.view.activity.SelectDeviceTypeActivity;
import com.mivato.device.view.activity.SelectWifiActivity;
import com.mivato.device.view.activity.SetQRCodeScanActivity;
import com.mivato.device.view.activity.SetWifiActivity;
import com.mivato.device.view.widget.DeviceCoonTypeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(DeviceTestBase.Runner.class)
public class AddDeviceByWifiTest extends DeviceTestBase {

    @Test
    public void wifiListGroupsTheBandsAndHandsThePickedNetworkBack() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Four scan results: two 2.4 GHz networks, one 5 GHz network and the device's own hotspot
        // on 2437 MHz, which the expected rows leave out.
        shadowOf(wifi).setScanResults(Arrays.asList(network("home", 2412), network("office-5g", 5180),
                network(device.hotspotSsid(), 2437), network("cafe", 2462)));
        SetWifiActivity setWifi = start(SetWifiActivity.class, new Intent()
                .putExtra("data", new NetWorkGuideBean()).putExtra("type", 0));
        tap(setWifi, "更换网络");
        SelectWifiActivity select = next(setWifi, SelectWifiActivity.class);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView list = select.findViewById(R.id.rcv_select_wifi);
        until(() -> list.getAdapter().getItemCount() > 0 ? true : null);
        List<String> rows = new ArrayList<>();
        // RecyclerView attaches its child rows only during layout, so the list is measured and
        // laid out at 720x2000 by hand before its children are read.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_select_wifi_ssid)).getText().toString());
        }
        // Rows come in band order, with a header row before each group and the networks inside a
        // group in scan order.
        assertEquals("[2.4GHz (可用于添加设备), home, cafe, 5GHz (不可用于添加设备), office-5g]", rows.toString());

        tap(select, "cafe");
        // The picker's result is delivered by hand: the intent the set-Wi-Fi screen started for a
        // result is paired with the result intent the picker set.
        shadowOf(setWifi).receiveResult(shadowOf(setWifi).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("cafe", ((TextView) setWifi.findViewById(R.id.et_set_ssid)).getText().toString());
    }

    /**
     * Builds a bare ScanResult whose BSSID ends in the frequency's last digit: 2412 and 2462 both
     * give ...:02, 5180 gives ...:00 and 2437 gives ...:07.
     */
    private static ScanResult network(String ssid, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "02:00:00:00:00:0" + (frequency % 10);
        r.frequency = frequency;
        return r;
    }

    @Test
    public void theConnectionChoiceClosesWhenTheSystemRecreatesTheScreen() throws Exception {
        // buildActivity(...).setup() keeps the controller at hand for recreate and for the
        // teardown at the end.
        ActivityController<SelectDeviceTypeActivity> select = Robolectric.buildActivity(SelectDeviceTypeActivity.class, new Intent()).setup();
        tap(select.get(), "智能音箱");
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // dialog opened by the tap must not come back among the restored fragments.
        select.recreate();
        idle();
        assertEquals(0, select.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceCoonTypeDialog).count());
        // The controller is taken through pause, stop and destroy so the screen does not stay
        // alive after the test.
        select.pause().stop().destroy();
    }

    @Test
    public void productGuideHomeWifiAndTheDeviceHotspotEndOnTheDevicesCard() throws Exception {
        device.listen("127.0.0");
        SelectDeviceTypeActivity select = start(SelectDeviceTypeActivity.class, new Intent());
        RecyclerView products = select.findViewById(R.id.rcv_device_type);
        // Waits for the product list to load before a product row is tapped.
        until(() -> products.getAdapter().getItemCount() > 0 ? true : null);
        tap(select, "智能音箱");
        tap(select, "热点配网");

        ConnGuideActivity guide = next(select, ConnGuideActivity.class);
        tap(guide, "指示灯已快闪");
        tap(guide, "下一步");

        SetWifiActivity setWifi = next(guide, SetWifiActivity.class);
        // The SSID field must already hold home without any typing.
        assertEquals("home", ((TextView) setWifi.findViewById(R.id.et_set_ssid)).getText().toString());
        ((TextView) setWifi.findViewById(R.id.et_set_pwd)).setText("home-pass");
        tap(setWifi, "下一步");

        ConnDeviceActivity conn = next(setWifi, ConnDeviceActivity.class);
        tap(conn, "去连接");
        // The intent started for a result by the tap is kept. The phone then joins the device's
        // hotspot, and only after that does the result come back, with no data.
        Intent picker = shadowOf(conn).getNextStartedActivityForResult().intent;
        joinWifi(device.hotspotSsid());
        shadowOf(conn).receiveResult(picker, FragmentActivity.RESULT_OK, null);

        AddDeviceActivity adding = next(conn, AddDeviceActivity.class);
        DeviceVisitingCardActivity card = next(adding, DeviceVisitingCardActivity.class);
        TextView state = card.findViewById(R.id.tv_device_visiting_card_state);
        // The online state must show before the app list is checked.
        until(() -> "在线".equals(state.getText().toString()) ? true : null);
        // The card first shows the copy kept on the phone, then the server's with the apps.
        RecyclerView apps = card.findViewById(R.id.rv_device_visiting_card_list);
        until(() -> apps.getAdapter().getItemCount() == 2 ? true : null);
        assertEquals("智能音箱", ((TextView) card.findViewById(R.id.tv_device_visiting_card_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_device_visiting_card_control_panel).getVisibility());
    }
}
