/*
 * Holds one row of displayable information (name, text, icon, color and an optional map position)
 * as public mutable fields that callers read and write directly.
 */
package com.tornetra.gov.net.bean;

import com.tornetra.gov.util.Constant;

/**
 * 一条信息线，用来统一一条信息实体
 */
public class InfoLine {
    public boolean mIsOpen;
    public String mName;
    public String mText;
    public int mIconRes;
    public int mColor;
    public float mLongitude;
    public float mLatitude;
    public ServiceWindow mSerViceWindow;

    /**
     * @param name 名字
     * @param text 显示的内容
     * @param iconRes 图标
     */
    public InfoLine(String name, String text, int iconRes) {
        // Starts with the default color and a 0,0 position until setLonLat is called; mIsOpen and
        // mSerViceWindow keep their Java defaults, false and null.
        mColor = Constant.sBlack54Color;
        mLongitude = 0;
        mLatitude = 0;
        mName = name;
        // A null text is replaced by the placeholder "无", so this field is never null after
        // construction.
        if(text == null)
            mText = "无";
        else
            mText = text;
        mIconRes = iconRes;
    }

    /**
     * @param name 名字
     * @param text 显示的内容
     * @param color 颜色
     * @param iconRes 图标
     */
    public InfoLine(String name, String text, int color, int iconRes) {
        mColor = Constant.sBlack54Color;
        mLongitude = 0;
        mLatitude = 0;
        mName = name;
        if(text == null)
            mText = "无";
        else
            mText = text;
        // Overwrites the default color set at the top of this constructor, so the passed color is
        // the one kept.
        mColor = color;
        mIconRes = iconRes;
    }

    public void setLonLat(float longitude, float latitude) {
        mLongitude=longitude;
        mLatitude=latitude;
    }
}
