/*
 * Holds a city's ID, name and province ID as plain strings, read and written through getters and
 * setters named after the uppercase fields.
 */
package com.cyrolix.train.personalcenter.model;

public class CityModel {

	private String ID, CITYNAME, PROVINCEID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCITYNAME() {
		return CITYNAME;
	}

	public void setCITYNAME(String cITYNAME) {
		CITYNAME = cITYNAME;
	}

	public String getPROVINCEID() {
		return PROVINCEID;
	}

	public void setPROVINCEID(String pROVINCEID) {
		PROVINCEID = pROVINCEID;
	}

}
