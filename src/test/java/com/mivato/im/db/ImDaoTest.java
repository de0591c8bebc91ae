/*
 * Robolectric tests of the user, friend and group member DAOs that DatabaseManager hands out, on
 * SQLite. setUp initialises the manager with a DatabaseHelper listing the three bean classes,
 * whose create and upgrade hooks do nothing, so the tables come from those beans. The tests check
 * insert and update counts, lookups by generated id and by group and user, refusal of duplicate
 * keys, and joins that fill friend and member fields on UserBean.
 */
package com.mivato.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mivato.db.DatabaseHelper;
import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.GroupChatMemberLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The per-user tables through DatabaseManager's DAO proxies, on SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImDaoTest {
    /**
     * JUnit makes a new test instance for each method, so every test gets its own manager.
     */
    private final DatabaseManager mDatabaseManager = new DatabaseManager();

    @Before
    public void setUp() {
        // Database "1" at version 1, with tables for the three listed beans.
        mDatabaseManager.init(new DatabaseHelper(RuntimeEnvironment.getApplication(), "1", 1,
                UserBean.class, FriendBean.class, GroupChatMemberBean.class) {
            @Override
            public void create(SQLiteDatabase db) {
            }

            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    @Test
    public void memberInsertSelectUpdate() {
        IGroupChatMemberDao dao = mDatabaseManager.getDao(IGroupChatMemberDao.class);
        // The constructor's values are group 7, user 42, nickname, level and join time 1000, as
        // the later select(7, 42) and getJoinTime show. insert returns 1 row.
        assertEquals(1, dao.insert(new GroupChatMemberBean(7, 42, "nick", GroupChatMemberLevel.MEMBER, 1000)));

        // The member row has its own generated id, 1 for the first insert, separate from the group
        // and user ids.
        GroupChatMemberBean byId = dao.selectById(1L);
        assertEquals(42, byId.getUserId());
        assertEquals(GroupChatMemberLevel.MEMBER, byId.getLevel());

        byId.setLevel(GroupChatMemberLevel.OWNER);
        byId.setNicknameInGroupChat("it's me");
        // update returns 1 row. The nickname with an apostrophe must come back unchanged.
        assertEquals(1, dao.update(byId));
        GroupChatMemberBean selected = dao.select(7, 42);
        assertEquals(GroupChatMemberLevel.OWNER, selected.getLevel());
        assertEquals("it's me", selected.getNicknameInGroupChat());
        // The join time, which update did not touch, is still 1000.
        assertEquals(1000, selected.getJoinTime());
        // An absent group and user pair gives null rather than an exception.
        assertNull(dao.select(7, 43));
    }

    @Test
    public void keysAndUniqueColumnsRefuseDuplicates() {
        IFriendDao friendDao = mDatabaseManager.getDao(IFriendDao.class);
        // The friend row is keyed by user 5. A second insert with that key returns 0 instead of
        // throwing, and updateById then changes the favourite flag from 0 to 1.
        assertEquals(1, friendDao.insert(new FriendBean(5, 0)));
        assertEquals(0, friendDao.insert(new FriendBean(5, 1)));
        assertEquals(1, friendDao.updateById(new FriendBean(5, 1)));
        assertEquals(1, friendDao.selectById(5L).isFavorite);

        // One row per user and group; the same user may be in another group.
        IGroupChatMemberDao memberDao = mDatabaseManager.getDao(IGroupChatMemberDao.class);
        // Group 7 and user 5 form a unique pair. A repeat in the same group returns 0 even with
        // another level, while group 8 takes the same user.
        assertEquals(1, memberDao.insert(new GroupChatMemberBean(7, 5, null, GroupChatMemberLevel.MEMBER, 0)));
        assertEquals(0, memberDao.insert(new GroupChatMemberBean(7, 5, null, GroupChatMemberLevel.OWNER, 0)));
        assertEquals(1, memberDao.insert(new GroupChatMemberBean(8, 5, null, GroupChatMemberLevel.OWNER, 0)));
    }

    @Test
    public void joinsReadFriendAndMemberColumns() {
        UserBean user = new UserBean();
        user.id = 5;
        user.userName = "Ann";
        mDatabaseManager.getDao(IUserDao.class).insert(user);
        mDatabaseManager.getDao(IFriendDao.class).insert(new FriendBean(5, 1));
        mDatabaseManager.getDao(IGroupChatMemberDao.class).insert(new GroupChatMemberBean(7, 5, "A", GroupChatMemberLevel.MANAGER, 0));

        // The user select joins the friend table: isFriend is 1 because a friend row exists, and
        // isFavorite is copied from it.
        UserBean friend = mDatabaseManager.getDao(IUserDao.class).select(5L);
        assertEquals(1, friend.isFriend);
        assertEquals(1, friend.isFavorite);
        // Members of group 7 come back as UserBean rows carrying the member's group nickname and
        // level.
        List<UserBean> members = mDatabaseManager.getDao(IGroupChatMemberDao.class).selectListWithUser(7);
        assertEquals(1, members.size());
        assertEquals("A", members.get(0).getNicknameInGroupChat());
        assertEquals(GroupChatMemberLevel.MANAGER, members.get(0).getLevel());
    }
}
