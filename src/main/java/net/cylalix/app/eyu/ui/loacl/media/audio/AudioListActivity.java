/*
 * Lists the mp3 recordings found in the app's local audio folder and lets the user tap one to open
 * it in AudioPlayActivity or long-press one to delete it. A caller starts the screen through a
 * launch helper that puts a mode in the intent action and ids in the extras. onCreate reads the
 * action, binds the views, then scans the folder, in that order because the scan fills the list
 * view that initUi finds. A tap forwards the mode, the ids and the chosen path to the player for a
 * result, and an OK result closes this screen too.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.adapter.AudioListAdapter;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class AudioListActivity extends Activity{

	private ImageButton leftBtn;
	private TextView title;
	private ListView audio_listview;
	private File[] files;
	/**
	 * Holds only the mp3 entries of files; adapter positions index into this list, so taps and
	 * deletes use it rather than files.
	 */
	private ArrayList<File> mp3Files=new ArrayList<File>();
	private AudioListAdapter mAdapter;
	/**
	 * The intent action naming the mode; it decides which extras the player receives, and a null
	 * or unknown value makes a tap do nothing beyond tracking.
	 */
	private String mAction;
	/**
	 * Set by a long press so that the tap the list also reports for the same gesture is ignored;
	 * reset by that ignored tap or by either dialog button.
	 */
	private boolean isOnLongClick=false;
    
    
    /**
     * Opens the list in teacher-publish mode, where only UserId is passed on to the player.
     */
    public static void launchToPublish(Context context,String userId) {
        Intent intent = new Intent(context, AudioListActivity.class);
        intent.setAction("TEACHER_PUBLISH_HOMEWORK");
        intent.putExtra("UserId", userId);
        context.startActivity(intent);
    }
    /**
     * Opens the list in student-resubmit mode, carrying both UserId and HwId through to the
     * player.
     */
    public static void launchToCommit(Context context,String userId,String hwId) {
        Intent intent = new Intent(context, AudioListActivity.class);
        intent.setAction("STUDENT_COMMIT_HOMEWORK_AGAIN");
        intent.putExtra("UserId", userId);
        intent.putExtra("HwId", hwId);
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	    setContentView(R.layout.audio_activity);
    	initAction();
    	initUi();
    	initData();
    }
    
    /**
     * Reads the mode from the launching intent; mAction stays null if there is no intent.
     */
    private void initAction(){
    	Intent intent = getIntent(); 
        if (intent != null) {
            mAction = intent.getAction();
        }
    }
    
    /**
     * A missing folder (listFiles returns null) or an empty one shows a toast and finishes before
     * any adapter is set. Files are kept only when their extension equals "mp3" exactly, so a
     * folder holding only other files still opens, with an empty list.
     */
    private void initData(){
    	File mFile=new File(FileUtil.getAudioFilePath());
    	files=mFile.listFiles();
    	if(files==null||files.length==0){
    		ToastUtil.showToast(this,"暂无本地录音文件");
    		finish();
    		return;
    	}
    	for(File file:files){
    	    if("mp3".equals(FileUtil.getExtensionName(file.getName()))){
    	        mp3Files.add(file);
    	    }
    	}
    	mAdapter=new AudioListAdapter(this,mp3Files);
    	audio_listview.setAdapter(mAdapter);
    	audio_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		@SensorsDataInstrumented
    		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        		// Swallows the tap that ends a long press, after clearing the flag, so the delete
        		// dialog is not followed by opening the player.
        		if(isOnLongClick){
        			isOnLongClick=false;
        			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        			return;
        		}
				// Each mode copies its own extras from this screen's intent; the guidance mode
				// forwards UserName and Pid instead of HwId.
				if(mAction!=null){
    				if(mAction.equals("TEACHER_PUBLISH_HOMEWORK")){
    					Intent intent = new Intent(AudioListActivity.this, AudioPlayActivity.class);
    		            intent.setAction("TEACHER_PUBLISH_HOMEWORK");
    		            intent.putExtra("UserId", getIntent().getStringExtra("UserId"));
    		            intent.putExtra("filePath",mp3Files.get(position).getPath());
    		            intent.putExtra("localChoose", true);
    		            // Request code 100 is not checked in onActivityResult, so any RESULT_OK
    		            // from the player closes this list.
    		            startActivityForResult(intent, 100);
    				}else if(mAction.equals("STUDENT_COMMIT_HOMEWORK_AGAIN")){
    					Intent intent = new Intent(AudioListActivity.this, AudioPlayActivity.class);
    		            intent.setAction("STUDENT_COMMIT_HOMEWORK_AGAIN");
    		            intent.putExtra("UserId", getIntent().getStringExtra("UserId"));
    		            intent.putExtra("HwId", getIntent().getStringExtra("HwId"));
    		            intent.putExtra("filePath",mp3Files.get(position).getPath());
    		            intent.putExtra("localChoose", true);
    		            startActivityForResult(intent, 100);
    				}else if(mAction.equals("STUDENT_COMMIT_GUIDANCE_AGAIN")){
    					Intent intent = new Intent(AudioListActivity.this, AudioPlayActivity.class);
    		            intent.setAction("STUDENT_COMMIT_GUIDANCE_AGAIN");
    		            intent.putExtra("UserId", getIntent().getStringExtra("UserId"));
    		            intent.putExtra("UserName",getIntent().getStringExtra("UserName"));
    		            intent.putExtra("Pid",getIntent().getStringExtra("Pid"));
    		            intent.putExtra("filePath",mp3Files.get(position).getPath());
    		            intent.putExtra("localChoose", true);
    		            startActivityForResult(intent, 100);
    				}
    			}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    		}
    	});
    	audio_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		@Override
    		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
    			// Returning false leaves the gesture unconsumed, which is why the tap that follows
    			// is filtered through isOnLongClick.
    			isOnLongClick=true;
    			showSaveDialog(position);
    			return false;
    		}
    	});
    }
    
    /**
     * Asks for confirmation before deleting the entry at index; both buttons dismiss the dialog
     * and clear the long-press flag.
     */
    private void showSaveDialog(final int index){
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("是否删除当前音频?")
        .withMessage(null)
        .withDividerColor(null)
        .withButtonLeftText("取消")
        .withButtonRightText("删除")
        .setButtonLeftClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dialogBuilder.dismiss();
						isOnLongClick=false;
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dialogBuilder.dismiss();
						isOnLongClick=false;
						// index is the long-pressed position. The file is removed from disk, then
						// from mp3Files, and the adapter is notified so rows and positions stay
						// aligned.
						File mFile=mp3Files.get(index);
						if(mFile!=null){
							mFile.delete();
							mp3Files.remove(index);
							if(null!=mAdapter){
								mAdapter.notifyDataSetChanged();
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				}).show();
    }
    
    private void initUi(){
    	// Finds the list and the title-bar views; the back button only finishes the activity.
    	audio_listview=(ListView)findViewById(R.id.audio_listview);
    	//title bar
    	title=(TextView)findViewById(R.id.title);
    	leftBtn = (ImageButton) findViewById(R.id.leftBtn);
    	leftBtn.setVisibility(View.VISIBLE);
    	leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						finish();
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
        title.setText("音频列表");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result closes this list; a cancelled or other result leaves it open for
    	// another choice.
    	if(resultCode==RESULT_OK){
    		finish();
    	}
    }
	
}
