/*
 * Shows account settings. onCreate inflates the layout, has xUtils fill the @ViewInject fields,
 * and then shows the picture cache size, version name and stored user info. Click handlers bound
 * with @OnClick clear the picture cache after a confirm dialog, open message settings, or log out.
 * Logging out clears cookies and the stored user data, broadcasts two EventBus events and closes
 * the screen.
 */
package com.seltanor.guadou;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.LogoutEvent2;
import com.seldalor.activity.SwitchFragmentEvent;
import com.seldalor.activity.SimpleRequestCallback;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.MetaDataUtil;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.AccountApi;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.FileUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.constant.AppBuilder;
import com.seldalor.entity.UserCenterData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SettingActivity extends BaseActivity {

    /**
     * These fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.myVersionTv)
    private TextView mVersionTv;

    @ViewInject(R.id.myCacheTv)
    private TextView mCacheTv;
    @ViewInject(R.id.myInvCodeTv)
    private TextView mInvCodeTv;
    @ViewInject(R.id.myIconImg)
    private ImageView mIconImg;
    @ViewInject(R.id.myNameTv)
    private TextView mNameTv;

    @Override
    public void initTopView() {
        mCommonTitle.setTitle(R.string.setting);
        mCommonTitle.showLeftIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.removeContentView();
        View view = View.inflate(this, R.layout.activity_setting, null);
        // Injection must come before any setText below, or the fields are still null.
        ViewUtils.inject(this, view);
        this.addContentView(view);
        getCacheSize();
        String versionName = Environment.getInstance(this).getMyVersionName();
        // Internal builds show the MIBAO_VERSION meta-data value with ".test" appended instead of
        // the version name.
        if (AppBuilder.versionType.equals(AppBuilder.VersionType.INTERNAL)) {
            versionName = MetaDataUtil.getValue("MIBAO_VERSION") + ".test";
        }
        mVersionTv.setText(versionName);
        // With no stored user data, for example after logout, the invite code, name and avatar
        // keep their layout defaults.
        UserCenterData data = UserManager.getInstance().getUserCenterData();
        if (null != data) {
            mInvCodeTv.setText(data.getInviteCode());
            mNameTv.setText(data.getNickname());
            // The avatar is fetched only for a non-empty url, with a placeholder shown meanwhile.
            if (!TextUtils.isEmpty(data.getAvatar())) {
                RequestManager
                        .getImageRequest(this)
                        .startImageRequest(data.getAvatar(), mIconImg,
                                           DrawableHelper.getAvatarPlaceholder(this));
            }
        }
    }

    /**
     * 获取缓存大小
     */
    private void getCacheSize() {
        // An empty path or missing directory leaves the cache label unchanged; an empty size text
        // is shown as "0M".
        String cacheDir = RequestManager.getPicCacheDir();
        File dirFile = null;
        if (!TextUtils.isEmpty(cacheDir)) {
            dirFile = new File(cacheDir);
        }

        if (dirFile != null && dirFile.exists()) {
            String sizeStr = FileUtil.getDirSizeText(dirFile);
            if (!sizeStr.equals("")) {
                updateClearCacheDescUI(sizeStr);
            } else {
                updateClearCacheDescUI("0M");
            }
        }
    }

    private void updateClearCacheDescUI(String cache) {
        // Shared by the initial size display and by the reset after clearing.
        String str = "当前缓存 " + cache;
        mCacheTv.setText(str);
    }

    @OnClick(R.id.clearCache)
    private void clearCache(View view) {
        CommonDialog dialog = DialogFactory.createDialog(this, false);
        dialog.setTitle(getString(R.string.info_sys_tip));

        dialog.setPositiveButton(getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cacheDir = RequestManager.getPicCacheDir();
                // With no cache directory the confirm button does nothing, and no toast is shown.
                if (TextUtils.isEmpty(cacheDir)) {
                    return;
                }

                // The label resets to "0M" only when deletion succeeds; on failure it keeps the
                // old size.
                if (FileUtil.deleteDir(cacheDir)) {
                    updateClearCacheDescUI("0M");

                    ToastUtils.show(getString(R.string.info_delfille_success));
                } else {
                    ToastUtils.show(getString(R.string.info_delfille_faile));
                }
            }
        });

        dialog.setNegativeButton(getString(R.string.info_cancel), null);

        dialog.setMessage(getString(R.string.info_delfille_dialog));

        dialog.show();
    }

    @OnClick(R.id.rl_tuisong_container)
    private void toTuiSong(View v) {
        Intent mIntent = new Intent(SettingActivity.this, MyMsgSettingActivity.class);
        // CLEAR_TOP reuses an existing message settings instance in the task instead of stacking
        // another.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }

    @OnClick(R.id.exit_btn)
    private void toLoginOut(View v) {
        // Only the success callback is handled here; on failure the screen stays open and local
        // state is untouched.
        AccountApi.logout(this, new SimpleRequestCallback() {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                ToastUtils.show("退出成功");
                RequestManager.clearCookies(SettingActivity.this);
                // Clearing the user data before posting the events means receivers already see the
                // logged-out state.
                UserManager.getInstance().setUserCenterData(null);
                EventBus.getDefault().post(new LogoutEvent2());
                // Index 0 is passed to whichever receivers handle the fragment switch, and this
                // screen then closes.
                EventBus.getDefault().post(new SwitchFragmentEvent(0));
                SettingActivity.this.finish();
                return false;
            }

        });
    }

}
