/*
 * Shows a screen with a header and a body text, each given as a string resource id in an intent
 * extra. The static show method puts both ids into the launching Intent and starts the activity.
 * onCreate inflates the layout and reads the ids back through the two protected getters, so a
 * subclass can override them to supply fixed ids.
 */
package org.welvatia.boluswizard.ui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.welvatia.boluswizard.R;

public class StaticTextActivity extends Activity {

	private static final String EXTRA_KEY_HEADER_RES_ID = "header_res_id";
	private static final String EXTRA_KEY_TEXT_RES_ID = "text_res_id";

	public static void show(Context context, int headerResId, int textResId) {
		Intent intent = new Intent(context, StaticTextActivity.class)
			.putExtra(EXTRA_KEY_HEADER_RES_ID, headerResId)	
			.putExtra(EXTRA_KEY_TEXT_RES_ID, textResId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_static_text);
		
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(getTextResId());
		
		TextView hv = (TextView) findViewById(R.id.header);
		hv.setText(getHeaderResId());
	}

	/**
	 * Returns -1 when the extra is absent, so the activity should be started through show or have
	 * the getters overridden.
	 */
	protected int getHeaderResId() {
		return getIntent().getIntExtra(EXTRA_KEY_HEADER_RES_ID, -1);
	}

	protected int getTextResId() {
		return getIntent().getIntExtra(EXTRA_KEY_TEXT_RES_ID, -1);
	}
}
