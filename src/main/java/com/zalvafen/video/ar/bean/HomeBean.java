/*
 * Models home page data as three nested levels. An area with a code and a name holds a list of
 * HomeDataBeanX sections. Each section carries its own display and click fields plus a list of
 * DataBean items, which hold a subset of the same fields. Every class is plain fields with getters
 * and setters and no logic; only HomeBean overrides toString.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 首页获取数据Bean
 */

public class HomeBean {

    /**
     * The area code also appears on each section, and nothing here keeps the outer and inner
     * values in step.
     */
    private int areaCode;
    private String areaName;
    /**
     * Stays null until set. getData returns this same list object, so changes a caller makes to it
     * show up here.
     */
    private List<HomeDataBeanX> data;

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<HomeDataBeanX> getData() {
        return data;
    }

    public void setData(List<HomeDataBeanX> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The sections print through List.toString. HomeDataBeanX has no toString, so each section
        // shows as its class name and hash code. A null list prints null, as in
        // HomeBean{areaCode=1, areaName='Top', data=null}.
        return "HomeBean{" +
                "areaCode=" + areaCode +
                ", areaName='" + areaName + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, so sections can be created without a HomeBean instance.
     */
    public static class HomeDataBeanX {

        private int areaCode;
        private String contentId;
        private String title;
        private String cover;
        private int cornerNum;
        private String describe;
        /**
         * clickType, openType and clickParam are stored as raw values and are not interpreted
         * anywhere in this class.
         */
        private int clickType;
        private int openType;
        private String clickParam;
        /**
         * Items one level down. Each DataBean repeats contentId, cover, title, cornerNum and the
         * click fields but has no areaCode or describe.
         */
        private List<DataBean> data;

        public int getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(int areaCode) {
            this.areaCode = areaCode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getClickParam() {
            return clickParam;
        }

        public void setClickParam(String clickParam) {
            this.clickParam = clickParam;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getCornerNum() {
            return cornerNum;
        }

        public void setCornerNum(int cornerNum) {
            this.cornerNum = cornerNum;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Innermost level. It is static, so items can be built on their own, and having no list of
         * its own it ends the nesting.
         */
        public static class DataBean {

            private String contentId;
            private String cover;
            private int clickType;
            private int openType;
            private String clickParam;
            private String title;
            /**
             * Unset int fields default to 0 here and at the levels above, so a 0 cannot be told
             * apart from a missing value.
             */
            private int cornerNum;

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public int getClickType() {
                return clickType;
            }

            public void setClickType(int clickType) {
                this.clickType = clickType;
            }

            public int getOpenType() {
                return openType;
            }

            public void setOpenType(int openType) {
                this.openType = openType;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getClickParam() {
                return clickParam;
            }

            public void setClickParam(String clickParam) {
                this.clickParam = clickParam;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCornerNum() {
                return cornerNum;
            }

            public void setCornerNum(int cornerNum) {
                this.cornerNum = cornerNum;
            }
        }
    }
}
