package com.tornetra.gov.ui.view.divisionset;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.util.Constant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTmpShotTest {
    static void shot(View v, String path) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        TestSupport.startBackend();
        Constant.mCurrDivision = new Division("440103", "荔湾区");
        DivisionSetActivity p = Robolectric.buildActivity(DivisionSetActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), DivisionSetActivity.class).putExtra("showCounty", true)).setup().get();
        ListView list = p.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        TestSupport.idle();
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        TestSupport.idle();
        View root = p.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shot(root, "/tmp/b-web/division.png");
        GovWebActivity g = Robolectric.buildActivity(GovWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), GovWebActivity.class)
            .putExtra("url", "http://x").putExtra("title", "政务公开").putExtra("funcFlag", "zwgk")).setup().get();
        root = g.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 400);
        shot(root, "/tmp/b-web/gov.png");
    }
}
