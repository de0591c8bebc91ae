package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.device.view.activity.AboutBrandActivity;
import com.mivato.device.view.activity.AboutDeviceActivity;
import com.mivato.device.view.activity.DeviceControlPanelDialog;
import com.mivato.device.view.activity.DeviceSetActivity;
import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.activity.DialogInputActivity;
import com.mivato.pub.view.activity.MiniProgramActivity;

import phone.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestBase.Runner.class)
public class DeviceCardTest extends DeviceTestBase {

    /**
     * Binds first so the card can reach the device, and returns only once the state text reads
     * online, so later taps act on a live card.
     */
    private DeviceVisitingCardActivity openCard() throws Exception {
        bindDevice();
        DeviceVisitingCardActivity card = start(DeviceVisitingCardActivity.class,
                new Intent().putExtra("deviceId", device.id));
        TextView state = card.findViewById(R.id.tv_device_visiting_card_state);
        until(() -> "在线".equals(state.getText().toString()) ? true : null);
        return card;
    }

    @Test
    public void cardShowsTheOnlineDeviceItsAppsAndControlPanelRemovesADeletableAppAndOpensTheChat() throws Exception {
        DeviceVisitingCardActivity card = openCard();
        RecyclerView apps = card.findViewById(R.id.rv_device_visiting_card_list);
        // The card first shows the copy kept on the phone, then the server's with the apps.
        until(() -> apps.getAdapter().getItemCount() == 2 ? true : null);
        tap(card, "控制面板");
        // The control panel opens as a fragment, so it is looked up in the fragment manager rather
        // than as a new activity.
        until(() -> card.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeviceControlPanelDialog).findFirst().orElse(null));

        tap(card, "编辑");
        View music = find(apps, "音乐");
        // Starts from the view find returned for the app name and looks two parents up for that
        // row's delete icon.
        View delete = ((View) music.getParent().getParent()).findViewById(R.id.iv_item_device_visiting_card_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        Screen.tap(delete);
        tap(card, "确定");
        until(() -> "删除成功".equals(lastToast()) ? true : null);
        until(() -> apps.getAdapter().getItemCount() == 1 ? true : null);
        Got<UserBean> user = new Got<>();
        IMSdk.SINGLETON.getUserManager().getUserFromServer(device.id, user);
        assertEquals(2, user.await().getAppBeanList().size());

        tap(card, "发消息");
        // A missing toId extra reads as 0 and fails the comparison.
        assertEquals(device.id, next(card, ChatActivity.class).getIntent().getLongExtra("toId", 0));
    }

    /**
     * Calls getUserFromServer with a new Got each time, so until() can poll it; a Got completes
     * only once.
     */
    private int favorite() throws Exception {
        Got<UserBean> u = new Got<>();
        IMSdk.SINGLETON.getUserManager().getUserFromServer(device.id, u);
        return u.await().isFavorite;
    }

    @Test
    public void settingsStarRenameFirmwareBrandAboutAndDelete() throws Exception {
        DeviceVisitingCardActivity card = openCard();
        Screen.tap(card.findViewById(R.id.iv_device_visiting_card_setting));
        DeviceSetActivity set = next(card, DeviceSetActivity.class);
        TextView name = set.findViewById(R.id.tv_device_type);
        until(() -> "智能音箱".equals(name.getText().toString()) ? true : null);

        Screen.tap(set.findViewById(R.id.cb_star));
        until(() -> favorite() == 1 ? true : null);
        Screen.tap(set.findViewById(R.id.cb_star));
        until(() -> favorite() == 0 && "已取消星标".equals(lastToast()) ? true : null);
        Got<UserBean> user = new Got<>();

        tap(set, "设备名称");
        // Robolectric records the intent started for a result without running it. The test
        // therefore starts the input screen from that intent itself and hands its result intent
        // back to the settings screen.
        Intent ask = shadowOf(set).getNextStartedActivityForResult().intent;
        DialogInputActivity input = start(DialogInputActivity.class, ask);
        ((TextView) input.findViewById(com.mivato.pub.R.id.ed_impost)).setText("客厅音箱");
        Screen.tap(input.findViewById(com.mivato.pub.R.id.tv_open));
        shadowOf(set).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        until(() -> "客厅音箱".equals(name.getText().toString()) ? true : null);

        tap(set, "固件升级");
        next(set, MiniProgramActivity.class);
        tap(set, "关于品牌");
        AboutBrandActivity brand = next(set, AboutBrandActivity.class);
        TextView brandName = brand.findViewById(R.id.tv_brand_name);
        until(() -> "梧桐智能".equals(brandName.getText().toString()) ? true : null);
        tap(set, "关于设备");
        AboutDeviceActivity about = next(set, AboutDeviceActivity.class);
        TextView sn = about.findViewById(R.id.tv_device_id);
        // The about screen shows the device id prefixed with SN.
        until(() -> ("SN" + device.id).equals(sn.getText().toString()) ? true : null);

        tap(set, "删除设备");
        tap(set, "确定");
        // The check is inverted: it returns true once the device is no longer a friend.
        until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(device.id) ? null : true);
        // The Got declared earlier is first used here, after the deletion, so its single
        // completion carries the post-delete record.
        IMSdk.SINGLETON.getUserManager().getUserFromServer(device.id, user);
        assertEquals(0, user.await().deviceOwner);
    }
}
