package com.solrenor.lib.fim;

import com.solrenor.lib.FIMCallBack;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.http.api.been.UserInfo;
import com.solrenor.lib.utils.Config;

/**
 * The three ways in for FUIKit: the HTTP log-in of UserData, then the user's database and the
 * messaging socket. FUIKit.fastLogin reads back the account and key kept here.
 */
public class FIMUIKitImpl {

    /**
     * The arguments come in the order the log-in screen gives them to FUIKit.login.
     */
    public static void login(String zone, String phone, String code, int loginType, String invite, FUIKitCallBack callBack) {
        UserData.INSTANCE.login(zone, phone, code, loginType, invite, callback("login", callBack));
    }

    public static void fastLogin(String phone, String fastKey, FUIKitCallBack callBack) {
        UserData.INSTANCE.fastLogin(phone, fastKey, callback("fastLogin", callBack));
    }

    public static void guestLogin(FUIKitCallBack callBack) {
        UserData.INSTANCE.guestLogin(callback("guestLogin", callBack));
    }

    static FIMCallBack callback(final String module, final FUIKitCallBack callBack) {
        return new FIMCallBack() {
            @Override
            public void onSuccess() {
                UserInfo user = UserData.INSTANCE.getUser();
                String phone = user.getPhonenum();
                if (phone != null && !phone.isEmpty()) {
                    Config.putString("KEY_ACCOUNT", phone);
                    Config.putString("KEY_ZONE", user.getZone());
                    Config.putString("KEY_FAST_KEY", UserData.INSTANCE.getFastKey());
                }
                DaoManager.getInstance().init(user.getUid());
                FIMSockManager.getInstance().connect();
                callBack.onSuccess(user);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(module, code, msg);
            }
        };
    }
}
