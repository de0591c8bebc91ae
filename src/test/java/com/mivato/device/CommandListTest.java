/*
 * Checks that chat commands for a device are fetched once from the product, saved to a cache file,
 * and then read back from that file. The helper adapts the route manager's network callback to the
 * base class's Got and reduces the list to command names.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivato.deviceext.DeviceRouteManager;
import com.mivato.deviceext.bean.CmdBean;
import com.mivato.network.callback.Callback;
import com.mivato.pub.util.CacheUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestBase.Runner.class)
public class CommandListTest extends DeviceTestBase {

    @Test
    public void chatCommandsComeFromTheProductOnceThenFromTheCache() throws Exception {
        File cache = new File(CacheUtil.CMD_PATH, String.valueOf(device.id / 10_000_000));
        // Without the file, the first lookup must reach the product.
        cache.delete();
        assertEquals("[播放, 暂停]", names(device.id).toString());
        assertTrue(cache.exists());

        Files.write(cache.toPath(), "[{\"commandName\":\"缓存\"}]".getBytes(StandardCharsets.UTF_8));
        // The id + 1 maps to the same file, e.g. 250000003 and 250000004 both divide to 25, so
        // only the rewritten file can yield this name.
        assertEquals("[缓存]", names(device.id + 1).toString());
    }

    private static List<String> names(long deviceId) throws Exception {
        Got<List<CmdBean>> got = new Got<>();
        DeviceRouteManager.INSTANCE.getCmdList(deviceId, new Callback<List<CmdBean>>() {
            @Override
            public void onSuccess(List<CmdBean> list) {
                got.onSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                got.onFailure(e);
            }
        });
        return got.await().stream().map(CmdBean::getName).collect(java.util.stream.Collectors.toList());
    }
}
