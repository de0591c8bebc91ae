/*
 * Drives the add-contact flow in one test. Two peers and the app's user log in over SMS. The app's
 * user searches a phone number, opens the card that comes up and sends a greeting. A request made
 * through a peer's own IM service is then accepted, used to open a chat and deleted. Every reply
 * arrives asynchronously, so each check waits through until, where a failed assertion only means
 * not yet.
 */
package com.mivato.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.mivato.contact.ContactJobs;
import com.mivato.contact.R;
import com.mivato.contact.ui.activity.AddContactsActivity;
import com.mivato.contact.ui.activity.AllApplyActivity;
import com.mivato.contact.ui.activity.ContactsSearchActivity;
import com.mivato.contact.ui.activity.FriendVisitingCardActivity;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.activity.DialogInputActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: find a user by phone and ask them; answer, message and delete friend requests. */
@RunWith(ContactJobs.Runner.class)
public class AddContactTest extends ContactJobs {

    @Test
    public void searchByPhoneAsksWithAGreetingAndRequestsAreAcceptedAndDeleted() throws Exception {
        // Peers come first; loginMe must run last so the SDK singleton keeps the app user's login
        // rather than a peer's.
        Peer eve = peer("8613700000201", "Eve");
        Peer finn = peer("8613700000202", "Finn");
        loginMe("8613700000203", "Me");

        ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class).setup().get();
        EditText phone = search.findViewById(R.id.et_contacts_search_import);
        // No user in this test logged in with this number, so the search should answer with a
        // dialog instead of a card; its title is read through the dialog fragment.
        phone.setText("13799999999");
        click(search.findViewById(R.id.tv_contacts_search_submit));
        assertEquals("用户不存在", until(() -> dialogTitle(search)));
        // The national part of the number eve logged in with, which carried the 86 prefix; the
        // card must still open for her id.
        phone.setText("13700000201");
        click(search.findViewById(R.id.tv_contacts_search_submit));
        // next asserts on the started intent, so inside until an assertion failure just means the
        // search reply has not come back yet.
        FriendVisitingCardActivity card = until(() -> next(search, FriendVisitingCardActivity.class));
        assertEquals(eve.me.id, card.getUserId());

        View add = card.findViewById(R.id.btn_stranger_visiting_card_operate);
        // Waits until the add button is shown before tapping it.
        until(() -> add.isShown() ? true : null);
        click(add);
        DialogInputActivity greeting = nextForResult(card, DialogInputActivity.class);
        // The greeting field comes prefilled from the name given to loginMe, here Me.
        assertEquals("我是Me", ((TextView) greeting.findViewById(R.id.ed_impost)).getText().toString());
        click(greeting.findViewById(R.id.tv_open));
        // answer returns the finished input screen's result to the card; the card then sends the
        // request, which the toast and eve's recorded request confirm.
        answer(card, greeting);
        toast("已发送");
        // requestFrom gives the latest request from the app user's id that eve's friend listener
        // recorded, so its message must be the greeting.
        assertEquals("我是Me", until(() -> eve.requestFrom(me.id)).getAdditionalMsg());

        // finn asks through his own binder with no callback, so the request only shows up once the
        // app's list loads it.
        finn.binder.getFriendManager().add(me.id, "我是Finn", Source.ADD_PHONE.getCode());
        AddContactsActivity unread = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        RecyclerView unreadList = unread.findViewById(R.id.rv_add_container_apply_list);
        View request = until(() -> row(unreadList, R.id.tv_item_applicant_name, "Finn"));
        // Confirming the unread request must make finn a friend in the SDK before the success
        // toast is checked.
        click(request.findViewById(R.id.tv_item_applicant_confirm));
        until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(finn.me.id) ? true : null);
        toast("添加成功");

        AllApplyActivity all = Robolectric.buildActivity(AllApplyActivity.class).setup().get();
        RecyclerView allList = all.findViewById(R.id.rv_all_apply_list);
        View accepted = until(() -> row(allList, R.id.tv_item_applicant_name, "Finn"));
        // The accepted request's send button opens the chat; chatOpened drains the started intents
        // and returns the last chat's toId.
        click(accepted.findViewById(R.id.tv_item_applicant_send));
        assertEquals(finn.me.id, chatOpened());
        hold(accepted);
        // chatOpened has just emptied the queue, so any activity started by the hold would show
        // here; only a popup is expected.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_action_delete));
        // Deleting empties the adapter, and the SDK's request list is then fetched to confirm it
        // is empty as well.
        assertTrue(((BaseQuickAdapter<?, ?>) allList.getAdapter()).getData().isEmpty());
        Got<List<FriendRequestBean>> left = new Got<>();
        IMSdk.SINGLETON.getFriendManager().getRequestList(left);
        assertTrue(left.await().isEmpty());
    }
}
