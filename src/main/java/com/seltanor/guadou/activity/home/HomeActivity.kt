/*
 * Runs a five-tab home screen and routes incoming install and wake-up links. Tab clicks and the
 * EXTRA_INDEX extra both go to onTabSelected, which marks the matching HomeTabView selected and
 * lets switchFragment show that tab's fragment while hiding the rest. XInstall callbacks parse
 * link data into the shared installData and wakeUpData values, which toWakeUpTarget then acts on.
 * After checkVersion, the updater callback runs showProtocol and then afterProtocol, which either
 * follows the wake-up target or requests popup dialogs. Clipboard handling only runs once the
 * popup request finishes or fails, and onDestroy clears the shared link data.
 */
package com.seltanor.guadou.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.GuideSearchDialog
import com.seltanor.guadou.dialog.NotifyDialog
import com.seltanor.guadou.dialog.ProtocolDialog
import com.seltanor.guadou.dialog.protocolAgreed
import com.seltanor.guadou.entity.PopupDialogEntity
import com.seltanor.guadou.global.InstallData
import com.seltanor.guadou.global.WakeUpData
import com.seltanor.guadou.global.channelCode
import com.seltanor.guadou.global.installData
import com.seltanor.guadou.global.toLogin
import com.seltanor.guadou.global.toWakeUpTarget
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.global.wakeUpData
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.cancelToast
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSave
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.version.VersionUpdater
import com.seltanor.guadou.view.HomeTabView
import com.google.gson.Gson
import com.seldalor.activity.EventMessage
import com.seldalor.activity.NotificationUtils
import com.seldalor.activity.UiHelper
import com.xinstall.XInstall
import com.xinstall.listener.XInstallAdapter
import com.xinstall.listener.XWakeUpAdapter
import com.xinstall.model.XAppData
import de.greenrobot.event.EventBus

class HomeActivity:BaseActivity() {

    /**
     * Assigned in onCreate before handleIndex runs, because changeIndex and onTabSelected both
     * walk this list.
     */
    private lateinit var allIndex: List<TabIndex>
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private var exitTime: Long = 0

    /**
     * Keeps the base clipboard handling off until showPopupDialog's callback sets this to true.
     */
    var handleClip: Boolean = false
    override fun handleClip() {
        if (handleClip) {
            super.handleClip()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(Bundle())
    }

    override fun setStatusBarColor() {
        StatusUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        versionUpdater?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        FentuApplication.hasHome = true
        setContentView(R.layout.activity_home)
        allIndex = HomeConfig.homeFragmentList

        HomeConfig.addTabOnClickListener(this) {
            onTabSelected(it)
        }

        UiHelper.initPush(this)

        // Only logged-in users whose notifications are disabled are sent the settings prompt.
        if (getUserInfoSync().isLogin && !NotificationUtils.areNotificationsEnabled(this)){
            showNotificationsSetDialog(this)
        }

        val intent = intent
        // With no EXTRA_INDEX and no tab selected yet, changeIndex falls back to tab 0.
        handleIndex(intent)

        //xinstall安装数据获取
        XInstall.getInstallParam(object : XInstallAdapter() {
            override fun onInstall(appData: XAppData) {
                //获取渠道数据
                channelCode = appData.channelCode
                // channelCode is refreshed on every launch, but the stored flag means install
                // extras are parsed only once per stored-preferences lifetime.
                if (spGetString("BIND_INSTALL_DATA","").isNotEmpty()){
                    return
                }
                spSave("BIND_INSTALL_DATA","1")
                getXInstallData(appData,false)
            }
        })

        // Wake-up parameters are also read from the launching intent, not only from later intents.
        XInstall.getWakeUpParam(intent,wakeUpAdapter)

    }

    private var versionUpdater: VersionUpdater? = null
    /**
     * Only the first call creates the updater and runs its check; showProtocol runs from the
     * updater's callback.
     */
    fun checkVersion() {
        if (versionUpdater == null) {
            versionUpdater = VersionUpdater(this, false) {
                showProtocol()
            }
            versionUpdater?.check()
        }
    }

    private fun showProtocol() {
        if (!protocolAgreed()) {
            // Declared lateinit first so the agree lambda can dismiss the dialog it belongs to.
            lateinit var dialog: ProtocolDialog
            dialog = ProtocolDialog().apply {
                // On agreement, the flag is saved before the SDKs start, and only then does the
                // flow continue to afterProtocol.
                agree = {
                    spSave("protocol", "show")
                    dialog.dismiss()
                    AlibcUtil.iniBaicuo(FentuApplication.instance)
                    FentuApplication.initJD()
                    afterProtocol()
                }
            }
            dialog.show(supportFragmentManager, "protocol")
        } else {
            afterProtocol()
        }
    }

    private fun afterProtocol() {
        // When a wake-up target exists but installData is null, neither the target nor the popup
        // is shown.
        if (wakeUpData != null && !TextUtils.isEmpty(wakeUpData?.target)){
            if (installData != null){
                toWakeUpTarget(this)
            }
        } else {
            showPopupDialog()
        }
    }

    override fun onDestroy() {
        // Every attached fragment is removed; commitAllowingStateLoss lets this commit even after
        // state may have been saved.
        val removeTransaction = supportFragmentManager.beginTransaction()
        for (f in supportFragmentManager.fragments) {
            removeTransaction.remove(f)
        }
        removeTransaction.commitAllowingStateLoss()
        notifyMsgDialog = null
        FentuApplication.hasHome = false
        // The shared link data is reset so that a later HomeActivity does not act on it again.
        installData = null
        wakeUpData = null
        wakeUpAdapter = null
        intent = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Two presses within 1000 ms exit. Example: a press at 5000 shows the hint; a press at
        // 5800 (gap 800) finishes; a press at 6200 (gap 1200) shows the hint again.
        if (System.currentTimeMillis() - exitTime > 1000) {
            toast("再按一次返回键退出")
            exitTime = System.currentTimeMillis()
        } else {
            cancelToast()
            finish()
            super.onBackPressed()
        }
    }

    /**
     * Runs on any EventMessage no matter what it contains.
     */
    fun onEventMainThread(eventMessage: EventMessage?){
        showPopupDialog()
        toWakeUpTarget(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-selects the tab and re-reads wake-up data, then calls setIntent so later reads of
        // intent see this one.
        intent?.let {
            handleIndex(it)
            XInstall.getWakeUpParam(intent,wakeUpAdapter)
            setIntent(it)
        }
    }

    //xinstall唤醒数据
    private var wakeUpAdapter:XWakeUpAdapter? = object : XWakeUpAdapter() {
        override fun onWakeUp(xAppData: XAppData) {
            getXInstallData(xAppData,true)
        }
    }

    //xinstall 安装/唤醒数据解析  uo：用户所属者（分享人）信息， co：商品信息
    private fun getXInstallData(appData: XAppData, isWakeUp: Boolean){
        val extraData: MutableMap<String, String> = appData.extraData
        if (!isWakeUp){
            val userOwner = extraData["uo"]
            if (!TextUtils.isEmpty(userOwner)){
                installData = Gson().fromJson(userOwner,InstallData::class.java)
            }
        }
        val commodity = extraData["co"]
        if (!TextUtils.isEmpty(commodity)){
            wakeUpData = Gson().fromJson(commodity,WakeUpData::class.java)
            if (isWakeUp){
                toWakeUpTarget(this)
            }
        }
    }

    private fun handleIndex(intent: Intent) {
        changeIndex(intent)
    }

    private fun changeIndex(intent: Intent) {
        var oldIndex: TabIndex? = null
        // Finds the tab that is currently selected so an intent without the extra keeps it.
        // Example: tab 2 selected and no extra gives index 2.
        for (tabIndex in allIndex) {
            if (findViewById<HomeTabView>(tabIndex.menuId).isSelected) {
                oldIndex = tabIndex
                break
            }
        }
        val index = intent.getIntExtra(EXTRA_INDEX, oldIndex?.index ?: 0)
        onTabSelected(index)
    }

    private var notifyMsgDialog: NotifyDialog? = null

    private fun showNotificationsSetDialog(context: Context) {
        if (notifyMsgDialog != null) {
            return
        }
        notifyMsgDialog = NotifyDialog()
        notifyMsgDialog!!.onUpdate = {
            NotificationUtils.openSettings(context)
        }
        notifyMsgDialog!!.show(supportFragmentManager, "notify")
    }

    private fun showGuide() {
        spSave("GUIDE", "GUIDE_OVER")
        if (getUserInfoSync().taobao_authorization) {
            return
        }
        val guide = spGetString("GUIDE", "")
        if (guide.isNotEmpty()) {
            return
        }
        GuideSearchDialog().show(supportFragmentManager, "search_guide")
    }

    private fun onTabSelected(index: Int) {
        onEvent("onClick", "homeTab$index")
        // The account tab needs a login; the user is redirected and the selection stays unchanged.
        if (index == 4 && !getUserInfoSync().isLogin) {
            toLogin(this)
            return
        }
        for (tabIndex in allIndex) {
            if (tabIndex.index == index) {
                findViewById<HomeTabView>(tabIndex.menuId).isSelected = true
                switchFragment(tabIndex)
            } else {
                findViewById<HomeTabView>(tabIndex.menuId).isSelected = false
            }
        }
    }

    private fun showPopupDialog(){
        // Turns the clipboard gate on and runs the handling; used on success, failure and bad
        // response data.
        val hcFun: () -> Unit = {
            handleClip = true
            handleClip()
        }
        request(FentuApplication.retrofit.popupDialog(),{
            try {
                // A null d or a failed cast throws into the catch, so the clipboard handling still
                // runs.
                com.seltanor.guadou.dialog.showPopupDialog(this,it.d!! as ArrayList<PopupDialogEntity>,hcFun)
            } catch (e: Exception){
                hcFun()
            }
        }, error = hcFun)
    }

    private fun switchFragment(tabIndex: TabIndex) {
        val supportFragmentManager = supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        // A fragment not yet added is attached and capped at STARTED before it is shown.
        if (!tabIndex.fragment.isAdded) {
            beginTransaction.add(R.id.content, tabIndex.fragment)
            beginTransaction.setMaxLifecycle(tabIndex.fragment, Lifecycle.State.STARTED)
        }
        // Every other fragment is hidden and capped at STARTED, so only the shown fragment can
        // reach RESUMED.
        for (f in supportFragmentManager.fragments) {
            if (tabIndex.fragment != f) {
                beginTransaction.setMaxLifecycle(f, Lifecycle.State.STARTED)
                beginTransaction.hide(f)
            }
        }
        beginTransaction.setMaxLifecycle(tabIndex.fragment, Lifecycle.State.RESUMED)
        beginTransaction.show(tabIndex.fragment)
        beginTransaction.commit()
    }

    companion object {
        const val EXTRA_INDEX = "extra_index"
        /**
         * Builds the intent only; the caller must start it. The index is read in changeIndex.
         */
        fun showChildFragment(context: Context, index: Int): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_INDEX, index)
            return intent
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The updater is given the grant results first, then the base class handles them.
        versionUpdater?.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
