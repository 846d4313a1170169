// Stand-in for the Alibaba Baichuan SDK: Taobao login is not available, so nobody is authorised.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "not authorised: Taobao app not installed");
    }

    public Object getSession() {
        return null;
    }
}
