/*
 * Hosts two tabs for one group's commands, a common-use tab and an all-commands tab, each backed
 * by a fragment that this activity fills with data. Loading runs in a fixed order: initData asks
 * the presenter for the common list, and either of its callbacks then requests the full command
 * map. That map's success handler marks which commands are common, groups them, and pushes the
 * results to both fragments on the main thread. Returning from any started activity reloads
 * everything after saving which groups of the all tab were expanded. Marking a command toggles it
 * in a per-group JSON cache file under CacheUtil.CMD_PATH.
 */
package com.mivato.conversation.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack
import com.mivato.conversation.R
import com.mivato.conversation.bean.GroupAllCmdFirstBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneCmdType
import com.mivato.conversation.contract.IGroupCmdManageContract
import com.mivato.conversation.presenter.GroupCmdManagerPresenter
import com.mivato.conversation.util.GroupCmdManager
import com.mivato.conversation.view.fragment.CommandAllFragment
import com.mivato.conversation.view.fragment.CommandCommonUseFragment
import com.mivato.conversationext.bean.GrpSceneBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.TitleBar
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 命令管理界面
 */
class GroupCmdManageActivity : WTActivity<IGroupCmdManageContract.IView, GroupCmdManagerPresenter>(), IGroupCmdManageContract.IView {

    companion object {
        /**
         * Opens the screen without expecting a result; the group id travels in the "GROUP_ID"
         * extra read by initView.
         */
        fun start(context: Context, groupId: Long) {
            val intent = Intent(context, GroupCmdManageActivity::class.java)
            intent.putExtra("GROUP_ID", groupId)
            context.startActivity(intent)
        }

        /**
         * Opens the screen through ActivityResultUtil so the given callback receives the result
         * instead of an onActivityResult override.
         */
        fun start(
                context: Context,
                fragmentManager: FragmentManager,
                groupId: Long,
                onActivityResultCallBack: OnActivityResultCallBack
        ) {
            val intent = Intent(context, GroupCmdManageActivity::class.java)
            intent.putExtra("GROUP_ID", groupId)
            ActivityResultUtil.startActivityForResult(fragmentManager, intent, onActivityResultCallBack)
        }
    }
    private lateinit var titleBar: TitleBar
    private val commandAddRequestCode = 0x1
    private val commandEditRequestCode = 0x2
    /**
     * Stays -1 when the launching intent carries no "GROUP_ID" extra.
     */
    var groupId: Long = -1
    private val GROUP_ID = "GROUP_ID"
    private val mTitles = arrayOf("常用","全部")
    private lateinit var mTabLayout: SegmentTabLayout
    /**
     * Group key to commands map from the last successful load; the add button and the title icon
     * both count the current user's commands in mAllData[groupId].
     */
    private var mAllData: Map<Long, List<GrpSceneCmdExtend>> = emptyMap()
    /**
     * Expanded flag for each group of the all tab, captured by reLoadData before a reload and
     * handed back to CommandAllFragment.setNewData.
     */
    private var statusList: MutableList<Boolean> = mutableListOf()
    /**
     * Common commands as last returned by the presenter; processData compares against it to find
     * which loaded commands are common.
     */
    private var mCommonData : MutableList<GrpSceneCmdExtend> = mutableListOf()
    /**
     * Group headers built by processData for the all tab, rebuilt on every load.
     */
    val list = mutableListOf<GroupAllCmdFirstBean>()
    /**
     * Commands from the full map that match an entry of mCommonData, fed to the common-use tab.
     */
    val realCommon = mutableListOf<GrpSceneCmdExtend>()
    private val mFragments: ArrayList<Fragment> = ArrayList()

    override fun onDestroy() {
        super.onDestroy()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun initLayoutId(): Int = R.layout.activity_group_command_manage

    override fun initView() {
        titleBar = findViewById(R.id.tb_group_command_manage)
        groupId = intent.getLongExtra(GROUP_ID, -1)
        // Records groupId in the shared GroupCmdManager before the fragments are created.
        GroupCmdManager.SINGLETON.setmCurrentGroupId(groupId)
        for (title in mTitles) {
            // Even indexes hold CommandCommonUseFragment and odd ones CommandAllFragment; the
            // casts of mFragments[0] and mFragments[1] below rely on this layout.
            mFragments.add(CommandCommonUseFragment.newInstance(groupId))
            mFragments.add(CommandAllFragment.newInstance(groupId))
        }
        mTabLayout = findViewById(R.id.tl_group_command_manage)
        mTabLayout.setTabData(mTitles, this,
                R.id.fl_container, mFragments)
        currentFragment = mFragments[0]
    }

    private var currentFragment: Fragment? = null
    override fun setListener() {
        titleBar.ivRight.clickWithTrigger {
            // Adding is allowed while the logged-in user owns fewer than 10 commands in this
            // group: with 9 the add screen opens, with 10 a limit toast is shown. With no entry
            // for the group, the add screen always opens.
            if (mAllData[groupId] != null) {
                if (mAllData[groupId]?.filter { it.owner == IMSdk.SINGLETON.loginManager.loginInfoBean.id }?.size?:0 < 10){
                    val intent = Intent(this, GroupCmdAddActivity::class.java)
                    intent.putExtra(GROUP_ID, groupId)
                    startActivityForResult(intent, commandAddRequestCode)
                }else{
                    ToastUtil.show("数量已达上限")
                }
            } else {
                val intent = Intent(this, GroupCmdAddActivity::class.java)
                intent.putExtra(GROUP_ID, groupId)
                startActivityForResult(intent, commandAddRequestCode)
            }
        }
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                currentFragment = mFragments[position]

            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    override fun initData() {
        presenter?.getCommonList(groupId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reloads, whatever the request code or result code, including a cancelled
        // add.
        reLoadData()
    }

    override fun getCommonListDataSuccess(result: MutableList<GrpSceneCmdExtend>) {
        mCommonData.clear()
        mCommonData.addAll(result)
        // The common list is fetched first so processData can mark common commands when the full
        // map arrives.
        presenter?.getCommandListData(groupId, null)
    }

    override fun getCommonListDataFailure(msg: String) {
        // On failure mCommonData keeps its previous contents, and the full list is still loaded.
        presenter?.getCommandListData(groupId, null)
    }

    override fun getCommandListDataSuccess(data: Map<Long, List<GrpSceneCmdExtend>>) {
        mAllData = data
        Log.i("TAG", "getCommandListDataSuccess: ${data.keys}")
        processData(data)
        // View updates are posted to the main dispatcher. The add icon turns gray once the user
        // owns 10 or more commands, matching the limit enforced in setListener.
        GlobalScope.launch(Dispatchers.Main) {
            if (mAllData[groupId] != null) {
                if (mAllData[groupId]?.filter { it.owner == IMSdk.SINGLETON.loginManager.loginInfoBean.id }?.size?:0 < 10){
                    titleBar.ivRight.setImageResource(R.drawable.ic_panel_more_selected)
                }else{
                    titleBar.ivRight.setImageResource(R.drawable.ic_command_add_gray)
                }
            }else{
                titleBar.ivRight.setImageResource(R.drawable.ic_panel_more_selected)
            }
            (mFragments[1] as CommandAllFragment).setNewData(list, statusList)
            (mFragments[0] as CommandCommonUseFragment).setNewData(realCommon)
        }

    }

    override fun getCommandListDataFailure(msg: String) {

    }

    override fun markCommandOrNotFailed(msg: String) {

    }

    fun reLoadData() {
        statusList.clear()
        Log.i("TAG", "1: ${(mFragments[1] as CommandAllFragment).adapter.groupCount}")
        // Reads the expanded state of every group in the all tab before reloading, so a reload can
        // restore which groups were open.
        val groupCount = (mFragments[1] as CommandAllFragment).adapter.groupCount
        if (groupCount > 0) {
            for (i in 0 until (groupCount)) {
                Log.i("TAG", "2: ${(mFragments[1] as CommandAllFragment).adapter.isExpanded(i)}")
                statusList.add((mFragments[1] as CommandAllFragment).adapter.isExpanded(i))
            }
        }
        initData()
    }

    override fun markCommandOrNotSuccess(groupSceneBean: GrpSceneCmdExtend) {
        if (groupSceneBean.isCommon) {
            toastShort("已添加为常用")
        }
        (mFragments[1] as CommandAllFragment).updateNewData(groupSceneBean)
        (mFragments[0] as CommandCommonUseFragment).updateNewData(groupSceneBean)
        // Mirrors the toggle into the local common cache. When the cache is missing or unreadable,
        // it is recreated holding only this bean.
        getCommon(groupId, object : IMCallback<MutableList<GrpSceneCmdExtend>> {
            override fun onFailure(e: Exception?) {
                val temp = mutableListOf<GrpSceneCmdExtend>()
                temp.add(groupSceneBean)
                File(CacheUtil.CMD_PATH + File.separator + groupId + "_common").delete()
                writeFile(groupId, temp)
            }

            override fun onSuccess(data: MutableList<GrpSceneCmdExtend>?) {
                // Toggles membership in the cached common list. A bean whose id and deviceId are
                // already cached is removed, otherwise it is appended.
                if (hasResultBefore(groupSceneBean, data!!) != -1) {
                    // Both calls to hasResultBefore return the same index, because data is not
                    // changed between them.
                    data.removeAt(hasResultBefore(groupSceneBean, data))
                } else {
                    data.add(groupSceneBean)
                }
                // The file is deleted and then fully rewritten with the updated list.
                File(CacheUtil.CMD_PATH + File.separator + groupId + "_common").delete()
                writeFile(groupId, data)
            }
        })
    }

    fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend){
        if (NetworkStateHelper.SINGLETON.isAvailable) {
            presenter?.markCommandOrNot(groupSceneBean)
        } else {
            toastShort("网络异常，请稍后重试")
        }
        // The condition is true when exactly 60 common commands are held and this bean is not yet
        // common. The toast appears after the presenter call has already been made.
        if (!(mCommonData.size!=60) && !groupSceneBean.isCommon) {
            toastShort("常用命令已达上限")
        }

    }

    /**
     * Builds one header per non-empty group. The key equal to groupId becomes SCENE_CMD and every
     * other key becomes BASE_CMD, and the headers are sorted by key descending. For example, keys
     * 3 and 5 come out as 5, then 3.
     */
    private fun processData(data: Map<Long, List<GrpSceneCmdExtend>>){
        list.clear()
        realCommon.clear()
        for (item in data.entries){
            if (item.value.isNotEmpty()) {
                val bean = GroupAllCmdFirstBean()
                bean.id = item.key
                if (item.key != groupId) {
                    bean.type = SceneCmdType.BASE_CMD
                } else {
                    bean.type = SceneCmdType.SCENE_CMD
                }
                //用来确定哪些是常用
                for (cm in item.value) {
                    for (c in mCommonData) {
                        // Commands match on both id and deviceId. The break stops after the first
                        // hit, so each command is added to realCommon at most once and gets
                        // isCommon set.
                        if (c.id == cm.id && c.deviceId == cm.deviceId){
                            realCommon.add(cm)
                            cm.isCommon = true
                            break
                        }
                    }
                }
                bean.groupSceneBean = item.value as MutableList<GrpSceneCmdExtend>
                list.add(bean)
            }
        }
        if (list.size>1){
            list.sortByDescending { it.id }
        }
    }


    /**
     * 判断之前是否有
     */
    fun hasResultBefore(groupSceneBean: GrpSceneCmdExtend, list: List<GrpSceneBean>): Int {
        // Returns -1 when no entry has the same id and deviceId.
        return list.indexOfFirst {
            // Matches on the same id and deviceId pair that processData uses.
            groupSceneBean.id == it.id && groupSceneBean.deviceId == it.deviceId
        }
    }

    fun writeFile(groupId: Long, bean: MutableList<GrpSceneCmdExtend>) {
        val file = File(CacheUtil.CMD_PATH + File.separator + groupId + "_common")
        // Creates CMD_PATH if needed so the write below can open the file.
        file.parentFile.mkdirs()
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            // FileWriter replaces any existing content, and use closes the writer even when write
            // throws.
            FileWriter(file).use { fileWriter ->
                fileWriter.write(
                        Gson().toJson(
                                bean
                        )
                )
                fileWriter.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getCommon(groupId: Long, callback: IMCallback<MutableList<GrpSceneCmdExtend>>) {
        val file = File(CacheUtil.CMD_PATH + File.separator + groupId + "_common")
        if (file.exists()) {
            // The file is parsed on a new thread, and each callback is posted to the main looper,
            // so callers may touch views.
            Thread {
                try {
                    FileReader(file).use { fileReader ->
                        val temp = Gson().fromJson<MutableList<GrpSceneCmdExtend>>(
                                fileReader,
                                object : TypeToken<List<GrpSceneCmdExtend>>() {

                                }.type)
                        Handler(Looper.getMainLooper()).post {
                            // A null parse result is reported as a failure with the same "no data"
                            // message as a missing file.
                            if (temp != null) {
                                callback.onSuccess(temp)
                            } else {
                                callback.onFailure(Exception("no data"))
                            }
                        }
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    Handler(Looper.getMainLooper()).post {
                        callback.onFailure(e)
                    }
                }
            }.start()
        } else {
            // Without a cache file, onFailure runs at once on the calling thread rather than being
            // posted.
            callback.onFailure(Exception("no data"))
        }
    }
}
