/*
 * Checks NavigatorManager's temporary IM address after init: a second setNavigatorBean replaces
 * the first, and the value saved last is read back even after its shared-preferences file has been
 * deleted.
 */
package com.mivato.imsdk.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.imsdk.IMSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigatorManagerTest {

    @Test
    public void aNewNavigatorReplacesTheOneAlreadyRead() {
        // The SDK must be initialised before getNavigatorManager is used.
        IMSdk.SINGLETON.init(RuntimeEnvironment.getApplication(), ClientType.CLIENT_ANDROID_WITHOUT_GCM, Language.CN, 1);
        NavigatorManager navigator = IMSdk.SINGLETON.getNavigatorManager();
        navigator.setNavigatorBean(bean("127.0.0.1:1001"));
        assertEquals("127.0.0.1:1001", navigator.getTmpAddress());
        navigator.setNavigatorBean(bean("127.0.0.1:1002"));
        assertEquals("127.0.0.1:1002", navigator.getTmpAddress());
    }

    @Test
    public void addressesAreReadBeforeTheFirstSaveReachesTheDisk() {
        IMSdk.SINGLETON.init(RuntimeEnvironment.getApplication(), ClientType.CLIENT_ANDROID_WITHOUT_GCM, Language.CN, 1);
        NavigatorManager navigator = IMSdk.SINGLETON.getNavigatorManager();
        navigator.setNavigatorBean(bean("127.0.0.1:1003"));
        // apply() writes the file later; until then only the saved values in memory exist.
        new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "shared_prefs/navigator_release.xml").delete();
        assertEquals("127.0.0.1:1003", navigator.getTmpAddress());
    }

    /**
     * Only address_tmp is filled, which is the one field these tests read back.
     */
    private static NavigatorBean bean(String im) {
        NavigatorBean b = new NavigatorBean();
        b.address_tmp = im;
        return b;
    }
}
