/*
 * Lists the stored profiles and lets the user add one, rename one or make one the current profile.
 * A plain tap opens the same context menu as a long press, and choosing an entry first stores the
 * row's profile in mSelectedProfile before edit() or select() runs. Adding and renaming share one
 * dialog: isEdit is set before showDialog(0), so onPrepareDialog fills the text field and the OK
 * handler picks between rename and insert. After OK the adapter gets a fresh cursor from
 * ProfilesHelper, so the list shows the change.
 */
package org.welvatia.boluswizard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.ProfilesAdapter;
import org.welvatia.boluswizard.database.ProfilesHelper;
import org.welvatia.boluswizard.model.Profile;

public class ProfilesActivity extends ListActivity implements
		View.OnClickListener {

	/**
	 * Context menu item ids, matched in onContextItemSelected.
	 */
	private static final int MI_EDIT = 100;
	private static final int MI_SELECT = 101;

	private ProfilesAdapter mAdapter;
	/**
	 * The profile behind the last context menu choice, read by select() and by the dialog code.
	 */
	private Profile mSelectedProfile;
	private EditText mEdit;
	/**
	 * Sets the dialog mode and must be set before showDialog(0), because onPrepareDialog and the
	 * OK handler both read it.
	 */
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_profiles);

		registerForContextMenu(getListView());

		mAdapter = ProfilesAdapter.getInstance(this);
		getListView().setAdapter(mAdapter);
		// The activity manages the adapter's starting cursor, and onDestroy releases whichever
		// cursor the adapter holds at that time.
		startManagingCursor(mAdapter.getCursor());

		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		stopManagingCursor(mAdapter.getCursor());
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Opening the context menu here gives a plain tap the same route as a long press into
		// onContextItemSelected.
		l.showContextMenuForChild(v);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(mAdapter.getItem(mi.position).toString());
		menu.add(0, MI_EDIT, 0, R.string.edit);
		menu.add(0, MI_SELECT, 0, R.string.select);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row's profile is captured before dispatch so that both edit and select act on the
		// tapped entry.
		mSelectedProfile = (Profile) mAdapter.getItem(mi.position);
		boolean isHandled = true;
		switch (item.getItemId()) {
		case MI_EDIT:
			edit();
			break;
		case MI_SELECT:
			select();
			break;
		default:
			isHandled = false;
			break;
		}
		// Unknown ids return false so the event is left to other handlers.
		return isHandled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			add();
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		// Android builds a dialog once per id and reuses it, so this field editor is created once,
		// and each showing is reset by onPrepareDialog.
		mEdit = new EditText(this);
		mEdit.setSingleLine(true);
		LinearLayout fl = new LinearLayout(this);
		fl.setOrientation(LinearLayout.VERTICAL);
		fl.setGravity(Gravity.CENTER_HORIZONTAL);
		fl.addView(mEdit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams m_params = mEdit.getLayoutParams();
		((LinearLayout.LayoutParams)m_params).setMargins(10, 20, 10, 20);
		return new AlertDialog.Builder(this).setTitle(R.string.add)
				.setView(fl).setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isEdit) {
						// When the profile being renamed is the current one, the app's own
						// instance gets the new name so it stays in step with the list.
						if (CommonApp.get().getCurrentProfile().id == mSelectedProfile.id) {
							CommonApp.get().getCurrentProfile()
									.setName(mEdit.getText().toString());
						} else {
							mSelectedProfile.setName(mEdit.getText().toString());
						}
					} else {
						ProfilesHelper.get().addProfile(
								mEdit.getText().toString());
					}
					// Both branches end with a requery, so the list shows the new or renamed
					// profile.
					mAdapter.changeCursor(ProfilesHelper.get()
							.getProfilesCursor());
				}
			}).setNegativeButton(android.R.string.cancel, null).create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before every showing of the reused dialog, putting the old name in for a rename and
		// clearing the field for an add.
		if (isEdit) {
			mEdit.setText(mSelectedProfile.getName());
		} else {
			mEdit.setText("");
		}
	}

	private void edit() {
		isEdit = true;
		showDialog(0);
	}

	private void add() {
		isEdit = false;
		showDialog(0);
	}

	private void select() {
		CommonApp.get().setCurrentProfile(mSelectedProfile);
		// RESULT_OK tells the caller that a profile was chosen before the screen closes.
		setResult(RESULT_OK);
		finish();
	}
}
