/*
 * Update-list response: the code/msg envelope plus an info object whose list holds the update
 * entries.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 升级列表：info.list为比当前版本新的版本，第一项为要升级的版本
 */
public class UpdateListBean extends Response {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<UpdateBean> list;

        public List<UpdateBean> getList() {
            return list;
        }
    }
}
