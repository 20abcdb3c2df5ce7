/*
 * Base activity that gives subclasses a layout inflater and a current Division shared by all
 * activities through a static field. It reuses Constant.mCurrDivision when that is set; otherwise
 * it creates the default from createDivisionGD and stores it back in Constant, so later activities
 * share the same object.
 */
package com.tornetra.gov.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.util.Constant;

public class BaseWithCityActivity extends BaseActivity {

    public LayoutInflater mInflater;
    public static Division mCurrDivision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);

        if (Constant.mCurrDivision != null) {
            mCurrDivision = Constant.mCurrDivision;
        } else {
            mCurrDivision = createDivisionGD();
            Constant.mCurrDivision = mCurrDivision;
        }
    }

    /**
     * Builds the fallback division with the codes and name set below.
     */
    public static Division createDivisionGD() {
        Division division = new Division();
        division.setDivisionCode("440000");
        division.setDivisionName("广东省");
        division.setParentDivisionCode("000000");
        return division;
    }

}
