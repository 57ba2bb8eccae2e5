/*
 * Holds the detail of one scheduled course: intro texts, a topic count, its file list, the list of
 * signed-in students and a QR code string. SignInStudents is a non-static inner class, so every
 * instance of it belongs to an enclosing detail model.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseTableDetailModel implements Serializable {

	private String Intro;// String 课程简介	
	private String LectruerIntro;// String 讲师简介
	private int TopicCount;// Int32 留言次数
	/**
	 * The field shares the name of the CourseFiles type, which Java keeps apart because types and
	 * fields live in separate namespaces.
	 */
	private ArrayList<CourseFiles> CourseFiles;// 课程材料
	private ArrayList<SignInStudents> SignInStudents;// 已签到学生
	private String QRcode;// String 二维码

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getLectruerIntro() {
		return LectruerIntro;
	}

	public void setLectruerIntro(String lectruerIntro) {
		LectruerIntro = lectruerIntro;
	}

	public int getTopicCount() {
		return TopicCount;
	}

	public void setTopicCount(int topicCount) {
		TopicCount = topicCount;
	}

	public ArrayList<CourseFiles> getCourseFiles() {
		return CourseFiles;
	}

	public void setCourseFiles(ArrayList<CourseFiles> courseFiles) {
		CourseFiles = courseFiles;
	}

	public ArrayList<SignInStudents> getSignInStudents() {
		return SignInStudents;
	}
   
	public void setSignInStudents(ArrayList<SignInStudents> signInStudents) {
		SignInStudents = signInStudents;
	}

	public String getQRcode() {
		return QRcode;
	}

	public void setQRcode(String qRcode) {
		QRcode = qRcode;
	}

	/**
	 * As an inner class, an instance is created through an enclosing object, as in detail.new
	 * SignInStudents(), and keeps a hidden reference to that detail model, which serialization
	 * writes out along with it.
	 */
	public class SignInStudents implements java.io.Serializable {
		/**
		 * Tag holds any Object; if it is not Serializable when the list is serialized, Java throws
		 * NotSerializableException.
		 */
		private Object Tag;
		private String Id;// String 学生ID
		private String DisplayName;// String 学生显示名称

		public Object getTag() {
			return Tag;
		}

		public void setTag(Object tag) {
			Tag = tag;
		}

		public void setId(String id) {
			this.Id = id;
		}

		public String getId() {
			return this.Id;
		}

		public void setDisplayName(String displayName) {
			this.DisplayName = displayName;
		}

		public String getDisplayName() {
			return this.DisplayName;
		}
	}


	
}
