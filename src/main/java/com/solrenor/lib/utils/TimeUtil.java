/*
 * Formats epoch-millisecond times as relative or calendar strings, converts between date patterns,
 * derives a years-and-months age from a date string, and keeps a network-corrected clock. The
 * String overloads of format parse with the given pattern and then delegate to the long overloads.
 * getNetTime fetches a server timestamp on an IO thread through getTime and stores it in Config
 * together with the local clock reading at that moment. getCurrentTime adds the local time elapsed
 * since then to the stored server time, so until getNetTime has stored a pair it simply returns
 * the local clock.
 */
package com.solrenor.lib.utils;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.http.GsonMgr;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TimeUtil {
    public static final String PATTERN_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_YYYYMMDD = "yyyy/MM/dd";
    /**
     * Durations in milliseconds, used to bucket the elapsed time in format(long).
     */
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    private static final long ONE_SECOND = 1000L;
    /**
     * Config keys for the pair that getNetTime writes together and getCurrentTime reads back.
     */
    private static final String KEY_NET_TIME = "KEY_NET_TIME";
    private static final String KEY_LOCAL_TIME = "KEY_LOCAL_TIME";
    /**
     * Shared formatters using the default locale and time zone: MM/dd for other days of this year,
     * yyyy/MM/dd for other years, HH:mm for time of day.
     */
    private static final SimpleDateFormat MMdd = new SimpleDateFormat("MM/dd");
    private static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");


    /**
     * Chooses a label by where timeMillis falls against now: on the same calendar day, under a
     * minute gives timeNow, under an hour gives whole minutes plus timeMinutesAgo, otherwise whole
     * hours plus timeHoursAgo. The previous day of the same year gives timeYestoday plus HH:mm,
     * other days of this year give MM/dd, and any other year gives yyyy/MM/dd.
     */
    public static String format(long timeMillis) {
        // Elapsed milliseconds; the integer divisions below truncate, so 150000 ms (2.5 minutes)
        // shows 2 minutes and 7199999 ms shows 1 hour.
        long t = System.currentTimeMillis() - timeMillis;
        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // today holds the given time, not the current date.
        today.setTimeInMillis(timeMillis);
        if (now.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int nowDay = now.get(Calendar.DAY_OF_YEAR);
            int todayDay = today.get(Calendar.DAY_OF_YEAR);
            if (nowDay == todayDay) {
                if (t < ONE_MINUTE) {
                    return FUIKit.getString(R.string.timeNow);
                } else if (t < ONE_HOUR) {
                    return t / ONE_MINUTE + FUIKit.getString(R.string.timeMinutesAgo);
                } else {
                    return t / ONE_HOUR + FUIKit.getString(R.string.timeHoursAgo);
                }
            } else if (nowDay == todayDay + 1) {
                return FUIKit.getString(R.string.timeYestoday) + HHmm.format(today.getTime());
            } else {
                return MMdd.format(today.getTime());
            }
        }
        // Reached only when the year differs from the current one.
        return yyyyMMdd.format(today.getTime());
    }

    /**
     * An invalid pattern is caught and printed, and the method then returns an empty string.
     */
    public static String format(long timeMillis, String format) {
        String result = "";
        try {
            result = new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses with oldFormat and renders through the relative format(long); if parsing fails, the
     * original string is returned unchanged.
     */
    public static String format(String time, String oldFormat) {
        String result = time;
        try {
            long millis = new SimpleDateFormat(oldFormat, Locale.getDefault()).parse(time).getTime();
            result = format(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A parse failure returns the input unchanged, but an invalid newFormat does not throw here:
     * format(long, String) returns an empty string, and that becomes the result.
     */
    public static String format(String time, String oldFormat, String newFormat) {
        String result = time;
        try {
            long millis = new SimpleDateFormat(oldFormat, Locale.getDefault()).parse(time).getTime();
            result = format(millis, newFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Subtracts the year and month fields of the parsed date from today's and ignores the day of
     * month. For example, a birth month of 2020-09 checked in 2023-03 gives yearTime 3 and
     * monthTime -6, so the borrow branch yields 2 years 6 months. A zero year difference reports
     * months only. A negative year difference or a parse failure leaves the empty string.
     */
    public static String getAge(String time, String oldFormat) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
        try {
            Date strDate = sdf.parse(time);
            Calendar now = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            today.setTime(strDate);
            int yearTime = now.get(Calendar.YEAR) - today.get(Calendar.YEAR);
            int monthTime = now.get(Calendar.MONTH) - today.get(Calendar.MONTH);

            if (yearTime == 0) {
                result = String.format(Locale.getDefault(), "%d个月",monthTime);
            } else if (yearTime > 0) {
                if (monthTime == 0) {
                    result = String.format(Locale.getDefault(), "%d岁", yearTime);
                } else if (monthTime > 0) {
                    result = String.format(Locale.getDefault(), "%d岁%d个月", yearTime, monthTime);
                } else {
                    // 本年未满整岁：借一年补12个月
                    result = String.format(Locale.getDefault(), "%d岁%d个月", yearTime - 1, monthTime + 12);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requires both the year and the day of year to match in the default time zone, so the same
     * date in another year is rejected.
     */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == today.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Shows HH:mm for times on the current day and MM/dd otherwise, with no year even for earlier
     * years.
     */
    public static String formatTime(long timeMillis) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(timeMillis);
        if (isToday(timeMillis)) {
            return HHmm.format(today.getTime());
        } else {
            return MMdd.format(today.getTime());
        }

    }

    /**
     * Zero returns offlineStatus alone. Otherwise diffTime is multiplied by 1000 and passed to
     * format(long) as a millisecond timestamp, and the result is placed between the offlineStatus
     * and online strings.
     */
    public static String getOnlineTime(int diffTime) {
        if (diffTime == 0) {
            return FUIKit.getString(R.string.offlineStatus);
        } else {
            return FUIKit.getString(R.string.offlineStatus) + format(diffTime * 1000L) + FUIKit.getString(R.string.online);
        }
    }

    /**
     * The map runs on an IO thread and onNext runs on the main thread. A failing or non-positive
     * fetch falls back to the local clock, so the map hands on a value instead of an error.
     */
    public static void getNetTime() {
        Observable.just("")
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String s) {
                        long time = 0;
                        try {
                            time = getTime();
                            if (time > 0) {
                                return time;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                       // With this fallback the stored net time equals the local time, so
                       // getCurrentTime follows the device clock.
                       return time = System.currentTimeMillis();

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The local time is taken at delivery, after the network round trip, and
                        // serves as the base from which getCurrentTime measures elapsed time.
                        Config.putLong(KEY_LOCAL_TIME, System.currentTimeMillis());
                        Config.putLong(KEY_NET_TIME, aLong);
                    }
                });
    }

    /**
     * Blocks the calling thread on a request through the OkGo client and reads data.t from the
     * JSON body through TimeResponse. It returns 0 when there is no response or body. A malformed
     * body or a missing data object throws, and getNetTime catches that.
     */
    public static long getTime() throws Exception {
        Request request = new Request.Builder().url("http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp").build();
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        Response response = call.execute();
        if (response != null) {
            if (response.body() != null) {
                String html = response.body().string();
                TimeResponse data = GsonMgr.getGson().fromJson(html, TimeResponse.class);
                return data.getTime().t;
            }
        }
        return 0;
    }

    /**
     * @return 获取当前服务器时间，当机器端时间不准确时，通过获取淘宝服务器时间的方式，纠正机器错误时间。
     * 如果第一次获取时间为0，则使用本地时间
     */
    public static long getCurrentTime() {
        // Example: the server time 1000000 was stored when the local time was 900000; at local
        // time 905000 the result is 1000000 + 905000 - 900000 = 1005000. When nothing is stored,
        // both defaults equal localTime, so the result is localTime.
        long localTime = System.currentTimeMillis();
        long time1 = Config.getLong(KEY_LOCAL_TIME, localTime);
        long time2 = Config.getLong(KEY_NET_TIME, localTime);
        long time = time2 + localTime - time1;
        return time;
    }


    /**
     * Takes seconds, not milliseconds, and returns Calendar.MONTH, which is zero-based: January
     * gives 0.
     */
    public static int getMonth(long timeInSeconds) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(timeInSeconds * 1000);
        return today.get(Calendar.MONTH);
    }

    /**
     * Day of month (1-based) for a timestamp given in seconds.
     */
    public static int getDate(long timeInSeconds) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(timeInSeconds * 1000);
        int dateTime = today.get(Calendar.DATE);
        return dateTime;
    }

    /**
     * Calendar year in the default time zone for a timestamp given in seconds.
     */
    public static int getYear(long timeInSeconds) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(timeInSeconds * 1000);
        int dateTime = today.get(Calendar.YEAR);
        return dateTime;
    }

    /**
     * Gson mapping in which the JSON data object fills time, and getTime reads its t field
     * directly.
     */
    public static class TimeResponse{
        @SerializedName("data")
        private Data time;

        public Data getTime() {
            return time;
        }

        public static
        class Data{
            private long t;
        }
    }

    /**
     * Prints sample results of format(long) and the parse-then-format overload. The fixed dates
     * are labelled relative to the moment the method runs, so the output changes with the current
     * date.
     */
    public static void main(String[] args){
        long now = System.currentTimeMillis();
        System.out.println(format(now));
        String time = "2019-08-30 13:33:00";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        System.out.println(format(time, pattern));

        time = "2019-08-30 13:00:00";
        System.out.println(format(time, pattern));

        time = "2019-08-30 12:31:00";
        System.out.println(format(time, pattern));

        time = "2019-08-30 11:31:00";
        System.out.println(format(time, pattern));

        time = "2019-08-29 13:31:00";
        System.out.println(format(time, pattern));

        time = "2019-08-29 00:31:00";
        System.out.println(format(time, pattern));

        time = "2019-08-28 13:31:00";
        System.out.println(format(time, pattern));

        time = "2018-08-30 13:31:00";
        System.out.println(format(time, pattern));
    }
}
