/*
 * Holds a province's ID and name as strings, with a matching getter and setter for each.
 */
package com.cyrolix.train.personalcenter.model;

public class ProvinceModel {

	private String ID, PROVINCENAME;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPROVINCENAME() {
		return PROVINCENAME;
	}

	public void setPROVINCENAME(String pROVINCENAME) {
		PROVINCENAME = pROVINCENAME;
	}

}
