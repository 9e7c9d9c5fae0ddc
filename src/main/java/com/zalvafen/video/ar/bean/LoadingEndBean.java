package com.zalvafen.video.ar.bean;

/**
 * 加载位数据Bean
 */

public class LoadingEndBean {
}
