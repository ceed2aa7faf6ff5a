/*
 * Screen that only shows the new_guide_activity layout inside the base bar activity.
 */
package com.norrivia.user.pages.register;

import android.view.View;

import com.norrivia.base.ui.BaseCompatBarActivity;
import com.norrivia.user.R;

public class NewGuideActivity extends BaseCompatBarActivity {

	@Override
	protected View setMyContentView() {
		return getLayoutInflater().inflate(R.layout.new_guide_activity,
				null);
	}

}
