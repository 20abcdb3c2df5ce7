package com.quaviro.touch.plugins;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tornetra.gov.TestSupport;
import com.tornetra.gov.ui.component.cascade.widget.WheelView;
import com.tornetra.gov.ui.component.cascade.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TouchWheelScratchTest {
    @Test
    public void drag() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView w = new WheelView(a);
        w.setViewAdapter(new NumericWheelAdapter(a, 0, 20));
        final int[] changes = {0};
        w.addChangingListener((wheel, o, n) -> changes[0]++);
        a.setContentView(w);
        w.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        w.layout(0, 0, 300, w.getMeasuredHeight());
        System.out.println("H " + w.getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        for (int i = 1; i <= 10; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 150, 300 - i * 20, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 150, 100, 0));
        for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); }
        System.out.println("CUR " + w.getCurrentItem() + " changes " + changes[0]);
        w.setCurrentItem(15, true);
        for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); }
        System.out.println("CUR2 " + w.getCurrentItem() + " changes " + changes[0]);
    }
}
