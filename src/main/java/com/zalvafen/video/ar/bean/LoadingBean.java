package com.zalvafen.video.ar.bean;

/**
 * 加载页Bean
 */

public class LoadingBean {
}
