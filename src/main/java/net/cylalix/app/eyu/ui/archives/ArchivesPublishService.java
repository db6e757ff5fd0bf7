/*
 * Publishes an archive entry in the background, taking every request value from a Bundle stored
 * under "archive" in the start Intent. onStartCommand copies the Bundle into fields and calls
 * sendArchives, which picks a text, picture, or picture-with-video request on
 * ArchivesPublishManager and attaches a response listener. On a 1111 result, the matching local
 * ArchivesShow row that is not from the net is deleted, any video file is renamed to the server
 * id, and temporary images are deleted before success is broadcast. Another result, or an error
 * with a message, marks the matching rows unsent and broadcasts failure with the id.
 */
package net.cylalix.app.eyu.ui.archives;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesPublishManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ArchivesPublishService extends Service{

	private ArrayList<String> photos;
	
	private ArrayList<String> tempImagesPath;

	private String journeyTemplate;
	
	private int contentType;

	private  String schoolName;

	private String schoolId;

	private String gradeSectionId;

	private String className;

	private String classId;

	private String groupShowType_;

	private String groupShowName_;

	private String classVo_ ;

	private String publisherId;

	private String publishType;

	private String publisherName;

	private String publishContent;

	private String userType;
	
	private String id;
	
	private JyUser jyUser;
	
	private ArchivesShowDao mArchivesShowDao;
	
	private QueryBuilder<ArchivesShow> qb;

	private boolean isFromNet;
	
	private boolean isSendSuccess;
	
	private String visualRange;
	
	/**
	 * Read from the Bundle with a default of 0. A successful send shows its toast only when this
	 * is 0.
	 */
	private int publishRangeType = 0;
	
	private String videoPath;
	
	private String fid;
	
	private String resourceId;
	
	/**
	 * Both broadcast Intents are fields reused across publishes. The failure one gets its "id"
	 * extra overwritten before each send, so receivers can tell which entry failed.
	 */
	private Intent send_archives_success_intent = new Intent(
			"net.cylalix.app.eyu.ui.archives.SEND_ARCHIVES_SUCCESS_RECEIVER");
	private Intent send_archives_failure_intent = new Intent(
			"net.cylalix.app.eyu.ui.archives.SEND_ARCHIVES_FAILURE_RECEIVER");
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		// The query builder is created once per start command. Each publish adds its where()
		// conditions to a builder of its own.
		mArchivesShowDao = daoSession
				.getArchivesShowDao();
		qb = mArchivesShowDao.queryBuilder();
		
		if(intent != null){

			// Each key read here must match what the starting component put in the "archive"
			// Bundle. A missing key leaves the field null, 0 or false.
			Bundle bundle = intent.getBundleExtra("archive");
			photos = bundle.getStringArrayList("photos");
			tempImagesPath = bundle.getStringArrayList("tempImagesPath");
			contentType = bundle.getInt("contentType");
			id = bundle.getString("id");
			groupShowType_ = bundle.getString("groupShowType_");
			groupShowName_ = bundle.getString("groupShowName_");
			classVo_ = bundle.getString("classVo_");
			classId = bundle.getString("classId");
			className = bundle.getString("className");
			schoolId = bundle.getString("schoolId");
			schoolName = bundle.getString("schoolName");
			gradeSectionId = bundle.getString("gradeSectionId");
			publisherName = bundle.getString("publisherName");
			publisherId = bundle.getString("publisherId");
			publishContent = bundle.getString("publishContent");
			publishType = bundle.getString("publishType");
			userType = bundle.getString("userType");
			journeyTemplate = bundle.getString("journeyTemplate");
			visualRange = bundle.getString("visualRange");
			
			isFromNet = bundle.getBoolean("isFromNet");
			isSendSuccess = bundle.getBoolean("isSendSuccess");
			publishRangeType = bundle.getInt("publishRangeType", 0);
			videoPath = bundle.getString("videoPath");
			fid = bundle.getString("fid");
			resourceId = bundle.getString("resourceId");
			// An empty visual range falls back to "0" before it is sent.
			if(TextUtil.isEmpty(visualRange)){
				visualRange = "0";
			}
		
			
			// videoPath, fid and resourceId are not parameters; sendArchives reads them from the
			// fields set above, so they must be assigned before this call.
			sendArchives(tempImagesPath,contentType,id,groupShowType_,groupShowName_,classVo_,
					schoolId,schoolName,gradeSectionId,publisherName,publisherId,publishContent,
					publishType,userType,journeyTemplate,visualRange);
			
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding returns no interface.
		return null;
	}

	
	
	private void sendArchives(final ArrayList<String> tempImagesPath,int contentType,final String id,
			String groupShowType_, String groupShowName_, String classVo_,
			String schoolId, String schoolName, String gradeSectionId,
			String publisherName, String publisherId,
			String publishContent,String publishType,String userType,String journeyTemplate,
			String visualRange){
		ArchivesPublishManager mgr = new ArchivesPublishManager();
		final QueryBuilder<ArchivesShow> qb = mArchivesShowDao.queryBuilder();
		// Copied into a final local so the listener uses this publish's path even if a later start
		// command overwrites the field.
		final String videoPath = this.videoPath;

		// No images: publish as a text log entry
		if (null == tempImagesPath || tempImagesPath.size() == 0 || "[]".equals(tempImagesPath.toString())) {
			// Parents and students send media type 3, and every other user type sends 2. The
			// branch below always replaces the initial value.
			int mediaType = 3;
			if(UserType.PARENT.toString().equals(userType) || UserType.STUDENT.toString().equals(userType)){
				mediaType = 3;
			}else{
				mediaType = 2;
			}
			mgr.publishArchivesLog(id,groupShowType_, groupShowName_, classVo_,
					schoolId, schoolName, gradeSectionId, toListStr(publisherName),
					toListStr(publisherId), publishContent, publishType,
					userType, mediaType + "", journeyTemplate,visualRange);
			
		} else {
			// With images the media type is "1". A non-empty video path adds "3", fid and
			// resourceId as the last three arguments; otherwise those three are empty strings.
			if(TextUtils.isEmpty(videoPath)){
				mgr.publishArchivesPic(id,groupShowType_, groupShowName_,
						classVo_, schoolId, schoolName, gradeSectionId,
						toListStr(publisherName), toListStr(publisherId),
						publishContent, publishType, userType, "1", tempImagesPath,visualRange,"","","");
			}else{
				mgr.publishArchivesPic(id,groupShowType_, groupShowName_,
						classVo_, schoolId, schoolName, gradeSectionId,
						toListStr(publisherName), toListStr(publisherId),
						publishContent, publishType, userType, "1", tempImagesPath,visualRange,"3",fid,resourceId);
			}
		}
		mgr.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(final String result) {
				// An error with an empty message changes nothing locally and sends no broadcast. A
				// non-empty message marks every matching local row as not sent, keeps those rows,
				// and broadcasts failure with the id.
				if (!TextUtils.isEmpty(result)) {
					// Rows are matched by id with IsFromNet false, so copies that came from the
					// server are left untouched.
					qb.where(ArchivesShowDao.Properties.Id.eq(id),ArchivesShowDao.Properties.IsFromNet.eq(false));
					List<ArchivesShow>  archivesShowsFailure = qb.list();
					for (ArchivesShow entity : archivesShowsFailure) {
						entity.setIsSendSuccess(false);
                        mArchivesShowDao
                                .insertOrReplace(entity);
						}
					send_archives_failure_intent.putExtra("id", id);
					sendBroadcast(send_archives_failure_intent);
				}
			}

			@Override
			public void OnEnd(final  ArchivesResponse result) {
				// Only the result string "1111" counts as success; null or any other code goes to
				// the failure branch below.
				if (null != result  && ("1111").equals(result.getResult())) {
					qb.where(ArchivesShowDao.Properties.Id.eq(id),ArchivesShowDao.Properties.IsFromNet.eq(false));
					
					if (!TextUtil.isEmpty(videoPath)) {
						File file = new File(videoPath);
						if (file.exists()) {
							try {
								File dir = file.getParentFile();
								// The video is renamed in its own directory to the server id plus
								// ".mp4". A failed rename or an exception leaves the original file
								// and does not stop the success handling.
								file.renameTo(new File(dir, result.getId() + ".mp4"));
							} catch (Exception e) {
							}
						}
					}
					// unique() uses the id and IsFromNet conditions set above, and the delete
					// built from qb reuses them, so only that local row is removed.
					// executeDeleteWithoutDetachingEntities deletes without detaching entity
					// objects already loaded.
					ArchivesShow archivesShow = qb.unique();
					//刪除
			        if (null != archivesShow) {
			        	DeleteQuery<ArchivesShow> dq = qb.buildDelete();
			        	dq.executeDeleteWithoutDetachingEntities();
			        }
			        sendBroadcast(send_archives_success_intent);
			        if(publishRangeType == 0){
			        	ToastUtil
						.showToast(EyuApplication.context, "发送成功");
			        }
					// The refresh events go out 500 ms later through EventBus: first a Bundle with
					// RefreshSpatialList set to true, then MSG_SEND_SPAITL.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Bundle bundle = new Bundle();
							bundle.putBoolean("RefreshSpatialList", true);
							EventBus.getDefault().post(bundle);
							EventBus.getDefault().post(
									SimpleTitleFragment.SimpleMessage.MSG_SEND_SPAITL);
						}
					}, 500);
					// This code deletes the temporary images only here, on success.
					CompressImage.delfile(tempImagesPath);
				}else{
					// Same marking as in OnError, so a non-success response and an error with a
					// message leave local state alike.
					qb.where(ArchivesShowDao.Properties.Id.eq(id),ArchivesShowDao.Properties.IsFromNet.eq(false));
					List<ArchivesShow>  archivesShowsFailure = qb.list();
					for (ArchivesShow entity : archivesShowsFailure) {
						entity.setIsSendSuccess(false);
						mArchivesShowDao
						.insertOrReplace(entity);
					}
					send_archives_failure_intent.putExtra("id", id);
					sendBroadcast(send_archives_failure_intent);
				}

			}

		});
	
	}
	
	/**
	 * Wraps one value in a JSON array, so "42" becomes ["42"]. This is the form the publish calls
	 * above use for publisher name and id.
	 */
	private String toListStr(String value){
		List<String> list = new ArrayList<String>();
		list.add(value);
		return new Gson().toJson(list);
	}
}
