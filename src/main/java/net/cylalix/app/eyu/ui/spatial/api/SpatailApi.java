/*
 * Sends the network requests behind a user "space" feature: home feed, praise, comments,
 * forwarding, albums, posts, visitors and shared resources. Most public methods read a token
 * stored in EyuPreference under "<person id>_space_token" and build either a query map or a JSON
 * body. They then pass it to one of three private helpers (getWithParam, get, post); the two
 * upload methods use the inherited startBinaryLoadForFile instead. The helpers hand the raw
 * response string to the inherited callBack when it is set, so results reach the caller only
 * through that callback. The paserJSON override rewrites JSON nulls before the string is logged
 * and returned.
 */
package net.cylalix.app.eyu.ui.spatial.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;

public class SpatailApi extends AbstractWebLoadManager<String> {
	
	/**
	 * Requests one page of the home feed by GET. The page sizes are fixed here (pagesize 10,
	 * cpagesize 20), and startid is passed through exactly as given. A missing token reads as ""
	 * and the request is still sent with that empty value.
	 */
	public void getSpatialHomeData(String userId,String usertype , String orgId,String classId, String startid,String appType ,String spaceuserid){
	    Map<String, String> map = new HashMap<>();
        String access_token = EyuPreference.I().getString(userId + "_space_token", "");
 
	    map.put("access_token",access_token );
	    map.put("userid", userId);
		map.put("usertype", usertype);
		map.put("orgid",orgId);
		map.put("classid", classId);
		map.put("pagesize", "10");
        map.put("startid", startid);
		map.put("version", "661");
		map.put("type", appType);
        // spaceuserid is added only when it is non-empty, so null or "" leaves the parameter out
        // of the query rather than sending it blank.
        if (!TextUtils.isEmpty(spaceuserid))
			map.put("spaceuserid",spaceuserid);
		map.put("cpagesize", "20");
		map.put("otherinfo", "1");
		map.put("showorgname", "1");
		getWithParam(HttpActions.SPATIAL_HOME_LIST, map);
		
	}

    /**
     * Sends map as GET query parameters and forwards response.response unchanged to callBack. If
     * callBack is null when the response arrives, the result is dropped without notice.
     */
    private void getWithParam(String url, Map<String, String> map) {
        ApiRequest.build()
                .url(url)
                .get(map)
                .noConvert()
                .listener(response -> {
                    if (callBack != null) {
                        callBack.onSuccess(response.response);
                    }
                })
                .request();
    }

	    /**
	     * Same flow as getWithParam, for URLs whose parameters are already written into the string
	     * by the caller.
	     */
	    private void get(String url){
	        ApiRequest.build()
	                .url(url)
	                .get()
	                .noConvert()
	                .listener(response -> {
	                    if (callBack != null) {
	                        callBack.onSuccess(response.response);
	                    }
	                })
	                .request();
	    }

	    /**
	     * Sends params as a JSON body. Values may be nested, as the lists of maps in addSpaceItems
	     * and the JSONArray in savePhotoToAlbum show. The response goes to callBack exactly as in
	     * the GET helpers.
	     */
	    private void post(String url, Map<String,Object> params){
            ApiRequest.build()
                    .url(url)
                    .postJson(params)
                    .noConvert()
                    .listener(response -> {
                        if (callBack != null) {
                            callBack.onSuccess(response.response);
                        }
                    })
                    .request();
	}

	/**
	 * Reads the token from the current app user's person id, not from a passed user id. The token
	 * goes into the URL and id plus sessionid go into the body. Any exception, such as getJyUser
	 * returning null, is caught and printed, and then no request is made.
	 */
	public void sendPraise(String id,String sessionid){
		try {
            JyUser jyUser = EyuApplication.I.getJyUser();
            String access_token = EyuPreference.I().getString(
                    jyUser.getPersonid() + "_space_token", "");

		    Map<String, Object> map = new HashMap<>();
		    map.put("id",id );
		    map.put("sessionid", sessionid);

            String url = HttpActions.SPATIAL_ADD_PRAISE + "&access_token=" + access_token;
            post(url ,map);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendCancelPraise(){
		
	}
	
	/**
	 * Reads the token from the userId argument and posts id and sessionid. The analytics event is
	 * recorded as soon as the request is issued, whatever the server answers later.
	 */
	public void delSpatail(String userId,String id ,String sessionid){
		try {
		    Map<String, Object> map = new HashMap<>();
		    StringBuilder urlSB = new StringBuilder();
            String access_token = EyuPreference.I().getString(userId + "_space_token", "");

		    urlSB.append(HttpActions.SPATIAL_DEL_SPATAIL)
		    .append("&access_token=").append(access_token);
		    map.put("id", id);
		    map.put("sessionid", sessionid);
		    post(urlSB.toString(), map);

            UmengEvent.addDiscoverEvent(EyuApplication.I,
                    "action_discover_forcus_delete_dymaic");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same URL-token and body shape as delSpatail, against the comment-delete action, without the
	 * analytics event.
	 */
	public void delComment(String userId,String id ,String sessionid){
		try {
		    Map<String, Object> map = new HashMap<>();
            StringBuilder urlSB = new StringBuilder();
            
            String access_token = EyuPreference.I().getString(userId + "_space_token", "");
            urlSB.append(HttpActions.SPATIAL_DEL_COMMENT)
            .append("&access_token=").append(access_token);
            map.put("id", id);
            map.put("sessionid", sessionid);
            post(urlSB.toString(), map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a comment on id. pid is sent only when non-empty, so a call with an empty pid carries
	 * just id, desc and sessionid.
	 */
	public void sendComment(String id,String pid, String desc,String sessionid){
		try {
            JyUser jyUser = EyuApplication.I.getJyUser();
            String access_token = EyuPreference.I().getString(
                    jyUser.getPersonid() + "_space_token", "");
		    Map<String, Object> map = new HashMap<>();
		    map.put("id", id);
		    if (!TextUtils.isEmpty(pid)) {
                map.put("pid" ,pid);
            }
		    map.put("desc",desc );
		    map.put("sessionid", sessionid);
            String url = HttpActions.SPATIAL_SUB_COMMENT + "&access_token=" + access_token;
            post(url ,map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Posts a forward of id. desc is optional and is left out of the body when it is empty.
	 */
	public void sendForward(String id , String desc, String sessionid){
		try {
            JyUser jyUser = EyuApplication.I.getJyUser();
            String access_token = EyuPreference.I().getString(
                    jyUser.getPersonid() + "_space_token", "");
		    Map<String, Object> map = new HashMap<>();
		    map.put("id",id );
            if (!TextUtils.isEmpty(desc)) {
                map.put("desc",desc );
            }
		    map.put("sessionid", sessionid);
            String url = HttpActions.SPATIAL_FORWARD + "&access_token=" + access_token;
            post(url ,map);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Lists albums 20 per page, with w and h fixed at 300. The sessionid comes from the global
	 * "usessionid" preference, not from a per-user key.
	 */
	public void getAlbumList(String userId,int page){
		    String token= EyuPreference.I().getString(userId + "_space_token", "");
		    String usessionid = EyuPreference.I().getString("usessionid", "");
		    Map<String, String> map = new HashMap<>();
		    map.put("userid",userId );
		    map.put("access_token", token);
		    map.put("sessionid", usessionid);
		    map.put("w", "300");
		    map.put("h", "300");
		    map.put("page", String.valueOf(page));
		    map.put("pagesize","20");
		    getWithParam(HttpActions.SPATIAL_ALBUM_LIST, map);

	}

	/**
	 * Lists photos for id, 20 per page, with the token keyed by userId.
	 */
	public void getPhotoList(String id , String userId ,int page){
		String token= EyuPreference.I().getString(userId + "_space_token", "");
		    Map<String, String> map = new HashMap<>();
		    map.put("id", id);
		    map.put("userid", userId);
		    map.put("access_token", token);
		    map.put("page", String.valueOf(page));
		    map.put("pagesize", "20");
		    getWithParam(HttpActions.SPATIAL_PHOTO_LIST, map);
	}


	/**
	 * rangType is converted to a string and sent under "right"; for example, 2 becomes "2". The
	 * token is sent in both the URL and the body.
	 */
	public void createAlbum(String userId,String title,String content,int rangType){
		try {
		    String token= EyuPreference.I().getString(userId + "_space_token", "");
		    String usessionid = EyuPreference.I().getString("usessionid", "");
		    Map<String, Object> map = new HashMap<>();
		    map.put("title", title);
		    map.put("content", content);
		    map.put("userid" ,userId);
		    map.put("right" ,String.valueOf(rangType));
		    map.put("access_token", token);
		    map.put("sessionid", usessionid);
	        String url = HttpActions.SPATIAL_CREATE_ALBUM + "&access_token=" + token;
		    post(url ,map);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * If the file is missing, this logs and returns without calling callBack, so the caller gets
	 * no result at all. Otherwise the upload parameters go in the URL and the image bytes go in
	 * the request body.
	 */
	public void uploadAlbumPhoto(String userId,final String filePath){
		String token= EyuPreference.I().getString(userId + "_space_token", "");
		File file = new File(filePath);
		if(!file.exists()){
			Log.e("SpatailApi", "filePath="+filePath+", not exists");
			return ;
		} else{
			String fileName = file.getName().toString();
			// The file name is placed into the query string without encoding, so "&" would start a
			// new parameter. Replacing "&" and spaces with "_" turns "my pic&1.jpg" into
			// "my_pic_1.jpg".
			fileName = fileName.replace("&","_");
			fileName = fileName.replace(" ","_");
			byte[] b ;
			try{
				StringBuilder urlSB = new StringBuilder();
				// size is the length of the original file on disk, and type is always image/jpeg
				// whatever the file's extension.
				urlSB.append(HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO)
				.append("&access_token=").append(token)
				.append("&name=")
				.append(fileName).append("&size=").append(file.length())
				.append("&type=").append("image/jpeg");
				
				// The bytes sent are the scaled image from ImageUtil, not the file's raw contents.
				b = ImageUtil.getScalePhotoToByte(filePath);
				
				startBinaryLoadForFile(urlSB.toString(), b);
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
	}
	

	
	/**
	 * Saves already uploaded photos, identified by the photokey array, into albumid. content is
	 * optional. The token appears in both the URL and the body.
	 */
	public void savePhotoToAlbum(String userId,String albumid,JSONArray photokey ,String content){
		try {
		    String token= EyuPreference.I().getString(userId + "_space_token", "");
		    String usessionid = EyuPreference.I().getString("usessionid", "");
		    Map<String, Object> map = new HashMap<>();
		    map.put("albumid", albumid);
		    map.put("photokey", photokey);
            if (!TextUtils.isEmpty(content)) {
                map.put("content",content );
            }
			map.put("comefrom","wap");
		    map.put("access_token", token);
		    map.put("sessionid", usessionid);
         String url = HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE + "&access_token=" + token;
	     post(url ,map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the post categories for userId by GET.
	 */
	public void getPostCategory(String userId){
		String token= EyuPreference.I().getString(userId + "_space_token", "");
		    Map<String, String> map = new HashMap<>();
		    map.put("userid",userId );
		    map.put("access_token", token);
		    getWithParam(HttpActions.SPATIAL_POST_CATEGORY, map);

	}

	/**
	 * Creates a post. categoryId is optional, comefrom is fixed to "wap", and the token goes in
	 * both the URL and the body.
	 */
	public void addPost(String userId,String userName,String userType,String categoryId,String title,String content,String external_type){
		try {
		    String token= EyuPreference.I().getString(userId + "_space_token", "");
		    Map<String, Object> map = new HashMap<>();
		    map.put("access_token",token );
            map.put("userid",userId );
		    map.put("username",userName);
		    map.put("usertype", userType);
		    if (!TextUtils.isEmpty(categoryId)) {
                map.put("categoryid",categoryId );
            }
			map.put("external_type",external_type);
		    map.put("comefrom", "wap");
		    // Newlines become HTML breaks, so "a\nb" is sent as "a<br/>b". A null title or content
		    // throws here, is caught below, and nothing is posted.
		    map.put("title", title.replaceAll("\n", "<br/>"));
		    map.put("content",content.replaceAll("\n", "<br/>") );
            String url = HttpActions.SPATIAL_POST_ADD + "&access_token=" + token;
		    post(url, map);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same flow as uploadAlbumPhoto, with the same file-name replacements, except it uses the
	 * post-upload action and also adds userid to the URL.
	 */
	public void uploadPostPhoto(String userId,final String filePath){
		String token= EyuPreference.I().getString(userId + "_space_token", "");

		File file = new File(filePath);
		if(!file.exists()){
			Log.e("SpatailApi", "filePath="+filePath+", not exists");
			return ;
		} else{
			String fileName = file.getName().toString();
			fileName = fileName.replace("&","_");
			fileName = fileName.replace(" ","_");
			byte[] b ;
			try{
				StringBuilder urlSB = new StringBuilder();
				urlSB.append(HttpActions.SPATIAL_POST_UPLOAD)
				.append("&access_token=").append(token).append("&userid=")
				.append(userId)
				.append("&name=")
				.append(fileName).append("&size=").append(file.length())
				.append("&type=").append("image/jpeg");
				b = ImageUtil.getScalePhotoToByte(filePath);
				startBinaryLoadForFile(urlSB.toString(), b);

			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
	}
	
	
	/**
	 * Fetches one post by id, with the token keyed by userId.
	 */
	public void getPostDetail(String userId ,String id){
		String token= EyuPreference.I().getString(userId + "_space_token", "");
		    Map<String, String> map = new HashMap<>();
		    map.put("access_token",token );
		    map.put("id", id);
		    getWithParam(HttpActions.SPATIAL_POST_DETAIL, map);
	}


	/**
	 * The token comes from the user object stored under "eyu.user". The userid argument is only
	 * sent as a parameter. There is no try/catch, so a null stored user throws to the caller.
	 */
	public void getComment(String id ,String is_common,String page,String pagesize,String order,String userid){
           JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            String access_token = EyuPreference.I().getString(
                    jyUser.getPersonid() + "_space_token", "");


		    Map<String, String> map = new HashMap<>();
		    map.put("access_token",access_token );
		    map.put("id", id);
		    map.put("is_common", is_common);
		    map.put("page", page);
		    map.put("pagesize", pagesize);
		    map.put("order", order);
		    map.put("userid", userid);
		    getWithParam(HttpActions.SPATIAL_COMMENT, map);


	}
	
	/**
	 * The token is put into the URL, while sessionid and id travel as query parameters added by
	 * getWithParam.
	 */
	public void getInfoDetail(String userId,String id){


           JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
           String access_token = EyuPreference.I().getString(
			        jyUser.getPersonid() + "_space_token", "");

           String usessionid = EyuPreference.I().getString("usessionid", "");

            StringBuilder urlSB = new StringBuilder();
		    urlSB.append(HttpActions.SPATIAL_INFO_DETIAL).append("&access_token=")
		    .append(access_token);
		    Map<String, String> map = new HashMap<>();
		    map.put("sessionid", usessionid);
		    map.put("id", id);
		    getWithParam(urlSB.toString(),map);

	}
    /**
     * The base is the stored user's space URL. The token is appended straight after the constant
     * with no name, so the constant has to end with the token parameter's name.
     */
    public void getVisitorcount(String userId) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
        String url = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(url + HttpActions.SPACE_GET_VISITOR_NUM_URL)
                .append(access_token).append("&userid=")
                .append(userId);

        get(urlSB.toString());


    }

    /**
     * Builds the same URL as getVisitorcount against the visitor-list action and adds a page
     * number; for example, page 2 appends "&page=2".
     */
    public void getVisitorlist(String userId, int page) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
                jyUser.getPersonid() + "_space_token", "");
        String spaceurl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceurl + HttpActions.SPACE_GET_VISITOR_LIST_URL)
                .append(access_token).append("&userid=")
                .append(userId).append("&page=")
                .append(page);
        get(urlSB.toString());


    }




    /**
     * Records the stored user as a visitor of userId. The body keys here are camelCase (userId,
     * visitorId) and source is fixed to "1".
     */
    public void addSpaceVisits(String userId){
		try {
			     JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                 String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");

			     String spacerurl = jyUser.getSpaceUrl();
			     StringBuilder urlSB = new StringBuilder();
			     urlSB.append(spacerurl+HttpActions.SPACE_GET_SPACE_ADD_VISITOR_URL)
			     .append(access_token);
			     Map<String, Object> map = new HashMap<>();
			     map.put("userId", userId);
			     map.put("visitorId", jyUser.getPersonid());
			     map.put("visitorName", jyUser.getName());
			     map.put("visitorType", jyUser.getUsertype());
			     map.put("source", "1");
			     post(urlSB.toString(), map);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Same URL pattern as getVisitorcount, but the user id is sent under "userId" in camelCase.
	 */
	public void getSpaceCensus(String userId){
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(
		        jyUser.getPersonid() + "_space_token", "");
		String spacerurl = jyUser.getSpaceUrl();
		StringBuilder urlSB = new StringBuilder();
		urlSB.append(spacerurl+HttpActions.SPACE_GET_SPACE_CENSUS_URL)
		.append(access_token).append("&userId=")
		.append(userId);
        get(urlSB.toString());

	}
	
	
	/**
	 * Publishes a shared resource to the space. The body is built from the current user,
	 * resourcesBean and the visibility choice, and the token is appended unnamed after the
	 * constant.
	 */
	public void addSpaceItems(String content,String title,int trendspriv,ArrayList<ClassVo> publishClassList,ResourcesBean resourcesBean){
		try {


			     JyUser jyUser = EyuApplication.I.getJyUser();
                 String access_token = EyuPreference.I().getString(
				        jyUser.getPersonid() + "_space_token", "");

			     String spacerurl = jyUser.getSpaceUrl();
			     StringBuilder urlSB = new StringBuilder();
			     urlSB.append(spacerurl+HttpActions.SPACE_GET_SPACE_ADD_VISITOR_ITEM)
			     .append(access_token);

			     String obj_platformcode ;
					obj_platformcode = jyUser.getPlatformCode();

				// The user's platform code is the default, and the resource's own code replaces it
				// only when that code is non-empty.
				if(!TextUtils.isEmpty(resourcesBean.getPlatformCode())){
					obj_platformcode =  resourcesBean.getPlatformCode();
				}

			     Map<String, Object> map = new HashMap<>();
			     map.put("userid", jyUser.getPersonid());
		    	map.put("obj_platformcode", obj_platformcode);
		    	map.put("type", "1603");
		    	map.put("objecttype", "1600");
		    	map.put("content", content);
		    	map.put("title", resourcesBean.getTitle());
		    	map.put("filetype", resourcesBean.getFileExt());
		    	// For link resources obj_id is set to "1"; getFid() further down is put only for
		    	// other resources.
		    	if ("url".equals(resourcesBean.getFileExt())) {
		    		map.put("obj_id", "1");
				}
			    // A trendspriv of 0 is sent as 5, with one entry for each of usertype 0, 1 and 2
			    // per class, so two classes give six entries. An empty publishClassList sends 5
			    // with an empty list.
			    if (trendspriv == 0) {
				      // visible to every user type of each selected class
				      map.put("trendspriv", 5);
				      List<Map<String, Object>> list = new ArrayList<>();
				      for (int i = 0; i < publishClassList.size(); i++) {
					     ClassVo vo = publishClassList.get(i);
					     Map<String, Object> newMap = new HashMap<String, Object>();
					     newMap.put("usertype", "0");
					     newMap.put("code", vo.getClassId());
					     list.add(newMap);
					     Map<String, Object> newMap2 = new HashMap<String, Object>();
					     newMap2.put("usertype", "1");
					     newMap2.put("code", vo.getClassId());
					     list.add(newMap2);
					     Map<String, Object> newMap3 = new HashMap<String, Object>();
					     newMap3.put("usertype", "2");
						 newMap3.put("code", vo.getClassId());
					     list.add(newMap3);
				       }
				       map.put("group_code_usertype", list);
			} else if (5 == trendspriv) {
				map.put("trendspriv", 5);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Map<String, Object> newMap = new HashMap<String, Object>();
				newMap.put("usertype", "1");
				newMap.put("code", jyUser.getOrgid());
				list.add(newMap);
				map.put("group_code_usertype", list);
			} else {
				// Any other value is sent unchanged, with no group_code_usertype list.
				map.put("trendspriv", trendspriv);
			}
			if (!"url".equals(resourcesBean.getFileExt())) {
				map.put("obj_id", resourcesBean.getFid());
			}
			map.put("filesize", resourcesBean.getFileLength());
			// A null resource id is sent as "" rather than omitted.
			map.put("res_id", resourcesBean.getResId() != null ? resourcesBean.getResId() : "");
            map.put("url" , resourcesBean.getDownUrl());
		    post(urlSB.toString(), map);

		}  catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// Replaces JSON null values with empty strings
	@Override
	protected String paserJSON(String string) {
		// This is a plain text replacement, not a JSON parse. "a":null becomes "a":"", but "a":
		// null with a space is left alone, and a string value containing ":null" is rewritten too.
		String result = string.replaceAll(":null", ":\"\"");
		Log.i("SpatailApi", "paserJSON---> string = " + result);
		return result;
	}


}
