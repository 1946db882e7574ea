/*
 * Holds one stored message for display: its date text, title, body and an optional picture path,
 * where null or empty means no picture, which NotiMsgAdp uses to decide whether a cover image
 * appears.
 */
package com.weldaro.patladbg;

public class NotiMsg {

    private String msgDate;
    private String msgTitle;
    private String msgData;
    private String picPath;

    public void setmsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public void setmsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
    public void setmsgData(String msgData) {
        this.msgData = msgData;
    }
    public void setmsgpicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getmsgDate() {
        return msgDate;
    }
    public String getmsgTitle() {
        return msgTitle;
    }
    public String getmsgData() {
        return msgData;
    }
    public String getmsgpicPath() {
        return picPath;
    }
}
