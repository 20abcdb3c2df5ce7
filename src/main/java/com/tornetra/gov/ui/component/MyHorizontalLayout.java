/*
 * Horizontal strip of screenshots: each add call appends one fixed-size image view and has
 * ImageLoader fill it from the given address.
 */
package com.tornetra.gov.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.loader.ImageLoader;

/**
 * 应用截图横向列表：每个地址一张图，放在 HorizontalScrollView 中横向滑动
 */
public class MyHorizontalLayout extends LinearLayout {

    public MyHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(String imageUrl) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Every image gets the same 160 by 280 dp box with 5 dp on each side, whatever the
        // picture's shape. FIT_CENTER scales the picture inside that box.
        LayoutParams params = new LayoutParams(DrawUtils.dip2px(160), DrawUtils.dip2px(280));
        params.setMargins(DrawUtils.dip2px(5), 0, DrawUtils.dip2px(5), 0);
        addView(image, params);
        // The view is handed to ImageLoader's shared instance for this context, which displays the
        // picture from imageUrl.
        ImageLoader.getInstance(getContext()).DisplayImage(imageUrl, image);
    }
}
