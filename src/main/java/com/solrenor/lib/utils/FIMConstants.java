package com.solrenor.lib.utils;

import com.blankj.utilcode.util.Utils;

/**
 * Where downloads and recorded voice clips go; FileUtil.initPath creates the folders.
 */
public class FIMConstants {
    private static final String ROOT = Utils.getApp().getFilesDir() + "/fim/";
    public static final String FILE_DOWNLOAD_DIR = ROOT + "file/";
    public static final String IMAGE_DOWNLOAD_DIR = ROOT + "image/";
    public static final String VIDEO_DOWNLOAD_DIR = ROOT + "video/";
    public static final String RECORD_DIR = ROOT + "record/";
}
