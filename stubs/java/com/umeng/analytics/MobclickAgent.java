// Stand-in for Umeng's MobclickAgent (an analytics vendor service, not rebuilt; see UMConfigure):
// collects no pages.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
