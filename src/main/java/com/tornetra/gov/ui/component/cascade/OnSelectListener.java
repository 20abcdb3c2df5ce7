package com.tornetra.gov.ui.component.cascade;

/**
 * 级联选择结果监听接口
 * 
 */
public interface OnSelectListener {

    /**
    * 选择完成
    */
    public void onSelectedListener(String privinceCode, String cityCode, String countryCode, String streetCode);

 }
