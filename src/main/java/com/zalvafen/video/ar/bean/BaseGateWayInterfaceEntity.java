package com.zalvafen.video.ar.bean;

/**
 * 网关接口返回的数据体；T为其数据类型。日志上报只读外层ResponseInfo的code，不读这里的内容
 */
public class BaseGateWayInterfaceEntity<T> {
}
