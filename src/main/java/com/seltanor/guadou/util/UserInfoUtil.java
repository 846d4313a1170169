/*
 * Login helpers built on UserManager. isLogin reads and logs the login flag. checkLogin opens
 * LoginActivity when that flag is false, and toLogin always opens it. initUserInfoFirst fetches
 * user-center data and stores it in UserManager, but only when canLoadUserInfo allows it.
 */
package com.seltanor.guadou.util;

import android.content.Context;
import android.content.Intent;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.guadou.LoginActivity;
import com.seldalor.activity.RequestCallback;
import com.seldalor.activity.UserCenterRequest;
import com.seldalor.activity.UserManager;
import com.seldalor.entity.UserCenterEntity;

public class UserInfoUtil {

    private static final String TAG = "UserInfoUtil";

    public static void initUserInfoFirst(Context mContext) {
        if (UserManager.getInstance().canLoadUserInfo()) {
            // The success callback stores the data only when the cast result is non-null, and it
            // returns true in both cases.
            UserCenterRequest.request(mContext, new RequestCallback(mContext, UserCenterEntity.class, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult result) {
                    UserCenterEntity entity = (UserCenterEntity) result;
                    if (entity != null) {
                        UserManager.getInstance().setUserCenterData(entity.getUserCenterData());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 检查登录
     */
    public static boolean checkLogin(Context mContext){
        // The value returned is this first reading; false means LoginActivity has just been
        // started, so callers such as the share and buy buttons go on only on true.
        boolean blLogin = isLogin();
        if (!isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            // SINGLE_TOP reuses a LoginActivity that is already on top instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }
        return blLogin;
    }


    /**
     * 登录
     */
    public static void toLogin(Context mContext){
        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP removes activities
        // above an existing LoginActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    public static boolean isLogin(){
        boolean blLogin = UserManager.getInstance().isLogin();
        DebugLog.d(TAG, "blLogin = " + blLogin);
        return blLogin;
    }

}
