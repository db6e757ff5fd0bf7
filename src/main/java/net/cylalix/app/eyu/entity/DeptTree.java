/*
 * Loads the department tree for the signed-in user. It first reads a serialized copy cached under
 * "deptree" plus the person id, and fetches from the server only when no copy is found.
 * getDeptTree reports the outcome through the single static OnLoadListener, which must be set
 * before the call. loadDeptData refreshes the cache in the background and notifies no one. getDept
 * flattens a tree into the static maps index, and getSup and getDeptId read from that index, so
 * getDept has to run first.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.cylalix.app.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.OrganizeContactManager;

public class DeptTree implements Serializable 
{
	private static DeptTree instance=new DeptTree();
	/**
	 * A server reply counts as successful only when this equals "000000" and deptTree is present.
	 */
	public String result;
	public ArrayList<OrganizeBean.DeptBean> deptTree;
	/**
	 * Shared by every caller and indexed by deptId. A later department with the same id replaces
	 * an earlier one.
	 */
	public static HashMap<String, OrganizeBean.DeptBean> maps = new HashMap<String, OrganizeBean.DeptBean>();
	/**
	 * Filled by getSup with the chain of parents, nearest first.
	 */
	public static ArrayList<OrganizeBean.DeptBean> supDept=new ArrayList<OrganizeBean.DeptBean>();//存储所有上级部门
	public static LruCache cashMap=new LruCache(10);
	/**
	 * 获取部门树，优先读取本地缓存
	 */
	public static void getDeptTree(final BaseActivity activity)
	{
		final JyUser user = EyuApplication.I.getJyUser();
		// A cache hit skips the network and the progress dialog.
		DeptTree dept = (DeptTree) EyuApplication.I.readObject("deptree"+user.getPersonid());
		if(null==dept)
		{
			OrganizeContactManager manager=new OrganizeContactManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() 
				{
					activity.showDialog();
				}

				@Override
				public void OnError(String error)
				{
					activity.dismissdialog();
					// Every failure path reports null, so the listener can tell a failure from a
					// tree.
					if(null!=loadListner)loadListner.onLoadEnd(null);
				}

				@Override
				public void OnEnd(final String result)
				{
					activity.dismissdialog();
					if(!TextUtils.isEmpty(result))
					{	
						try 
						{
							DeptTree dtreeTree = new Gson().fromJson(result, DeptTree.class);
							if (null != dtreeTree && null != dtreeTree.deptTree && "000000".equals(dtreeTree.result)) 
							{
								// The listener gets the parsed tree on the callback thread, before
								// the cache is written.
								if (null != loadListner)
									loadListner.onLoadEnd(dtreeTree);
								new AsyncTask<Void, Void, Void>() {

									@Override
									protected Void doInBackground(Void... params) {
										// Parses the reply a second time in the background and
										// saves it only when it passes the same success check.
										DeptTree dtreeTree = new Gson().fromJson(result, DeptTree.class);
										if(null!=dtreeTree&&null!=dtreeTree.deptTree&&"000000".equals(dtreeTree.result))EyuApplication.I.saveObject(dtreeTree, "deptree"+user.getPersonid());
										return null;
									}
								}.execute();
							} else {
								if (null != loadListner)
									loadListner.onLoadEnd(null);
							}
						} catch (Exception e)
						{
							if(null!=loadListner)loadListner.onLoadEnd(null);
						}
						
					}
					else
					{
						if(null!=loadListner)loadListner.onLoadEnd(null);
					}
				}
			});
			manager.getDeptTree();
		}
		else 
		{
			if(null!=loadListner) loadListner.onLoadEnd(dept);
		}
	}
	/**
	 * Only one listener is held at a time; setting a new one replaces the previous one for all
	 * later loads.
	 */
	static OnLoadListener loadListner;
	public static void setOnLoadListener(OnLoadListener listener)
	{
		loadListner=listener;
	}
	public static interface OnLoadListener
	{
		public void onLoadEnd(DeptTree tree);
	}
	/**
	 * 递归把所有部门存入maps
	 * @param bean
	 */
	public static void getDept(ArrayList<OrganizeBean.DeptBean> bean)
	{
		// The map is never cleared here, so departments from earlier calls stay in it.
		for(OrganizeBean.DeptBean b:bean)
		{
			maps.put(b.deptId, b);
			if(null!=b.subDepts&&!b.subDepts.isEmpty())
			{
				getDept(b.subDepts);
			}
		}
	}
	/**
	 * 递归去获取所有的上级部门
	 * @param bean
	 */
	private static void loadSup(OrganizeBean.DeptBean bean)
	{
		// Walks up through superDeptId until a department has no parent. For example, with C under
		// B and B under A, the walk adds B and then A. A parent id missing from maps adds a null
		// and ends the walk on the next call.
		if(null!=bean&&!TextUtils.isEmpty(bean.superDeptId)) 
		{
			supDept.add(maps.get(bean.superDeptId));
			loadSup(maps.get(bean.superDeptId));
		}
	}
	/**
	 * 获取所有上级部门
	 * @param bean
	 */
	public static void getSup(OrganizeBean.DeptBean bean)
	{
			// Clears the previous result first, because loadSup only appends.
			supDept.clear();
			loadSup(bean);
	}
	/**
	 * 根据部门名获取部门id
	 * @param deptName
	 */
	public static String getDeptId(String deptName)
	{
		// Returns the first department whose name matches, in HashMap iteration order, or "" when
		// none matches.
		for(OrganizeBean.DeptBean p:maps.values())
		{
			if(deptName.equals(p.name))
				return p.deptId;
		}
		return "";
	}
	public static DeptTree getInstance()
	{
		return instance;
	}
	
	/**
	 * Always fetches from the server, with no dialog. Errors are ignored, and the result is only
	 * saved to the cache, never passed to the listener.
	 */
	public static void loadDeptData(final BaseActivity activity)
	{
		final JyUser user = EyuApplication.I.getJyUser();
		OrganizeContactManager manager=new OrganizeContactManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() 
			{
			}

			@Override
			public void OnError(String error)
			{
			}

			@Override
			public void OnEnd(final String result)
			{
				if(!TextUtils.isEmpty(result))
				{
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							DeptTree dtreeTree = new Gson().fromJson(result, DeptTree.class);
							if(null!=dtreeTree&&null!=dtreeTree.deptTree&&"000000".equals(dtreeTree.result))EyuApplication.I.saveObject(dtreeTree, "deptree"+user.getPersonid());
							return null;
						}
					}.execute();
				}
			}
		});
		manager.getDeptTree();
	}
	
}
