/*
 * Static facade that holds app-wide state (context, main-thread Handler, channel, cached platform
 * id, version and device id) and fronts login, logout, device info and Android intents. preInit,
 * or setApplicationContext, must run before init, because init, the package lookups,
 * isNetWorkAvailable and getString all read the context through getApplicationContext. preInit
 * also restores the saved channel, starts background tasks and opens the database for a stored
 * user id. init then sets up paths, faces, voice, drafts and language and fills the cached ids.
 * Login calls go to FIMUIKitImpl, and the stored account and fast key decide which path fastLogin
 * takes.
 */
package com.solrenor.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.util.Language;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.event.ConversationEvent;
import com.solrenor.lib.fim.FIMConversation;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.fim.FIMUIKitImpl;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.http.RetrofitMgr;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.utils.DraftUtil;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.voice.VoiceUtil;

public class FUIKit {
    private static int activityAmount;
    /**
     * Null until preInit or setApplicationContext runs; every method that touches resources or the
     * package manager depends on it.
     */
    private static Context applicationContext;
    private static Handler mainHandler;
    /**
     * An empty string means not yet cached: getPfid and getVersion return the field once it is
     * non-empty, and init fills these fields.
     */
    private static String pfid = "";
    private static String version = "";
    private static String deviceid = "";
    private static String currentDomain = "";

    private static String channel;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        FUIKit.channel = channel;
    }

    /**
     * Persists under "app.channel", the key preInit reads on the next start, so a saved channel
     * overrides the default passed to preInit.
     */
    public static void saveChannel(String channel1) {
        com.solrenor.lib.utils.Config.putString("app.channel", channel1);
        setChannel(channel1);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Application applicationContext) {
        FUIKit.applicationContext = applicationContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void preInit(Application application, String channel1) {
        applicationContext = application;
        // The stored value wins, and channel1 is used only when nothing has been saved.
        setChannel(Config.getString("app.channel", channel1));
        // Bound to the main looper, so work posted here runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        BackgroundTasks.initInstance();
        RetrofitMgr.getFastDomain();
        // Opens the database only for a positive stored uid; zero or a negative value means no
        // user's database is opened.
        long uid = UserData.INSTANCE.getConfigCurrentUid();
        if (uid > 0) {
            DaoManager.getInstance().init(uid);
        }
    }

    /**
     * Does not set the context itself; getPfid and getVersion below need the one preInit stored.
     */
    public static void init(Application application, String channel1) {
        Utils.init(application);
        FileUtil.initPath();
        pfid = getPfid();
        version = getVersion();
        deviceid = getUniqueId();
        FaceManager.loadFaceFiles();
        VoiceUtil.initVoice(application);
        DraftUtil.loadDraft();
        Language.setAppLanguage(application);
    }

    /**
     * 登录
     */
    public static void login(String phone, String password, String zone, int codeType, String usernameToken, FUIKitCallBack callBack) {
        FIMUIKitImpl.login(phone, password, zone, codeType, usernameToken, callBack);
    }

    /**
     * With both the account and the fast key stored, it logs in with the key; otherwise it falls
     * back to guest login when allowed, or reports error 10001.
     */
    public static void fastLogin(FUIKitCallBack callBack) {
        String phone = Config.getString("KEY_ACCOUNT", "");
        String key = Config.getString("KEY_FAST_KEY", "");
        if (!phone.isEmpty() && !key.isEmpty()) {
            FIMUIKitImpl.fastLogin(phone, key, callBack);
        } else {
            if (IMApp.INSTANCE.getAllowGuest()) {
                FIMUIKitImpl.guestLogin(callBack);
            } else {
                callBack.onError("fastLogin", 10001, getString(R.string.accountNotExsit));
            }
        }
    }

    public static String getPhone() {
        return Config.getString("KEY_ACCOUNT", "");
    }

    public static String getZone() {
        return Config.getString("KEY_ZONE", "");
    }

    public static void logout() {
        // Blanking the fast key sends the next fastLogin to the guest or error branch, while the
        // account stays stored.
        Config.putString("KEY_FAST_KEY", "");
        FIMSockManager.getInstance().forceClose();
        ConversationEvent.clearConversation();
        FIMConversation.getInstance().clear();
    }

    public static int getActivityAmount() {
        return activityAmount;
    }

    public static void setActivityAmount(int activityAmount) {
        FUIKit.activityAmount = activityAmount;
    }

    /**
     * 判断是否有网络
     *
     * @return true/false  有网络返回true， 无网络返回false
     */
    public static boolean isNetWorkAvailable() {
        Context context = applicationContext;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning no active network, gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * 跳转到浏览器
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Failures such as no app able to view the URI are printed and not rethrown.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the "siteid" meta-data as an int and turns it into a string; Bundle.getInt yields 0
     * for an absent key, giving "0". "1" is returned only when the package lookup throws. The
     * result is not stored in the field here; init stores it.
     */
    public static String getPfid() {
        if (!TextUtils.isEmpty(pfid)) {
            return pfid;
        } else {
            try {
                ApplicationInfo appInfo = FUIKit.getApplicationContext().getPackageManager()
                        .getApplicationInfo(FUIKit.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                String siteid = appInfo.metaData.getInt("siteid") + "";
                return siteid;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return "1";
    }

    public static String getUniqueId() {
        return com.velvera.base.util.Config.getDeviceId();
    }

    /**
     * Returns "" if the lookup fails, whereas getVersionName returns null on failure and never
     * caches.
     */
    public static String getVersion() {
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        String versionName;
        try {
            PackageManager packageManager = FUIKit.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(FUIKit.getApplicationContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    public static String getCurrentDomain() {
        return RetrofitMgr.getHost();
    }

    public static FIMKitConfigs getConfigs() {
        return FIMKitConfigs.getConfigs();
    }

    /**
     * Needs a logged-in user, since it pairs customerKey with UserData's current uid.
     */
    public static long createKey(long customerKey) {
        long cKey = createChatKey(customerKey, UserData.INSTANCE.getUser().getUid());
        return cKey;
    }

    public static String getVersionName() {
        PackageManager packageManager = FUIKit.getApplicationContext().getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(FUIKit.getApplicationContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 打开系统底层发送短信息页面
     *
     * @param number  手机号码  为空时不打开
     * @param smsBody 编辑的内容  为空时不打开
     */
    public static void sendSMSS(String number, String smsBody) {
        // Returns without opening anything when either argument is null or empty.
        if (null == number || number.isEmpty()) {
            return;
        }
        if (null == smsBody || smsBody.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        // Needed because the intent is started from the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    public static String getBrand() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getOs() {
        // No space is inserted: release "13" gives "Android13".
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String getString(int id) {
        return getApplicationContext().getResources().getString(id);
    }

    public static String getString(int id, Object... args) {
        // args are applied as format arguments to the resource string.
        return getApplicationContext().getResources().getString(id, args);
    }

    public static String getLanguage() {
        try {
            ApplicationInfo appInfo = FUIKit.getApplicationContext().getPackageManager()
                    .getApplicationInfo(FUIKit.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // Falls back to "" when the meta-data has no "language" key, and also when the lookup
            // throws.
            String language = appInfo.metaData.getString("language", "");
            return language;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shifts the smaller id left by 32 bits and adds the larger, so argument order does not
     * matter: (5, 3) and (3, 5) both give 3<<32 + 5 = 12884901893. Pairs stay distinct only while
     * the larger id fits in 32 bits.
     */
    public static long createChatKey(long uid, long uid1) {
        if (uid < uid1) {
            uid <<= 32;
        } else {
            uid1 <<= 32;
        }
        return uid + uid1;
    }
}
