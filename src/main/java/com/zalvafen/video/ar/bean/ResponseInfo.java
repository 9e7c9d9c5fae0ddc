package com.zalvafen.video.ar.bean;

/**
 * 网关接口的返回：code为0表示成功；T为数据体类型（日志上报不读数据体）
 */
public class ResponseInfo<T> extends Response {
}
