/*
 * Model category tab list, where each tab has a display name and a content path. The outer list
 * has no setter, while each tab's fields can also be set on the client.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 模型分类标签模板（template/modelTabs）
 */
public class TabsBean {

    private List<Tab> tabs;

    public List<Tab> getTabs() {
        return tabs;
    }

    /**
     * One tab: its title and the path of its content.
     */
    public static class Tab {
        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
