/*
 * Holds a response with a message, an integer code and an info part. The info part holds an int
 * flag, is8i, beside two model JSON strings, normalModelJson and biModelJson. The JSON strings are
 * kept as raw text, and nothing here chooses between them.
 */
package com.zalvafen.video.ar.bean;

/**
 * 首页8i数据Bean
 */

public class HomeJsonBean {

    private String msg;
    private int code;
    private HomeJsonInfo info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public HomeJsonInfo getInfo() {
        return info;
    }

    public void setInfo(HomeJsonInfo info) {
        this.info = info;
    }

    /**
     * This is an inner, non-static class, so a new instance needs an enclosing HomeJsonBean, as in
     * bean.new HomeJsonInfo().
     */
    public class HomeJsonInfo {

        /**
         * Kept as an int, and 0 when it was never set.
         */
        private int is8i;
        private String normalModelJson;
        private String biModelJson;

        public int getIs8i() {
            return is8i;
        }

        public void setIs8i(int is8i) {
            this.is8i = is8i;
        }

        public String getNormalModelJson() {
            return normalModelJson;
        }

        public void setNormalModelJson(String normalModelJson) {
            this.normalModelJson = normalModelJson;
        }

        public String getBiModelJson() {
            return biModelJson;
        }

        public void setBiModelJson(String biModelJson) {
            this.biModelJson = biModelJson;
        }
    }
}
