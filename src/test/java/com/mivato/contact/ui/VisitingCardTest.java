/*
 * Walks the visiting card through its modes for the logged-in user: own card, friend, blacklisted
 * friend, received greeting and stranger. It also exercises each action the card offers, on a
 * small xhdpi screen. Gus is a friend with one sent message, Hal has sent a friend request with a
 * greeting, and Ivy has an avatar and no tie. The friend card is renamed by remark, starred and
 * unstarred, blacklisted and restored, reported, and shared into Gus's chat as a card message. The
 * friend is then deleted. The greeting card is replied to, and the stranger's avatar is previewed
 * and saved to the gallery. Most checks poll the screen with until, because the card fills in
 * asynchronously.
 */
package com.mivato.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.contact.ContactActivity;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.R;
import com.mivato.contact.ui.activity.FriendVisitingCardActivity;
import com.mivato.contact.ui.activity.PhotoPreviewActivity;
import com.mivato.contact.ui.activity.ReportActivity;
import com.mivato.contact.ui.activity.ReportSucceedActivity;
import com.mivato.contact.ui.activity.operation.ForwardActivity;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.activity.DialogInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job 3: the visiting card in its modes, and what it does, on the phone's screen. */
@RunWith(ContactJobs.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VisitingCardTest extends ContactJobs {

    @Test
    public void ownFriendBlacklistedGreetingAndStrangerCardsWithTheirActions() throws Exception {
        Peer gus = peer("8613700000301", "Gus");
        Peer hal = peer("8613700000302", "Hal");
        Peer ivy = peer("8613700000303", "Ivy");
        // The avatar gives the stranger card's head a picture to preview and save at the end.
        ivy.setAvatar();
        loginMe("8613700000304", "Me");
        befriend(gus);
        // Sending first gives Gus a chat, so the share list later has a row for it; the wait
        // ensures the message has arrived.
        IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createTextMsg(gus.me.id, "hello"), m -> { });
        until(() -> gus.inserts.isEmpty() ? null : true);
        // The request is made from Hal's side through Hal's binder, and its text appears later as
        // the greeting row "Hal:你好".
        hal.binder.getFriendManager().add(me.id, "你好", Source.ADD_PHONE.getCode());

        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        FriendVisitingCardActivity.Companion.startContact(host, me.id);
        FriendVisitingCardActivity own = started(FriendVisitingCardActivity.class);
        until(() -> text(own, R.id.tv_friend_facility_title).equals("我的设备") ? true : null);
        // On the own card the container is fully opaque and the more button is hidden.
        assertEquals(1f, own.findViewById(R.id.rv_friend_visiting_card_container).getAlpha(), 0f);
        assertFalse(own.findViewById(R.id.iv_status_visiting_card_more).isShown());

        FriendVisitingCardActivity.Companion.startContact(host, gus.me.id);
        FriendVisitingCardActivity card = started(FriendVisitingCardActivity.class);
        // The friend mode is reached once the operate button shows the send-message label.
        until(() -> text(card, R.id.btn_friend_visiting_card_operate).equals("发消息") ? true : null);
        // Tapping the title opens the remark input; once it is answered, the title must start with
        // the new remark.
        click(card.findViewById(R.id.tv_friend_visiting_card_title));
        DialogInputActivity remark = nextForResult(card, DialogInputActivity.class);
        ((EditText) remark.findViewById(R.id.ed_impost)).setText("Gustav");
        click(remark.findViewById(R.id.tv_open));
        answer(card, remark);
        until(() -> text(card, R.id.tv_friend_visiting_card_title).startsWith("Gustav") ? true : null);

        // Starring toggles, so the same row is tapped twice: the first tap stars and shows the
        // title star, the second unstars.
        menu(card, R.id.tv_visiting_carr_operation_star);
        toast("已星标");
        until(() -> card.findViewById(R.id.tv_friend_visiting_card_title_star).isShown() ? true : null);
        menu(card, R.id.tv_visiting_carr_operation_star);
        toast("已取消星标");

        // Blacklisting asks for confirmation, then shows the remind strip, whose own tap and a
        // second confirmation undo it.
        menu(card, R.id.tv_visiting_carr_operation_blacklist);
        confirm(card);
        toast("已移入黑名单");
        TextView remind = card.findViewById(R.id.tv_friend_visiting_card_remind);
        until(() -> remind.isShown() ? true : null);
        phone.Screen.tap(remind, "移出黑名单");
        confirm(card);
        toast("已移出黑名单");
        until(() -> remind.isShown() ? null : true);

        menu(card, R.id.tv_visiting_carr_operation_report);
        ReportActivity report = started(ReportActivity.class);
        // Submitting must finish the report screen and open the success screen.
        click(report.findViewById(R.id.tv_report_submit));
        until(() -> report.isFinishing() ? true : null);
        started(ReportSucceedActivity.class);

        menu(card, R.id.tv_visiting_carr_operation_share);
        ForwardActivity share = nextForResult(card, ForwardActivity.class);
        RecyclerView chats = share.findViewById(R.id.rv_forward_list);
        // Gus's chat is the first row, so the card message is expected among Gus's inserts, sent
        // from the logged-in user.
        click(until(() -> chats.getLayoutManager().findViewByPosition(0)));
        click(share.findViewById(R.id.tv_forward_submit));
        answer(card, share);
        MsgBean vcard = until(() -> gus.inserts.stream()
                .filter(m -> m.getContentType() == MsgContentType.V_CARD).findFirst().orElse(null));
        assertEquals(me.id, vcard.getFromId());

        // Deleting needs confirmation; afterwards Gus is no longer a friend and the app's main
        // activity is started by class name.
        menu(card, R.id.tv_visiting_carr_operation_delete);
        confirm(card);
        toast("操作成功");
        assertFalse(IMSdk.SINGLETON.getFriendManager().isFriend(gus.me.id));
        assertEquals("com.mivato.wutong.MainActivity", until(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());

        // The add-request mode shows the accept label and the greeting list in place of the friend
        // content.
        FriendVisitingCardActivity.Companion.startAddRequestReceiver(host, hal.me.id);
        FriendVisitingCardActivity greeting = started(FriendVisitingCardActivity.class);
        until(() -> text(greeting, R.id.btn_friend_visiting_card_operate).equals("通过") ? true : null);
        assertEquals("打招呼消息", text(greeting, R.id.tv_friend_facility_title));
        RecyclerView greetings = greeting.findViewById(R.id.rv_friend_visiting_card_greetings_list);
        assertEquals("Hal:你好", ((TextView) greetings.getLayoutManager().findViewByPosition(0)).getText().toString());
        click(greeting.findViewById(R.id.tv_friend_visiting_card_greetings_reply));
        DialogInputActivity reply = nextForResult(greeting, DialogInputActivity.class);
        ((EditText) reply.findViewById(R.id.ed_impost)).setText("你好Hal");
        click(reply.findViewById(R.id.tv_open));
        answer(greeting, reply);
        toast("回复成功");
        // A greeting's removal names only the message, which the card must not take for a user id.
        String greetId = IMSdk.SINGLETON.getFriendManager().getGreetMsgList(hal.me.id).get(0).getUid();
        // Every registered listener gets the removal, the card among them.
        IMSdk.SINGLETON.getFriendManager().getOnFriendListeners().forEach(l -> l.onGreetMsgDelete(greetId));

        // A user with no tie opens in stranger mode, which has its own container and title.
        FriendVisitingCardActivity.Companion.startCard(host, ivy.me.id);
        FriendVisitingCardActivity stranger = started(FriendVisitingCardActivity.class);
        until(() -> stranger.findViewById(R.id.ll_stranger_visiting_card_container).isShown() ? true : null);
        assertTrue(text(stranger, R.id.tv_stranger_visiting_card_title).startsWith("Ivy"));
        // The gallery is fetched just before saving, so its single row must come from this save.
        Gallery gallery = gallery();
        click(stranger.findViewById(R.id.iv_stranger_visiting_card_head));
        PhotoPreviewActivity preview = started(PhotoPreviewActivity.class);
        ImageView photo = preview.findViewById(R.id.pv_photo_preview);
        until(() -> photo.getDrawable());
        // Holding the photo must raise the save dialog without closing the preview.
        hold(photo);
        assertFalse(preview.isFinishing());
        click(until(() -> dialogView(preview, R.id.tv_dialog_save_picture)));
        toast("已保存到系统相册");
        assertEquals(1, gallery.rows.size());
        // The saved file must hold bytes, not just a gallery row.
        assertTrue(gallery.files.get(0).length() > 0);
    }

    /** Opens the card's "more" sheet and taps a row. */
    private static void menu(FriendVisitingCardActivity card, int row) throws Exception {
        // The sheet's rows are looked up as dialog views over the card, and polled until the sheet
        // is shown.
        click(card.findViewById(R.id.iv_status_visiting_card_more));
        click(until(() -> dialogView(card, row)));
    }

    /** Taps the confirm button of the dialog showing over the card. */
    private static void confirm(FriendVisitingCardActivity card) throws Exception {
        // The confirm button shares the id tv_open with the input dialog's button, but here it is
        // looked up among the card's dialogs.
        click(until(() -> dialogView(card, R.id.tv_open)));
    }

    private static String text(FriendVisitingCardActivity card, int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
