package com.cyrolix.train.contacts.model;

import java.io.Serializable;

/**
 * A classmate (student) of the address book, as api/Addresslist/GetContactList and GetContact
 * return it. Field names are the JSON keys and the columns of the local ContactModel table.
 */
public class ContactModel implements Serializable {
	/**
	 * "Id": 学生ID
	 * "StudentName": 姓名
	 * "HeadPhoto": 头像
	 * "PhoneNumber": 手机号
	 * "WorkPlace": 工作单位
	 * "ClassId": 班级ID
	 * "ClassName": 班级名称
	 * "ProvinceId" / "ProvinceName": 省
	 * "CityId" / "CityName": 市
	 * "CountyId" / "CountyName": 区县
	 */
	private String Id;
	private String StudentName;
	private String HeadPhoto;
	private String PhoneNumber;
	private String WorkPlace;
	private String ClassId;
	private String ClassName;
	private int ProvinceId;
	private String ProvinceName;
	private int CityId;
	private String CityName;
	private int CountyId;
	private String CountyName;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getWorkPlace() {
		return WorkPlace;
	}

	public void setWorkPlace(String workPlace) {
		WorkPlace = workPlace;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public int getCountyId() {
		return CountyId;
	}

	public void setCountyId(int countyId) {
		CountyId = countyId;
	}

	public String getCountyName() {
		return CountyName;
	}

	public void setCountyName(String countyName) {
		CountyName = countyName;
	}
}
