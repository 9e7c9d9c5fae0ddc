/*
 * Holds a set of host strings (API, push, picture, OMS and web) plus an optional nested
 * PgwPathBean of the same shape under proxy; every accessor stores and returns its field directly.
 */
package com.zalvafen.video.ar.bean;

//域名
public class PgwPathBean {
    /**
     * 拼接接口的ip地址
     */
    private String apihost;
    /**
     * 推送地址
     */
    private String pushhost;
    /**
     * 图片
     */
    private String pichost;
    private String omshost;
    private String webhost;
    /**
     * 判断是否代理
     */
    private PgwPathBean proxy;

    public String getApihost() {
        return apihost;
    }

    public void setApihost(String apihost) {
        this.apihost = apihost;
    }

    public String getPushhost() {
        return pushhost;
    }

    public void setPushhost(String pushhost) {
        this.pushhost = pushhost;
    }

    /**
     * getImghost and setImghost read and write the same pichost field as getPichost and
     * setPichost, so either pair sees the other's change.
     */
    public String getImghost() {
        return pichost;
    }

    public void setImghost(String pichost) {
        this.pichost = pichost;
    }

    public String getOmshost() {
        return omshost;
    }

    public void setOmshost(String omshost) {
        this.omshost = omshost;
    }

    public String getPichost() {
        return pichost;
    }

    public void setPichost(String pichost) {
        this.pichost = pichost;
    }

    public String getWebhost() {
        return webhost;
    }

    public void setWebhost(String webhost) {
        this.webhost = webhost;
    }

    /**
     * Returns null unless setProxy was called; the nested bean can itself hold a further proxy.
     */
    public PgwPathBean getProxy() {
        return proxy;
    }

    public void setProxy(PgwPathBean proxy) {
        this.proxy = proxy;
    }
}
