/*
 * Keeps a clock offset for estimating server time, plus helpers that check a name's characters and
 * read a user's nickname.
 */
package com.solrenor.lib;

import com.solrenor.lib.entity.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FIMApp {
    public static int serverTime;
    public static int localTime = serverTime = (int) (System.currentTimeMillis()/1000);
    public static boolean isChatVoiceIng = false;

    /**
     * Adds the local seconds elapsed since localTime to serverTime; e.g. serverTime 1000,
     * localTime 990 and local now 995 give 1005.
     */
    public static int getCurTime(){
        int currLocalTime = (int) (System.currentTimeMillis()/1000);
        return serverTime + (currLocalTime-localTime);
    }

    public static boolean validFName(String nickName){
        // The * lets an empty string match; any character other than ASCII letters, digits or
        // underscore fails.
        Pattern reg = Pattern.compile("[0-9A-Za-z_]*");
        Matcher matcher = reg.matcher(nickName);
        return matcher.matches();
    }

    public static String getUserName(User user){
        if (null!=user){
            return user.getNickName();
        }
        return "";
    }
}
