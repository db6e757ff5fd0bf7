/*
 * Holds a studio's id, name, owner ids, logo, site address, join state and counters. visitcount
 * and membercount are strings, while resourcecount is an int. Only resourcecount defaults to 0 and
 * can be compared as a number without parsing.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class StudioInfo implements Serializable {
	private String sid;
	private String name;
	private String uid;
	/**
	 * Has a setter but no getter, so it is stored and never read back through this class.
	 */
	private String username;
	private String logourl;
	private String visitcount;
	private String siteurl;
	private String perandsub;
	private String joinstate;
	private String membercount;
	/**
	 * Reads 0 when unset, which looks the same as a real count of zero.
	 */
	private int resourcecount;

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getLogourl() {
		return logourl;
	}

	public String getJoinstate() {
		return joinstate;
	}

	public String getPerandsub() {
		return perandsub;
	}

	public String getVisitcount() {
		return visitcount;
	}

	public String getMembercount() {
		return membercount;
	}

	public int getResourcecount() {
		return resourcecount;
	}

	public String getSiteurl() {
		return siteurl;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public void setVisitcount(String visitcount) {
		this.visitcount = visitcount;
	}

	public void setSiteurl(String siteurl) {
		this.siteurl = siteurl;
	}

	public void setPerandsub(String perandsub) {
		this.perandsub = perandsub;
	}

	public void setJoinstate(String joinstate) {
		this.joinstate = joinstate;
	}

	public void setMembercount(String membercount) {
		this.membercount = membercount;
	}

	public void setResourcecount(int resourcecount) {
		this.resourcecount = resourcecount;
	}
}
