/*
 * Answers whether any download is in progress. It first scans a map of download tasks keyed by
 * content ID, then a list of download entries, looking for status 1. Both collections come from
 * the constructor. With the no-argument constructor the map stays null, so the answer is always
 * false.
 */
package com.zalvafen.video.ar.bean;

import com.zalvafen.video.ar.db.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadingBean {

    private Map<String, DownloadTask> mDownloadingMap = null ;
    private List<DownloadBean> list = new ArrayList<>() ;

    public DownloadingBean(){}

    public DownloadingBean(Map<String, DownloadTask> mDownloadingMap,List<DownloadBean> list){
        this.mDownloadingMap = mDownloadingMap ;
        this.list = list ;
    }

    private boolean checkValid(){
        // If either collection is null, isStartDownload returns false instead of iterating.
        if(mDownloadingMap != null  && list != null){
            return true ;
        }else{
            return false ;
        }
    }

    /**
     * 判断是否开始下载
     * @return
     */
    public boolean isStartDownload(){

        if(!checkValid()){
            return false ;
        }
        // The map is checked first and the method returns on the first match, so the list is
        // scanned only when no task in the map has status 1.
        for (String contentId : mDownloadingMap.keySet()) {
            // Status 1 means downloading (see DownloadBean.getStatus); an entry whose downloadBean
            // or info is null would throw here.
            if (mDownloadingMap.get(contentId).downloadBean.getDownloadInfo().status == 1) {
                return true ;
            }
        }

        // List entries are checked the same way. An empty map together with an empty list gives
        // false.
        for(DownloadBean bean : list){
            if(bean.getDownloadInfo().status == 1){
                return true ;
            }
        }
        return false ;
    }
}
