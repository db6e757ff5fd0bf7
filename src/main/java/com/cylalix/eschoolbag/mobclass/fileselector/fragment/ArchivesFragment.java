/*
 * Lists the paths returned by MediaUtils.getZipFormMedia and lets the user upload them. initData
 * starts an AsyncTask that fetches the list off the main thread. onPostExecute then sorts the list
 * with TimeFileComparator, hands it to ArchivesAdapter and shows or hides the empty label. When
 * the adapter reports an upload, the remote control type in AppData picks the route. Type 2 goes
 * to CommonFileUpload; any other value goes through a size check and then a shared
 * UploadFileDialog2, whose success callback records the path in AppData and redraws the list.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.CommonFileUpload;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.ArchivesAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeFileComparator;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ArchivesFragment extends JFragment {
	private TextView tvEmpty;
	private ListView lvFile;
	private ArchivesAdapter adapter;
	/**
	 * Raw type, kept only so that onDestroy can cancel the load.
	 */
	private AsyncTask loadData;
	/**
	 * Null whenever no dialog is open; createUploadDialog builds it and its dismiss listener
	 * clears it.
	 */
	private UploadFileDialog2 uploadFileDialog;

	public static ArchivesFragment getFragment() {
		ArchivesFragment fragment = new ArchivesFragment();
		return fragment;
	}

	@Override
	public int initRootView() {
		return R.layout.fragment_file_other;
	}

	@Override
	public void bindWidget(View view) {
		lvFile = (ListView) view.findViewById(R.id.lv_file);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

	}

	@Override
	public void initWidget() {
		adapter = new ArchivesAdapter(mInstance);
		lvFile.setAdapter(adapter);
		adapter.setOnUploadClickListener(new OnUploadClickListener() {
			@Override
			public void onUpload(String path) {

				int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
				Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
				// Only the value 2 routes to CommonFileUpload, which skips the size check and the
				// dialog; every other value goes through uploadFile.
				if (remoteControlObjetType != 2) {
					uploadFile(path);
				} else {
					CommonFileUpload commonFileUpload = new CommonFileUpload(mInstance);
					commonFileUpload.commonUploadFile(path);
				}
			}

			@Override
			public void onOpen(String path) {
				Log.d(TAG, "onOpen: " + path);
			}
		});

		// Hidden until loading ends; initVideo shows it only for an empty result.
		tvEmpty.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		loadData();
	}

	private UploadFileDialog2.OnUploadFileListener uploadFileListener = new UploadFileDialog2.OnUploadFileListener() {
		@Override
		public void onSuccess(String path) {
			// Recording the path in AppData and then redrawing lets the rows reflect the upload on
			// their next bind.
			AppData.getData().addUploadedFile(path);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onOffLine() {
			// Finishes the whole host activity, not just this page.
			getActivity().finish();
		}
	};

	private UploadFileDialog2 createUploadDialog() {
		// Reuses an open dialog. After dismissal the field is null, so the next upload builds a
		// fresh dialog wired to the same listener.
		if (uploadFileDialog == null) {
			uploadFileDialog = new UploadFileDialog2(mInstance);
			uploadFileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					uploadFileDialog = null;
				}
			});
			uploadFileDialog.setOnUploadFileListener(uploadFileListener);
		}
		return uploadFileDialog;
	}

	private void uploadFile(String path) {
		File file = new File(path);
		// A file is refused with a toast only when it is an existing regular file that
		// TextUtil.isBigFile flags; any other path, even one that does not exist, goes to the
		// dialog.
		if (file != null && file.isFile() && file.exists() && TextUtil.isBigFile(file)) {
			toast(getString(R.string.too_lager));
		} else {
			// The return value is ignored; the call fills the field that the next two lines use.
			createUploadDialog();
			uploadFileDialog.startUploadFile(path);
			uploadFileDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a running task is cancelled. cancel(true) may interrupt the worker thread, and a
		// cancelled AsyncTask calls onCancelled instead of onPostExecute.
		if (loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
			loadData.cancel(true);
			loadData = null;
		}

	}

	private void loadData() {
		loadData = new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<String> doInBackground(Void... param) {
				List<String> zipVideos = null;
				// The task's own flag: the field is assigned only when execute() returns, which
				// this background thread may beat.
				if (!isCancelled()) {
					zipVideos = MediaUtils.getZipFormMedia();
				} else {
					return null;
				}
				return zipVideos;
			}

			@Override
			protected void onPostExecute(List<String> list) {
				super.onPostExecute(list);
				// Runs on the main thread, so the adapter and the label can be changed here.
				initVideo(list);
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				if (loadData.isCancelled()) {

				}
			}
		}.execute();
	}

	private void initVideo(List<String> list) {
		// Sorts the fetched list in place before the adapter copies it.
		Collections.sort(list, new TimeFileComparator());
		adapter.setData(list);
		if (list.size() > 0) {
			tvEmpty.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a TextView with the no-file text, a fixed color and font size 28 applied through
	 * ViewUtil.
	 */
	private View createEmptyView() {
		TextView textView = new TextView(mInstance);
		textView.setText(R.string.no_file);
		textView.setTextColor(getResources().getColor(R.color.color_2b303a));
		ViewUtil.font(mInstance, 28, textView);
		return textView;
	}
}
