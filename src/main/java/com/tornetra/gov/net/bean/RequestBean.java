/*
 * Serializable request parameters naming an approval item and the system code it belongs to; both
 * are plain Strings that the accessors pass through unchanged, and both are null until set.
 */
package com.tornetra.gov.net.bean;

public class RequestBean extends BaseBean {

    private static final long serialVersionUID = -2912982651769402162L;

    private String belong_sys_code;

    private String approveItem;


    public String getApproveItem() {
        return approveItem;
    }



    public void setApproveItem(String approveItem) {
        this.approveItem = approveItem;
    }



    public String getBelong_sys_code() {
        return belong_sys_code;
    }


    public void setBelong_sys_code(String belong_sys_code) {
        this.belong_sys_code = belong_sys_code;
    }

}
