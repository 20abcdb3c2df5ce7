/*
 * One application catalog, with a name, a code and its list of Applications.
 */
package com.tornetra.gov.net.bean;

import java.util.ArrayList;
import java.util.List;

public class AppCatalog extends BasePage {

    private static final long serialVersionUID = 3429688290425663986L;
    /**
     * 应用目录名称 catalog_name 应用名称
     */
    public String catalog_name;
    /**
     * 应用目录编码
     */
    public String catalog_code;


    /**
     * Starts as an empty list, so getApps is non-null until setApps replaces it; the getter
     * returns the live list, so adding to it changes this catalog.
     */
    private List<Applications> apps = new ArrayList<Applications>();

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public List<Applications> getApps() {
        return apps;
    }

    public void setApps(List<Applications> apps) {
        this.apps = apps;
    }

    public String getCatalog_code() {
        return catalog_code;
    }

    public void setCatalog_code(String catalog_code) {
        this.catalog_code = catalog_code;
    }


}
