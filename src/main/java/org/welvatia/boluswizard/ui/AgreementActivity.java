/*
 * Records agreement to the disclaimer in Settings and closes on either button; the main screen
 * compares the stored version on its next resume.
 */
package org.welvatia.boluswizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.utils.Settings;

/**
 * Shows the disclaimer. Accept stores the app's version as agreed; decline leaves it unagreed, so
 * the main screen closes.
 */
public class AgreementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		findViewById(R.id.accept).setOnClickListener(this);
		findViewById(R.id.decline).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.accept) {
			Settings settings = Settings.get();
			// The main screen needs the stored code to equal the current one exactly, so a newer
			// version code asks for agreement again.
			settings.setLastAgreedVersionCode(settings.getAppCurrentVersionCode());
		}
		finish();
	}
}
