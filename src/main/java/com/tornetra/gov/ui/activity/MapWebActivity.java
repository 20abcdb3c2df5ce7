/*
 * Shows one place on a map page bundled in the app's assets: title, address and coordinates from
 * the Intent are passed as query parameters of the asset URL for the page's JavaScript to read.
 * The title also fills the title bar, whose back button finishes the screen.
 */
package com.tornetra.gov.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.view.TitleLayout;

/**
 * Shows one service window as a point on a map page (assets/map.html). Takes the extras MapActivity
 * reads: title, address, lat (float), lng (float).
 */
public class MapWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_map_web);
		String title = getIntent().getStringExtra("title");
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setText(title);
		titleLayout.setBackBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Uri.Builder encodes each value. A missing lat or lng extra defaults to 0 and is sent as
		// "0.0".
		webView.loadUrl(Uri.parse("file:///android_asset/map.html").buildUpon()
				.appendQueryParameter("title", title)
				.appendQueryParameter("address", getIntent().getStringExtra("address"))
				.appendQueryParameter("lat", "" + getIntent().getFloatExtra("lat", 0))
				.appendQueryParameter("lng", "" + getIntent().getFloatExtra("lng", 0)).toString());
	}
}
