/*
 * Loads the country calling-code table on a new background thread. It uses the cached
 * countryCodeInfo.json when that file is non-empty, otherwise the app asset, and reports the
 * result through the callback. After a successful load it asks the navigator API, via
 * OkHttpHelper, for the table using the loaded codeVersion. Any response that converts cleanly is
 * stored as the new cache file. The refreshed file is only read by a later call, so the current
 * caller gets the locally loaded copy, and refresh failures produce no callback.
 */
package com.mivato.login.model;

import android.content.Context;

import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.contract.ILoginOrRegisterContract;
import com.mivato.network.OkHttpHelper;
import com.mivato.network.callback.Callback;
import com.mivato.pub.callback.WTCallback;
import com.mivato.pub.http.INavigatorApi;
import com.mivato.pub.util.CacheUtil;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoginOrRegisterModel implements ILoginOrRegisterContract.IModel {
    @Override
    public void getCountryCodeInfo(final Context context, final WTCallback<CountryCodeInfoBean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountryCodeInfoBean countryCodeInfoBean = null;
                InputStream in = null;
                // Final because the download callback below writes to this same path.
                final File countryCodeInfoJsonFile = new File(CacheUtil.FILE_PATH + File.separator + "countryCodeInfo.json");
                try {
                    if (countryCodeInfoJsonFile.exists() && countryCodeInfoJsonFile.length() > 0) { // 地区国际电话区号国家文件存在，且不为空文件
                        in = new FileInputStream(countryCodeInfoJsonFile);
                    } else {
                        in = context.getAssets().open("countryCodeInfo.json");
                    }
                    // The buffer is sized by available() and filled with a single read call.
                    byte[] contentByte = new byte[in.available()];
                    in.read(contentByte);
                    countryCodeInfoBean = TiObjectConverter.getObject(CountryCodeInfoBean.class, contentByte);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (countryCodeInfoBean == null) {
                    // An unreadable cache file is removed so the next call falls back to the asset.
                    countryCodeInfoJsonFile.delete();
                    // Returning here skips the network refresh, so no download is attempted
                    // without a loaded codeVersion.
                    callback.onFailure(new Exception());
                    return;
                }

                // Success is reported before the refresh is queued, so the download never changes
                // what this caller receives.
                callback.onSuccess(countryCodeInfoBean);

                // 从服务器获取地区国际电话区号国家信息文件
                OkHttpHelper.SINGLETON
                        .getCaller(INavigatorApi.class)
                        .getCountryCode(countryCodeInfoBean.codeVersion)
                        .enqueue(new Callback<byte[]>() {
                            @Override
                            public void onSuccess(byte[] bytes) {
                                // An empty or missing body leaves the existing cache untouched.
                                if (bytes == null || bytes.length == 0) {
                                    return;
                                }
                                CountryCodeInfoBean newBean = null;
                                try {
                                    newBean = TiObjectConverter.getObject(CountryCodeInfoBean.class, bytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Bytes that do not convert to a bean are never written, so this
                                // path only stores content that TiObjectConverter accepted.
                                if (newBean == null) {
                                    return;
                                }

                                // The temporary file sits beside the target with a .tmp suffix,
                                // such as countryCodeInfo.json.tmp, so the rename stays within one
                                // directory.
                                File tempFile = new File(countryCodeInfoJsonFile.getPath() + ".tmp");
                                boolean written = false;
                                FileOutputStream out = null;
                                try {
                                    // Creates the cache directory on first download.
                                    // The data is written to a temporary file that then replaces
                                    // the old content in one rename.
                                    countryCodeInfoJsonFile.getParentFile().mkdirs();
                                    tempFile.createNewFile();
                                    out = new FileOutputStream(tempFile);
                                    out.write(bytes);
                                    out.flush();
                                    // Set only after both write and flush finish; a failed close
                                    // below clears it again.
                                    written = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException e) {
                                            // A failed close is treated as an incomplete write, so
                                            // the temporary file is not promoted.
                                            written = false;
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The cache is replaced only when writing succeeded and renameTo
                                // returned true; otherwise the temporary file is deleted and the
                                // old cache stays as it was.
                                if (!written || !tempFile.renameTo(countryCodeInfoJsonFile)) {
                                    tempFile.delete();
                                }
                            }

                            // Download failures are ignored, and the table already loaded stays in
                            // use.
                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
            }
        }).start();
    }
}
