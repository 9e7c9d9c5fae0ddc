/*
 * Holds one debug log record (tag, numeric type, level, code, sub type, timestamp, time cost and
 * content) and carries it across processes as a Parcelable. The time-cost field can hold a start
 * time that setLogTimeCost then replaces with the elapsed time. toString formats the timestamp,
 * tag and content as one line.
 */
package com.zalvafen.video.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *   调试日志
 */

public class DebugReportInfo implements Parcelable {


    /**
     * Reads the fields in exactly the order writeToParcel writes them: one string, four ints, a
     * string, a long and a string. A change to either side must be mirrored in the other.
     */
    public static final Parcelable.Creator<DebugReportInfo> CREATOR = new Parcelable.Creator<DebugReportInfo>() {
        public DebugReportInfo createFromParcel(Parcel in) {

            DebugReportInfo info = new DebugReportInfo();
            info.setmLogName(in.readString());
            info.setmLogType(in.readInt());
            info.setmLogLevel(in.readInt());
            info.setmLogCode(in.readInt());
            info.setmLogSubType(in.readInt());
            info.setmTimeStamp(in.readString());
            info.setmLogTimeCost(in.readLong());
            info.setmLogContent(in.readString());

            return info;
        }

        public DebugReportInfo[] newArray(int size) {
            return new DebugReportInfo[size];
        }
    };

    //======================  日志信息  =======================================

    private String mLogName = null;     //日志TAG
    private int mLogType = 0;           //日志类型(数字形式)
    private int mLogLevel = 0;          //日志级别
    private int mLogCode = 0;           //日志代码
    /**
     * The default 404 stays in place with the seven-argument constructor and with the no-argument
     * constructor, since neither of them sets the sub type.
     */
    private int mLogSubType = 404;      //日志小类
    private String mTimeStamp = null;   //时间戳
    private long mLogTimeCost = 0;      //所耗时常
    private String mLogContent = null;  //日志内容


    /**
     * @param logName     tag标签
     * @param logType     日志类型
     * @param logSubType  日志小类
     * @param logLevel    日志级别
     * @param logCode     日志错误代码
     * @param logContent  日志内容
     */
    public DebugReportInfo(String logName, int logType, int logSubType, int logLevel, int logCode, String logContent, long logTimeCost, String timeStamp) {
        this.mLogName = logName;
        this.mLogType = logType;
        this.mLogSubType = logSubType;
        this.mLogLevel = logLevel;
        this.mLogCode = logCode;
        this.mLogContent = logContent;
        this.mLogTimeCost = logTimeCost;
        this.mTimeStamp = timeStamp;

    }

    public DebugReportInfo(String logName, int logType, int logLevel, int logCode, String logContent, long logTimeCost, String timeStamp) {
        this.mLogName = logName;
        this.mLogType = logType;
        this.mLogLevel = logLevel;
        this.mLogCode = logCode;
        this.mLogContent = logContent;
        this.mLogTimeCost = logTimeCost;
        this.mTimeStamp = timeStamp;

    }

    public DebugReportInfo() {
    }

    public void setLogSubType(int logSubType) {
        this.mLogSubType = logSubType;
    }


    /**
     * Log子类型
     */
    public int getLogSubType() {
        return mLogSubType;
    }


    /**
     * 取得日志标识
     */
    public String getLogName() {
        return this.mLogName;
    }


    /**
     * 获取日志Type
     */
    public int getLogType() {
        return mLogType;
    }


    /**
     * 获取日志级别
     */
    public int getLogLevel() {
        return mLogLevel;
    }


    /**
     * 获取日志内容
     */
    public String getLogContent() {
        return mLogContent;
    }


    /**
     * 获取日志时间戳
     */
    public String getLogTimeStamp() {
        // Concatenating with an empty string turns a null timestamp into the text "null", so this
        // method never returns null.
        return "" + this.mTimeStamp;
    }


    /**
     * 获取日志的错误代码
     */
    public int getLogCode() {
        return this.mLogCode;
    }


    /**
     * 设置获取数据耗时
     *
     * @param currentTime
     */


    public void setLogTimeCost(long currentTime) {
        // Subtracts the stored value from the given time. If mLogTimeCost holds a start of 1000 ms
        // and this is called with 1250, it becomes 250. A second call would subtract the elapsed
        // value rather than the start, so store the start again with resetLogTimeCost before
        // timing another span.
        this.mLogTimeCost = currentTime - mLogTimeCost;
    }

    /**
     * 重置耗时
     *
     * @param logTimeCost
     */
    public void resetLogTimeCost(long logTimeCost) {
        // Overwrites the stored value with no subtraction, for example to set a start time before
        // setLogTimeCost.
        this.mLogTimeCost = logTimeCost;
    }

    /**
     * 获取数据所耗时常
     */
    public long getLogTimeCost() {
        return mLogTimeCost;
    }

    //------------------------------------------------------------------------------
    // Getter && Setter
    //------------------------------------------------------------------------------

    public void setmLogName(String mLogName) {
        this.mLogName = mLogName;
    }

    public void setmLogType(int mLogType) {
        this.mLogType = mLogType;
    }

    public void setmLogLevel(int mLogLevel) {
        this.mLogLevel = mLogLevel;
    }

    public void setmLogCode(int mLogCode) {
        this.mLogCode = mLogCode;
    }

    public void setmLogSubType(int mLogSubType) {
        this.mLogSubType = mLogSubType;
    }

    public void setmTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public void setmLogTimeCost(long mLogTimeCost) {
        this.mLogTimeCost = mLogTimeCost;
    }

    public void setmLogContent(String mLogContent) {
        this.mLogContent = mLogContent;
    }

    /**
     * 重写toString
     */
    public String toString() {
        // With timestamp t1, tag Net and content ok, this gives "[DATA :t1|  TAG :Net|  MSG :ok ]"
        // followed by a newline. Null fields print as null.
        return new StringBuffer()
                .append("[DATA :" + mTimeStamp)
                .append("|  ")
                .append("TAG :" + mLogName)
                .append("|  ")
                .append("MSG :" + mLogContent)
                .append(" ]\n")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLogName);
        dest.writeInt(mLogType);
        dest.writeInt(mLogLevel);
        dest.writeInt(mLogCode);
        dest.writeInt(mLogSubType);
        dest.writeString(mTimeStamp);
        dest.writeLong(mLogTimeCost);
        dest.writeString(mLogContent);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
