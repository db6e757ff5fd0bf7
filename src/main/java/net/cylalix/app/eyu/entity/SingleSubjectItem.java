/*
 * Carries one question record across Android components as a Parcelable: its answers, four
 * options, chapter and knowledge data. The Parcel constructor and writeToParcel must handle the
 * same 25 values in the same order: an int, 23 strings, then an int. CREATOR lets the platform
 * rebuild instances from a Parcel. Only eid, q_code, q_title and q_type_code can be read back
 * through getters.
 */
package net.cylalix.app.eyu.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class SingleSubjectItem implements Parcelable {
	private int eid;
	private String usercode;
	private String ctime;
	private String source_code;
	private String subject_name;
	private String source_name;
	private String difficulty;
	private String q_type_code;
	private String q_type_name;
	private String r_answer;
	private String w_answer;
	private String chapter_code;
	private String chapter_name;
	private String q_title;
	private String q_code;
	private String opt_1;
	private String opt_2;
	private String opt_3;
	private String opt_4;
	private String knowledge_code;
	private String knowledge_name;
	private String q_analysis1;
	private String q_analysis2;
	private String q_comment;
	/**
	 * Stored on its own and not derived from how many opt_ fields are non-null; nothing here keeps
	 * the two in step.
	 */
	private int optCount;

	public int getEid() {
		return eid;
	}

	public String getQ_code() {
		return q_code;
	}

	public String getQ_title() {
		return q_title;
	}

	public String getQ_type_code() {
		return q_type_code;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setSource_code(String source_code) {
		this.source_code = source_code;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public void setQ_type_code(String q_type_code) {
		this.q_type_code = q_type_code;
	}

	public void setQ_type_name(String q_type_name) {
		this.q_type_name = q_type_name;
	}

	public void setR_answer(String r_answer) {
		this.r_answer = r_answer;
	}

	public void setW_answer(String w_answer) {
		this.w_answer = w_answer;
	}

	public void setChapter_code(String chapter_code) {
		this.chapter_code = chapter_code;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}

	public void setQ_code(String q_code) {
		this.q_code = q_code;
	}

	public void setOpt_1(String opt_1) {
		this.opt_1 = opt_1;
	}

	public void setOpt_2(String opt_2) {
		this.opt_2 = opt_2;
	}

	public void setOpt_3(String opt_3) {
		this.opt_3 = opt_3;
	}

	public void setOpt_4(String opt_4) {
		this.opt_4 = opt_4;
	}

	public void setKnowledge_code(String knowledge_code) {
		this.knowledge_code = knowledge_code;
	}

	public void setKnowledge_name(String knowledge_name) {
		this.knowledge_name = knowledge_name;
	}

	public void setQ_analysis1(String q_analysis1) {
		this.q_analysis1 = q_analysis1;
	}

	public void setQ_analysis2(String q_analysis2) {
		this.q_analysis2 = q_analysis2;
	}

	public void setQ_comment(String q_comment) {
		this.q_comment = q_comment;
	}

	public void setOptCount(int optCount) {
		this.optCount = optCount;
	}

	public SingleSubjectItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
	 * one side only shifts every later value into the wrong field or makes a read fail. readString
	 * returns null where null was written, so null fields survive the round trip.
	 */
	protected SingleSubjectItem(Parcel in) {
		eid = in.readInt();
		usercode = in.readString();
		ctime = in.readString();
		source_code = in.readString();
		subject_name = in.readString();
		source_name = in.readString();
		difficulty = in.readString();
		q_type_code = in.readString();
		q_type_name = in.readString();
		r_answer = in.readString();
		w_answer = in.readString();
		chapter_code = in.readString();
		chapter_name = in.readString();
		q_title = in.readString();
		q_code = in.readString();
		opt_1 = in.readString();
		opt_2 = in.readString();
		opt_3 = in.readString();
		opt_4 = in.readString();
		knowledge_code = in.readString();
		knowledge_name = in.readString();
		q_analysis1 = in.readString();
		q_analysis2 = in.readString();
		q_comment = in.readString();
		optCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eid);
		dest.writeString(usercode);
		dest.writeString(ctime);
		dest.writeString(source_code);
		dest.writeString(subject_name);
		dest.writeString(source_name);
		dest.writeString(difficulty);
		dest.writeString(q_type_code);
		dest.writeString(q_type_name);
		dest.writeString(r_answer);
		dest.writeString(w_answer);
		dest.writeString(chapter_code);
		dest.writeString(chapter_name);
		dest.writeString(q_title);
		dest.writeString(q_code);
		dest.writeString(opt_1);
		dest.writeString(opt_2);
		dest.writeString(opt_3);
		dest.writeString(opt_4);
		dest.writeString(knowledge_code);
		dest.writeString(knowledge_name);
		dest.writeString(q_analysis1);
		dest.writeString(q_analysis2);
		dest.writeString(q_comment);
		dest.writeInt(optCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The platform looks up this public static field by the name CREATOR when it unparcels a
	 * SingleSubjectItem, so renaming or removing it breaks unparceling.
	 */
	public static final Creator<SingleSubjectItem> CREATOR = new Creator<SingleSubjectItem>() {
		@Override
		public SingleSubjectItem createFromParcel(Parcel in) {
			return new SingleSubjectItem(in);
		}

		@Override
		public SingleSubjectItem[] newArray(int size) {
			// Only allocates an array of nulls of the requested size; the caller fills it.
			return new SingleSubjectItem[size];
		}
	};

	/** Question type for the question web page: the server's type code as it is ("" for none). */
	public static String transformQuestionTypeForJS(String typeCode) {
		// Passes the code through unchanged, turning only null into "", so the page never receives
		// null.
		return typeCode == null ? "" : typeCode;
	}
}
