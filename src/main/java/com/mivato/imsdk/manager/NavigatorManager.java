/*
 * Keeps the server addresses and file URL prefixes from navigator data, persisting them in the
 * navigator_release SharedPreferences and caching one decoded copy in memory. setNavigatorBean
 * writes every field and clears the cache, and the next getNavigatorBean rebuilds the cache from
 * preferences. The URL helpers then join a prefix and a file uri with the platform separator.
 */
package com.mivato.imsdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.imsdk.IMSdk;

import java.io.File;
import java.util.Objects;

public class NavigatorManager {
    private static final String DOMAIN = "domain.example";
    private static final String CLIENT_TYPE = "android";
    /**
     * The cache is filled lazily by getNavigatorBean and cleared by setNavigatorBean, with no
     * synchronization.
     */
    private NavigatorBean mNavigatorBean;

    public NavigatorBean getNavigatorBean() {
        // Points at the XML file that backs the navigator_release preferences, next to the app's
        // files directory.
        File parentFile = IMSdk.SINGLETON.getContext().getFilesDir().getParentFile();
        Objects.requireNonNull(parentFile);
        String filePath = parentFile.getPath() + File.separator
                + "shared_prefs" + File.separator + "navigator_release.xml";

        File file = new File(filePath);
        SharedPreferences sharedPreferences = IMSdk.SINGLETON.getContext().getSharedPreferences("navigator_release", Context.MODE_PRIVATE);

        // 如果文件不存在且尚未保存数据则直接返回null
        if (!file.exists() && !sharedPreferences.contains("expire")) {
            return null;
        }

        // 如果对象已经实例化，直接返回缓存的mNavigatorBean
        if (mNavigatorBean != null) {
            return mNavigatorBean;
        }
        // 如果对象未实例化，则从SharedPreferences读取
        mNavigatorBean = new NavigatorBean();
        mNavigatorBean.address_reg = sharedPreferences.getString("regAddress", null);
        mNavigatorBean.address_tmp = sharedPreferences.getString("tmpAddress", null);
        mNavigatorBean.address_dts = sharedPreferences.getString("dtsAddress", null);
        mNavigatorBean.address_open_platfoem = sharedPreferences.getString("openPlatformAddress", null);
        mNavigatorBean.address_http_torpc = sharedPreferences.getString("httpToRPCAddress", null);
        mNavigatorBean.prefix_file = sharedPreferences.getString("filePrefix", null);
        mNavigatorBean.persist_file = sharedPreferences.getString("persistFilePrefix", null);
        // expire holds the absolute deadline written by setNavigatorBean, or 0 when absent. String
        // fields that were never saved come back null.
        mNavigatorBean.expire = sharedPreferences.getLong("expire", 0L);
        return mNavigatorBean;
    }

    public void setNavigatorBean(NavigatorBean navigatorBean) {
        SharedPreferences preferences = IMSdk.SINGLETON.getContext().getSharedPreferences("navigator_release", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regAddress", navigatorBean.address_reg);
        editor.putString("tmpAddress", navigatorBean.address_tmp);
        editor.putString("dtsAddress", navigatorBean.address_dts);
        editor.putString("openPlatformAddress", navigatorBean.address_open_platfoem);
        editor.putString("httpToRPCAddress", navigatorBean.address_http_torpc);
        editor.putString("filePrefix", navigatorBean.prefix_file);
        editor.putString("persistFilePrefix", navigatorBean.persist_file);
        // The bean's expire is a duration and is stored as an absolute time by adding now. For
        // example, 3600000 saved at time 1000 is stored as 3601000.
        editor.putLong("expire", System.currentTimeMillis() + navigatorBean.expire);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new values, so the next read sees them.
        editor.apply();
        // The next read takes the new addresses from the preferences.
        mNavigatorBean = null;
    }

    /**
     * This and the getters below need saved navigator data, since getNavigatorBean returns null
     * until navigator data has been saved.
     */
    public String getRegAddress() {
        return getNavigatorBean().address_reg;
    }

    public String getTmpAddress() {
        return getNavigatorBean().address_tmp;
    }

    public String getOpenPlatformAddress() {
        return getNavigatorBean().address_open_platfoem;
    }

    public String getHttpToRPCAddress() {
        return getNavigatorBean().address_http_torpc;
    }

    /**
     * Only this helper checks for a null fileDesc. It joins the persistent prefix with the uri:
     * prefix p and uri a/b give p/a/b where the separator is a slash.
     */
    public String getHeadImgUrl(FileDesc fileDesc) {
        if (fileDesc == null) {
            return null;
        }
        return getNavigatorBean().persist_file + File.separator + fileDesc.uri;
    }

    public String getImgUrl(FileDesc fileDesc) {
        // Image, voice, video and plain file URLs are all built the same way, from prefix_file.
        return getNavigatorBean().prefix_file + File.separator + fileDesc.uri;
    }

    public String getVoiceUrl(FileDesc fileDesc) {
        return getNavigatorBean().prefix_file + File.separator + fileDesc.uri;
    }

    public String getVideoUrl(FileDesc fileDesc) {
        return getNavigatorBean().prefix_file + File.separator + fileDesc.uri;
    }

    public String getFileUrl(String uri) {
        return getNavigatorBean().prefix_file + File.separator + uri;
    }

    public String getPersistFileUrl(String uri) {
        return getNavigatorBean().persist_file + File.separator + uri;
    }
}
