package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.entity.OrganizeBean.DeptBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that turn class and department JSON into entity lists and back.
 */
public class ClassEntitysManager {
	
	/**
	 * Walks the list backwards so removals don't shift the entries not yet checked. A null json or
	 * parse failure can make the list null, which gives an empty list here. An entity with a null class id also
	 * throws.
	 */
	public static List<ClassEntity> filterEntitiesByClassId(String json,String classId){
		List<ClassEntity> entities = paserClassEntities(json);
		if(entities == null){
			return new ArrayList<ClassEntity>();
		}
		for (int i = entities.size()-1; i >=0; i--) {
			ClassEntity classEntity = entities.get(i);
			if(!classEntity.getClassId().equals(classId)){
				entities.remove(classEntity);
			}
		}
		return entities;
	}
	
	/**
	 * If Gson throws, the empty list is returned. If Gson returns null for a null or empty input,
	 * null is returned.
	 */
	public static List<ClassEntity> paserClassEntities(String json) {
		List<ClassEntity> entities = new ArrayList<ClassEntity>();
		try {
			Type type = new TypeToken<List<ClassEntity>>() {
			}.getType();
			Gson gson = new Gson();
			entities = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	} 
	@SuppressWarnings("unchecked")
	public static String getClassEntityByLIst(List<ClassEntity> datas){
		Gson gson = new Gson();
		return gson.toJson(datas);
	}
	/***
	 * Parses a JSON array of objects with "deptId" and "name".
	 */
	public static List<DeptBean> paserDeptEntities(String json) {
		// Empty or null input gives null, not an empty list. A malformed array gives the beans
		// parsed before the error.
		List<DeptBean> entities = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}else {
			entities = new ArrayList<>();
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// A non-object element makes object null. That throws, and parsing stops quietly
				// there.
				JSONObject object = array.optJSONObject(i);
				DeptBean deptBean = new OrganizeBean().new DeptBean();
				deptBean.deptId = object.optString("deptId");
				deptBean.name = object.optString("name");
				entities.add(deptBean);
			}
		} catch (Exception e) {
		}
		return entities;
	}
}
