/*
 * Holds one user-action log entry: a timestamp string, an integer action code and a value string.
 * Static helpers turn lists of entries or plain strings into JSON arrays with Gson. The inner
 * ActionType class groups the integer action codes 600, 601 and 602.
 */
package com.zalvafen.video.ar.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 *   行为日志上传
 */

public class ActionReport {

    private String actionTime ;  //时间戳
    private int actionValue ;   //行为属性
    private String value ;      //操作属性

    public ActionReport(String actionTime,int actionValue,String value){
        this.actionTime = actionTime;
        this.actionValue = actionValue ;
        this.value = value ;
    }

    public ActionReport(String value){
        this.actionTime = actionTime;
        this.actionValue = actionValue ;
        this.value = value ;
    }


    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public int getActionValue() {
        return actionValue;
    }

    public void setActionValue(int actionValue) {
        this.actionValue = actionValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gson writes each entry's fields by name. For example, one entry gives
     * [{"actionTime":"t","actionValue":600,"value":"x"}]. A null string field is left out, and a
     * null list gives the text null.
     */
    public static String listToJson(List<ActionReport> list){
        return new Gson().toJson(list);
    }

    public static String stringListToJson(List<String> list){
        return new Gson().toJson(list);
    }


    /**
     *   ActionType : 行为日志类型
     *
     *   MODEL_DOWNLOAD : 模型下载
     *
     *   MODEL_VIDEO : 模型视频播放
     */
    public class ActionType{

        /**
         * An inner class may hold these fields because they are compile-time constants. They are
         * read as ActionReport.ActionType.MODEL_DOWNLOAD without any instance.
         */
        public static final int MODEL_DOWNLOAD  = 600 ;
        public static final int MODEL_VIDEO = 601 ;
        public static final int MODEL_SHARE = 602 ;
    }
}
