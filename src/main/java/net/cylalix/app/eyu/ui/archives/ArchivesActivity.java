/*
 * Hosts GrowingFragment in archives_container and makes sure the shared restore holder exists
 * before the fragment runs. The holder is a static field, so it outlives this activity and is
 * shared by every instance.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;
import android.os.Parcelable;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.growing.GrowingFragment;

/**
 * The class circle opened from the workbench and discovery: the class circle and growth records
 * tabs (GrowingFragment). mArchivesRestoreBean keeps the list position to come back to; logging out
 * clears it.
 */
public class ArchivesActivity extends BaseActivity {
	public static ArchivesRestoreBean mArchivesRestoreBean;

	/**
	 * Carries a saved list state, plus a flag saying whether that state should be applied.
	 */
	public static class ArchivesRestoreBean {
		private Parcelable listViewState;
		private boolean restore;

		public Parcelable getListViewState() {
			return listViewState;
		}

		public void setListViewState(Parcelable listViewState) {
			this.listViewState = listViewState;
		}

		public boolean isRestore() {
			return restore;
		}

		public void setRestore(boolean restore) {
			this.restore = restore;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives);
		// Created only when missing, so a position kept by an earlier instance survives reopening
		// this screen.
		if (mArchivesRestoreBean == null) {
			mArchivesRestoreBean = new ArchivesRestoreBean();
		}
		// After recreation the FragmentManager restores the fragment itself; replacing it again
		// would throw away the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.archives_container, new GrowingFragment()).commit();
		}
	}
}
