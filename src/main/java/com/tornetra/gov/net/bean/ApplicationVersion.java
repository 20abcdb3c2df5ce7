/*
 * Carries version update information as plain fields with getters and setters and no logic.
 */
package com.tornetra.gov.net.bean;

/**
 * 版本信息实体类: 版本 url等根据需要而定;
 */
public class ApplicationVersion {


    /**
     * version_id is a long and update_id an int, both 0 until set; the remaining fields are
     * strings and start null.
     */
    private long version_id;//  版本信息
    private String update_flag;
    private String download_url;
    private String update_content;
    /**
     * The must-update flag is text, not a boolean, so callers compare its string value; null means
     * it was never set.
     */
    private String isMustUpdate;
    private int update_id;


    public long getVersion_id() {
        return version_id;
    }

    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }

    public String getUpdate_flag() {
        return update_flag;
    }

    public void setUpdate_flag(String update_flag) {
        this.update_flag = update_flag;
    }

    public int getUpdate_id() {
        return update_id;
    }

    public void setUpdate_id(int update_id) {
        this.update_id = update_id;
    }


    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }


    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }
}
