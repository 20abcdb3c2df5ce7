package com.tornetra.gov.ui.component.cascade;

/**
 * 级联选择结果监听接口
 * 
 */
public interface OnSelectListener {

    /**
    * 选择完成
    */
    public void onSelectedListener(String provinceName, String cityName, String districtName, String zipCode);

 }
