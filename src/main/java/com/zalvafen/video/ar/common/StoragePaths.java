/*
 * Holds fixed directory paths under external storage and two server template names. The paths are
 * built once from ROOT_DIR when the class loads, while the template names can be reassigned.
 */
package com.zalvafen.video.ar.common;

import android.os.Environment;

/**
 * 存储路径与模板名
 */
public class StoragePaths {
    // 应用在外部存储上的根目录，以分隔符结尾
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/TYSXAR/";
    // 下载的模型，每个模型一个以模型编号命名的目录
    public static final String MODEL_ROOT_DIR = ROOT_DIR + "models";
    // 本地测试模型
    public static final String LOCAL_MODEL_DIR = ROOT_DIR + "LocalModel";
    /**
     * Unlike ROOT_DIR, this path and downloadDir have no trailing separator.
     */
    public static final String cacheDir = ROOT_DIR + "cache";
    public static final String downloadDir = ROOT_DIR + "dl";
    // 推荐页模板名，启动时由服务端配置更新
    public static String homeModelJson = "home";
    // 模型分类模板名
    public static String modelTabs = "modelTabs";
    public static final String[] SEGMENTS = new String[0];
}
