/*
 * Checks that a bound device behaves as an IM contact: it becomes a friend, the server reports it
 * with user type 2, a command message reaches it, and creating a group with it sends it a request.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;

import com.brilerix.ticommon.timessage.TiRequest;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.function.Predicate;

@RunWith(DeviceTestBase.Runner.class)
public class DeviceAsUserTest extends DeviceTestBase {

    @Test
    public void boundDeviceIsAContactOfType2WhoGetsItsCommandsAndCanJoinAGroup() throws Exception {
        bindDevice();
        until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(device.id) ? true : null);
        Got<UserBean> user = new Got<>();
        IMSdk.SINGLETON.getUserManager().getUserFromServer(device.id, user);
        assertEquals(2, user.await().userType);

        IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createBaseCmdMsg(device.id, "play", null, "播放"), m -> { });
        // Matches a request with method 2 whose header 11 is 10 among everything the device has
        // received.
        received(r -> r.getMethod() == 2 && r.getHeader((byte) 11, 0) == 10);

        Got<Object> created = new Got<>();
        IMSdk.SINGLETON.getGroupChatManager().create(Collections.singletonList(device.id), created);
        created.await();
        received(r -> r.getMethod() == 9);
    }

    /**
     * Polls the device's received list, which keeps earlier requests, until one matches.
     */
    private void received(Predicate<TiRequest> what) throws Exception {
        until(() -> device.received.stream().filter(what).findFirst().orElse(null));
    }
}
