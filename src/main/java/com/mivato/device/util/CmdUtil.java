/*
 * Fetches a device's product command list and hands it to a Callback, either from a JSON file on
 * disk or from an RPC endpoint. The cache file is named by deviceId divided by 10,000,000, so
 * every device sharing that quotient shares one file. get reads an existing file on a background
 * thread and posts the result to the main thread. If the file is missing, get asks the server and
 * then writes the answer, using the same Gson format it reads back. cache only prefetches from the
 * server when the file is absent.
 */
package com.mivato.device.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mivato.device.bean.ProductCommandRPCBean;
import com.mivato.device.http.CmdApi;
import com.mivato.deviceext.bean.CmdBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.network.OkHttpHelper;
import com.mivato.network.call.ResponseTransformer;
import com.mivato.network.callback.Callback;
import com.mivato.pub.util.CacheUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CmdUtil {

    // 通过服务器拿数据
    private static void getByServer(long deviceId, Callback<List<CmdBean>> callback) {
        CmdApi cmdApi = OkHttpHelper.SINGLETON.getCaller(CmdApi.class);
        // The endpoint is the navigator's HTTP-to-RPC address with "splicingProductCommands"
        // appended, and deviceId is passed as the request parameter.
        cmdApi.getBaseCmd(IMSdk.SINGLETON.getNavigatorManager().getHttpToRPCAddress() + "splicingProductCommands", deviceId)
                .transform(new ResponseTransformer<ProductCommandRPCBean, List<CmdBean>>() {
                    @Override
                    public ArrayList<CmdBean> transform(ProductCommandRPCBean productCommandRPCBean) throws Exception {
                        // Unwraps the RPC response so callers receive only its products list.
                        return productCommandRPCBean.products;
                    }
                })
                .enqueue(callback);
    }

    // 写入本地文件
    private static void writeFile(long deviceId, List<CmdBean> list) {
        // Integer division keeps the leading digits, so deviceId 123_456_789_012 gives 12_345 as
        // the file name.
        long bigDeviceId = deviceId / 10_000_000;
        // 覆盖写吧
        File file = new File(CacheUtil.CMD_PATH + File.separator + bigDeviceId);
        // Creates the cache directory first so that opening the file for writing can succeed.
        file.getParentFile().mkdirs();
        try {
            // Returns false when the file already exists, and FileWriter truncates it anyway, so
            // earlier content is overwritten.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            // Writes a JSON array, which get parses back with a TypeToken for List<CmdBean>.
            writer.write(new Gson().toJson(list));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the handle even when the write throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 缓存
    public static void cache(long deviceId) {
        // Must use the same division and path as writeFile so the existence check sees the file it
        // writes.
        long bigDeviceId = deviceId / 10_000_000;
        File file = new File(CacheUtil.CMD_PATH + File.separator + bigDeviceId);
        // 存在就不
        if (file.exists()) {
            return;
        }
        // A failure is dropped, so a later get simply falls back to the server.
        getByServer(deviceId, new Callback<List<CmdBean>>() {
            @Override
            public void onSuccess(List<CmdBean> cmdBeans) {
                writeFile(deviceId, cmdBeans);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    // 获取产品命令
    public static void get(long deviceId, Callback<List<CmdBean>> callback) {
        long bigDeviceId = deviceId / 10_000_000;
        File file = new File(CacheUtil.CMD_PATH + File.separator + bigDeviceId);
        // 有文件读取文件 没有文件网络获取
        if (file.exists()) {
            // Disk reading and JSON parsing run on a separate thread, and results are posted back
            // through the main Looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileReader fileReader = null;
                    try {
                        fileReader = new FileReader(file);
                        // The anonymous TypeToken subclass keeps the generic List<CmdBean> type so
                        // Gson builds CmdBean elements.
                        List<CmdBean> cmdBeanList = new Gson().fromJson(fileReader, new TypeToken<List<CmdBean>>() {
                        }.getType());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(cmdBeanList);
                            }
                        });

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        // A malformed file is reported to the callback as a failure, again on the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e);
                            }
                        });
                    } finally {
                        if (fileReader != null) {
                            try {
                                fileReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        } else {
            getByServer(deviceId, new Callback<List<CmdBean>>() {
                @Override
                public void onSuccess(List<CmdBean> cmdBeans) {
                    // The caller gets the data before the file is written, so it does not wait on
                    // disk I/O.
                    callback.onSuccess(cmdBeans);
                    // 顺便缓存起来
                    writeFile(deviceId, cmdBeans);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        }
    }
}
