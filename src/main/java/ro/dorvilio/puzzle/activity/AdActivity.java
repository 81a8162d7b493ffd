/*
 * Base activity that, after the normal creation step, adds a banner ad view to the layout and
 * requests an ad, but only when a publisher key is available.
 */
package ro.dorvilio.puzzle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.Utils;

/**
 * Activity that uses Google Mobile Ad service.
 * 
 */
public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String publisherKey = Utils.getPublisherKey(this);
		if (publisherKey != null) {
			// Create an AdView
			AdView adView = new AdView(this, AdSize.BANNER, publisherKey);
			// Subclasses call setContentView before super.onCreate, so the inflated layout must
			// contain adLayout or this lookup finds nothing and addView fails.
			LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
	}
}
