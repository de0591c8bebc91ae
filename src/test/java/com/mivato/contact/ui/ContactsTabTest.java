/*
 * Checks the contacts tab in two tests. The first sets up two friends, one of them starred, and a
 * third peer who only sends a request. It then expects a request badge, starred friends ahead of
 * the lettered ones, a letter bubble while the index bar is touched, and a row that opens the
 * friend's card. The second expects a friend's uploaded avatar to load into the row. Rows are read
 * by adapter position through the layout manager, so they must be laid out on screen.
 */
package com.mivato.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.contact.ContactActivity;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.R;
import com.mivato.contact.ui.activity.FriendVisitingCardActivity;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.IMSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 1: the contacts tab. */
@RunWith(ContactJobs.Runner.class)
public class ContactsTabTest extends ContactJobs {

    @Test
    public void lettersWithStarredFirstTheIndexBarTheRequestBadgeAndARowOpensTheCard() throws Exception {
        Peer anna = peer("8613700000101", "Anna");
        Peer bob = peer("8613700000102", "Bob");
        Peer dora = peer("8613700000103", "Dora");
        loginMe("8613700000104", "Me");
        befriend(anna);
        befriend(bob);
        Got<Object> starred = new Got<>();
        IMSdk.SINGLETON.getFriendManager().setCollect(bob.me.id, true, starred);
        starred.await();
        // dora stays a stranger who only asks, so she adds to the badge and not to the list.
        dora.binder.getFriendManager().add(me.id, "hi", Source.ADD_PHONE.getCode());

        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView list = host.findViewById(R.id.rv_contacts_list);
        // Item 0 holds both headers (new contacts, group chats); the contacts follow.
        TextView badge = until(() -> {
            // Item 0 is the header item; the badge view stays hidden until the pending request
            // count arrives.
            TextView b = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_header_contact_add);
            return b.getVisibility() == View.VISIBLE ? b : null;
        });
        assertEquals("1", badge.getText().toString());
        // Four items: the header, the starred group's Bob and the two lettered friends, so a
        // starred friend is listed twice.
        until(() -> list.getAdapter().getItemCount() == 4 ? true : null);
        // The starred group is headed by its string resource with a leading space, ordinary rows
        // by their initial letter.
        assertEquals(" " + host.getString(R.string.contacts_group_starred) + "|Bob", row(list, 1));
        assertEquals("A|Anna", row(list, 2));
        assertEquals("B|Bob", row(list, 3));

        View bar = host.findViewById(R.id.lt_contacts_letter_bar);
        TextView bubble = host.findViewById(R.id.tv_contacts_letter);
        // The middle of the third of 28 equal slots, which the bubble is expected to show as B;
        // with a 560 px bar this is y = 50.
        float letterB = bar.getHeight() * 2.5f / 28;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letterB, 0));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("B", bubble.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, letterB, 0));
        // Lifting the finger must hide the bubble again.
        assertEquals(View.GONE, bubble.getVisibility());

        // Position 2 is Anna's row, as asserted above, so the card must open for her id.
        click(list.getLayoutManager().findViewByPosition(2));
        FriendVisitingCardActivity card = next(host, FriendVisitingCardActivity.class);
        assertEquals(anna.me.id, card.getUserId());
    }

    @Test
    public void eachContactShowsItsAvatar() throws Exception {
        Peer eve = peer("8613700000105", "Eve");
        // Uploaded and set on her profile before the app user befriends her.
        eve.setAvatar();
        loginMe("8613700000106", "Me");
        befriend(eve);

        RecyclerView list = Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.rv_contacts_list);
        // Position 1 is the first contact row, right after the header item.
        ImageView head = until(() -> list.getLayoutManager().findViewByPosition(1)).findViewById(R.id.iv_contacts_head);
        // A drawable whose created-from resource id is -1 did not come from a resource, so a
        // placeholder image would fail here.
        until(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1 ? true : null);
    }

    /** A row's letter heading (when shown) and name. */
    private static String row(RecyclerView list, int position) {
        // findViewByPosition gives null for a row not laid out, which fails this helper with a
        // NullPointerException.
        View row = list.getLayoutManager().findViewByPosition(position);
        TextView letter = row.findViewById(R.id.tv_contacts_name_letter);
        TextView name = row.findViewById(R.id.tv_contacts_name);
        // A hidden heading gives an empty letter part, e.g. "|Bob", while a shown one gives
        // "A|Anna".
        return (letter.getVisibility() == View.VISIBLE ? letter.getText() : "") + "|" + name.getText();
    }
}
