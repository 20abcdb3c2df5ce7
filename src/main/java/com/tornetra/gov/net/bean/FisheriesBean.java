/*
 * One fisheries record sent inside a FisheriesFormBean: Object2Request fills XM and SFZH from the
 * logged-in user, CSRQ from a picked date and the other fields from form rows in a fixed order.
 * Only CSRQ is numeric.
 */
package com.tornetra.gov.net.bean;

public class FisheriesBean {

    private String XM;//姓名
    /**
     * CSRQ holds epoch milliseconds from Date.getTime(), and Object2Request writes 0 when no date
     * was picked, so 0 here means no birth date.
     */
    private long CSRQ;//出生日期
    private String CBDW;//船舶单位
    private String SFZH;//身份证号
    private String CJZGL;//船主管理
    private String SQZW01;//主网1
    private String SQZW02;//主网2
    private String SQZW03;//主网3
    private String ZJWN01;//纲网高
    private String ZJWN02;//纲网宽
    private String ZJWN03;//网攀纲脇
    private String ZJWN04;//网高力
    public String getXM() {
        return XM;
    }
    /**
     * Each setter's parameter differs from its field only in the case of the first letter, so
     * assigning the field without this is unambiguous.
     */
    public void setXM(String xM) {
        XM = xM;
    }
    public long getCSRQ() {
        return CSRQ;
    }
    public void setCSRQ(long cSRQ) {
        CSRQ = cSRQ;
    }
    public String getCBDW() {
        return CBDW;
    }
    public void setCBDW(String cBDW) {
        CBDW = cBDW;
    }
    public String getSFZH() {
        return SFZH;
    }
    public void setSFZH(String sFZH) {
        SFZH = sFZH;
    }
    public String getCJZGL() {
        return CJZGL;
    }
    public void setCJZGL(String cJZGL) {
        CJZGL = cJZGL;
    }
    public String getSQZW01() {
        return SQZW01;
    }
    public void setSQZW01(String sQZW01) {
        SQZW01 = sQZW01;
    }
    public String getSQZW02() {
        return SQZW02;
    }
    public void setSQZW02(String sQZW02) {
        SQZW02 = sQZW02;
    }
    public String getSQZW03() {
        return SQZW03;
    }
    public void setSQZW03(String sQZW03) {
        SQZW03 = sQZW03;
    }
    public String getZJWN01() {
        return ZJWN01;
    }
    public void setZJWN01(String zJWN01) {
        ZJWN01 = zJWN01;
    }
    public String getZJWN02() {
        return ZJWN02;
    }
    public void setZJWN02(String zJWN02) {
        ZJWN02 = zJWN02;
    }
    public String getZJWN03() {
        return ZJWN03;
    }
    public void setZJWN03(String zJWN03) {
        ZJWN03 = zJWN03;
    }
    public String getZJWN04() {
        return ZJWN04;
    }
    public void setZJWN04(String zJWN04) {
        ZJWN04 = zJWN04;
    }
}
