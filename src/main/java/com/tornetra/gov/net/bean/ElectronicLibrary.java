/*
 * Describes one stored material item (its ids, name, category, url, owner, owner source and size,
 * all as strings) plus a public selection flag.
 */
package com.tornetra.gov.net.bean;

public class ElectronicLibrary extends BaseBean {

    private static final long serialVersionUID = -1639947851534439127L;

    /**
     * mIsChoose is read and written directly, without accessors, and starts false.
     */
    public boolean mIsChoose;

    private String stuff_id;
    private String stuff_type_id;
    private String stuff_name;
    private String stuff_category;
    private String stuff_url;
    private String stuff_user;
    private String stuff_user_src;
    /**
     * Size is text, so any arithmetic on it needs parsing first.
     */
    private String stuff_size;

    public String getStuff_id() {
        return stuff_id;
    }

    public void setStuff_id(String stuff_id) {
        this.stuff_id = stuff_id;
    }

    public String getStuff_type_id() {
        return stuff_type_id;
    }

    public void setStuff_type_id(String stuff_type_id) {
        this.stuff_type_id = stuff_type_id;
    }

    public String getStuff_name() {
        return stuff_name;
    }

    public void setStuff_name(String stuff_name) {
        this.stuff_name = stuff_name;
    }

    public String getStuff_category() {
        return stuff_category;
    }

    public void setStuff_category(String stuff_category) {
        this.stuff_category = stuff_category;
    }

    public String getStuff_url() {
        return stuff_url;
    }

    public void setStuff_url(String stuff_url) {
        this.stuff_url = stuff_url;
    }

    public String getStuff_user() {
        return stuff_user;
    }

    public void setStuff_user(String stuff_user) {
        this.stuff_user = stuff_user;
    }

    public String getStuff_user_src() {
        return stuff_user_src;
    }

    public void setStuff_user_src(String stuff_user_src) {
        this.stuff_user_src = stuff_user_src;
    }

    /**
     * Static, so it returns the class's serialVersionUID constant rather than anything about this
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getStuff_size() {
        return stuff_size;
    }

    public void setStuff_size(String stuff_size) {
        this.stuff_size = stuff_size;
    }

}
