/*
 * Drives the two picker flows through the contact module's exterior entry points, with eleven
 * befriended peers of which only the first two already have messages. The card picker is asked for
 * picks; all eleven rows are tapped, and the test checks that the limit dialog shows and that ten
 * cards come back. The forward picker then gathers one target each from its chat list, from the
 * full contact picker and from the keyword search. Each picker is reached with nextForResult and
 * handed back with answer, and the callback lists are asserted only after that.
 */
package com.mivato.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.contact.ContactActivity;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.ExteriorManage;
import com.mivato.contact.R;
import com.mivato.contact.ui.activity.operation.ContactsOperationSearchActivity;
import com.mivato.contact.ui.activity.operation.ForwardActivity;
import com.mivato.contact.ui.activity.operation.ForwardContactsOperationActivity;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 6: the forward and share pickers hand their picks back, up to their limit. */
@RunWith(ContactJobs.Runner.class)
public class PickersTest extends ContactJobs {

    @Test
    public void cardPickerStopsAtItsLimitAndForwardGathersPicksFromChatsContactsAndSearch() throws Exception {
        // %02d pads the counter, so i = 7 gives the name Pal07 and pals.get(k) is always Pal(k+1).
        List<Peer> pals = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            pals.add(peer(String.format("86137000006%02d", i), String.format("Pal%02d", i)));
        }
        loginMe("8613700000600", "Me");
        for (Peer pal : pals) {
            befriend(pal);
        }
        // Only Pal01 and Pal02 get a message; each send waits until that peer's inserts list is
        // non-empty, so it has arrived before the next goes out.
        for (Peer pal : pals.subList(0, 2)) {
            IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createTextMsg(pal.me.id, "hi"), m -> { });
            until(() -> pal.inserts.isEmpty() ? null : true);
        }
        ContactActivity host = org.robolectric.Robolectric.buildActivity(ContactActivity.class).setup().get();

        List<UserBean> cards = new ArrayList<>();
        // The callback copies the picks into cards and returns Unit.INSTANCE, as the Kotlin
        // function type requires.
        ExteriorManage.INSTANCE.startSelectCard(host, new long[0], picked -> {
            cards.addAll(picked);
            return Unit.INSTANCE;
        });
        ForwardContactsOperationActivity cardPicker = nextForResult(host, ForwardContactsOperationActivity.class);
        RecyclerView contacts = cardPicker.findViewById(R.id.rv_select_group_chat_list);
        // The supplier yields null to keep waiting and true once all eleven friends are listed, so
        // no row is tapped before it is bound.
        until(() -> contacts.getAdapter().getItemCount() == 11 ? true : null);
        // Eleven taps against a limit of ten: the last one raises the limit dialog checked below
        // instead of adding a card.
        for (int i = 0; i < 11; i++) {
            click(item(contacts, i));
        }
        assertEquals("最多选择10个联系", until(() -> (TextView) dialogView(cardPicker, R.id.tv_text)).getText().toString());
        click(cardPicker.findViewById(R.id.tv_forward_submit));
        answer(host, cardPicker);
        assertEquals(10, cards.size());

        List<Pair<Long, MsgType>> targets = new ArrayList<>();
        // The message is addressed to Pal01, which is why the chat list and the contact picker
        // below each hold ten rows rather than eleven.
        ExteriorManage.INSTANCE.startForwardItTo(host, MsgBean.createTextMsg(pals.get(0).me.id, "hi"), picked -> {
            targets.addAll(picked);
            return Unit.INSTANCE;
        });
        ForwardActivity forward = nextForResult(host, ForwardActivity.class);
        RecyclerView chats = forward.findViewById(R.id.rv_forward_list);
        // Every friend has a chat; the message's own is left out.
        until(() -> chats.getAdapter().getItemCount() == 10 ? true : null);
        // Pal02 is picked from the chat list, Pal03 from the contact picker and Pal04 from search,
        // in that order.
        click(until(() -> row(chats, R.id.tv_contacts_name, "Pal02")));
        click(forward.findViewById(R.id.tv_forward_contact_select));
        ForwardContactsOperationActivity fromContacts = nextForResult(forward, ForwardContactsOperationActivity.class);
        RecyclerView all = fromContacts.findViewById(R.id.rv_select_group_chat_list);
        until(() -> all.getAdapter().getItemCount() == 10 ? true : null);
        click(until(() -> row(all, R.id.tv_contacts_name, "Pal03")));
        // Leaving with back still hands the Pal03 pick to the forward screen, as the final
        // assertion shows.
        fromContacts.onBackPressed();
        answer(forward, fromContacts);
        click(forward.findViewById(R.id.tv_forward_search));
        ContactsOperationSearchActivity search = nextForResult(forward, ContactsOperationSearchActivity.class);
        EditText keyword = search.findViewById(R.id.et_contacts_operation_search_search);
        keyword.setText("Pal04");
        // Firing IME_ACTION_SEARCH runs the search as the keyboard's search key would; the first
        // result row is then taken as Pal04.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        click(until(() -> item(search.findViewById(R.id.rv_contacts_operation_search_list), 0)));
        click(search.findViewById(R.id.tv_forward_submit));
        answer(forward, search);
        // The forward screen is answered last, after all three sub-pickers, so targets is read
        // only once every pick has been gathered.
        answer(host, forward);
        // The ids must come back in pick order, from the chat list, the contact picker and then
        // search.
        assertEquals(List.of(pals.get(1).me.id, pals.get(2).me.id, pals.get(3).me.id),
                targets.stream().map(p -> p.first).collect(Collectors.toList()));
    }

    /** The list's item at the position, scrolled into sight. */
    private static View item(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the list lay out and bind the row; a null
        // result tells until to keep polling.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
