/*
 * Routes the text of a scanned QR code to the screen that fits it, using one shared instance tied
 * to the current activity. setActivity must come first, since each later step starts screens or
 * checks permissions on that activity. startQrCode opens the scanner with request code 11002, the
 * host passes its result into onActivityResult, and barcodeReceived sorts the text: web links
 * whose "key" is "freelan" and whose type is 1, 2, 3 or 5 go to FIMManager, other links open in
 * WebActivity, and anything else is parsed as JSON into a ScanResult. handlerContent opens a
 * screen for a ScanResult, whether it came from that parse or from a ScanEvent posted on EventBus
 * while addListener is active.
 */
package com.solrenor.im.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.solrenor.R;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.friends.AuthScanLoginActivity;
import com.solrenor.im.friends.GroupJoinConfirmActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.activity.WebActivity;
import com.solrenor.lib.data.ScanResult;
import com.solrenor.lib.event.ScanEvent;
import com.solrenor.lib.utils.StringUitls;
import com.solrenor.lib.utils.TimeUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanQRCode {
    /**
     * Created on first getInstance call and then reused, so the activity and listener state set
     * here is shared by every caller.
     */
    public static ScanQRCode _instance = null;

    public static ScanQRCode getInstance() {
        if (_instance == null) {
            _instance = new ScanQRCode();
        }
        return _instance;
    }

    /**
     * Used as the context for every screen, toast target and permission request; a later
     * setActivity call replaces it.
     */
    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stops addListener from registering with EventBus twice; removeListener clears it so a later
     * addListener registers again.
     */
    boolean isInit = false;

    public void addListener() {
        if (isInit) return;
        isInit = true;
        EventBus.getDefault().register(this);
    }

    public void removeListener() {
        isInit = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRCodeEvent(ScanEvent event) {
        // A result of 0 means the event carries a ScanResult to route; any other value only shows
        // a parse error toast.
        if (event.result == 0) {
            handlerContent(event.scanResult);
        } else {
            ToastUtil.toastLongMessage(R.string.parseError);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11002 is the request code startQrCode uses, so only that scanner's successful result is
        // read, from the "qr_scan_result" extra.
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) { //返回二维码信息
            Bundle bundle = data.getExtras();
            String result = bundle.getString("qr_scan_result");
            barcodeReceived(result);
        }
    }

    public void barcodeReceived(String text) {
        if (text == null || text.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.noWorkQrcode);
            return;
        }

        if (text.startsWith("https://") || text.startsWith("http://")) {
            String junpKey = StringUitls.getQueryVariable(text, "key");
            // A link without key "freelan" is not one of this app's codes and is simply shown as a
            // web page.
            if (!"freelan".equals(junpKey)) {    //不能解析的扫码
                WebActivity.start(activity, text, true);
                return;
            }

            // A missing or non-numeric type value is treated as an unknown type.
            int type;
            try {
                type = Integer.parseInt(StringUitls.getQueryVariable(text, "type"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            // Types 1, 2, 3 and 5 are handed to FIMManager instead of being opened here; for
            // example type=7, or type=0 from a bad value, opens the link in WebActivity.
            if (type == 1 || type == 3 || type == 2|| type==5) {
                FIMManager.getInstance().getQRCodeContent(text);
            } else {
                WebActivity.start(activity, text, true);
            }
        } else {
            // Left null when the text is not valid JSON, so handlerContent then shows the unknown
            // code toast.
            ScanResult scanResult = null;
            try {
                scanResult = new Gson().fromJson(text, ScanResult.class);
            } catch (JsonParseException e) {
                // not a JSON payload; reported as unknown below
            }
            handlerContent(scanResult);
        }
    }


    /**
     * If the camera or storage permission is missing, this only asks for it (codes 11003 and
     * 11004) and returns, so the scanner opens on a later call made after both are granted.
     */
    public void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 11003);
            return;
        }

        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }

        // 二维码扫码
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 11002);
    }


    public void handlerContent(ScanResult scanResult) {
        // A null result or any key other than "freelan" is rejected before the type is read.
        if (scanResult == null || !("freelan".equals(scanResult.getKey()))) {
            ToastUtil.toastShortMessage(R.string.unkownQrcode);
            return;
        }

        if (scanResult.getType() == 1) { //用户二维码
            // Type 1 opens the member page by uid and phone number, while type 6 passes 0 as uid
            // and opens by fid instead.
            MemberDetailActivity.Companion.start(activity, (long) scanResult.getUid(), 0l, scanResult.getPhonenum());
        } else if (scanResult.getType() == 6) {
            MemberDetailActivity.Companion.start(activity, 0l, (long) scanResult.getFid(), "");
        } else if (scanResult.getType() == 3) { //群二维码
            // The current time divided by 1000 is compared with expiretm; for example with a
            // current time of 5,000,000 the cut-off is 5,000, so expiretm 4,999 is expired and
            // 5,000 is still accepted.
            if (TimeUtil.getCurrentTime() / 1000 > scanResult.getExpiretm()) {
                ToastUtil.toastShortMessage(R.string.qrcodeExpaire);
            } else {
                GroupJoinConfirmActivity.Companion.start(activity, (long) scanResult.getGroupkey(), scanResult.getExpiretm(), scanResult.getVerify(), scanResult.getUid(), scanResult.getType());
            }
        } else if(scanResult.getType()==5) {
            // Type 5 opens the login confirmation screen with the flow, expiry and key from the
            // code.
            AuthScanLoginActivity.Companion.start(activity,scanResult.getPcflow(),scanResult.getExpiretm(),scanResult.getPckey());
        } else {
            ToastUtil.toastShortMessage(R.string.unkownQrcode);
        }
    }
}
