/*
 * Part of the stand-in for the city picker library test.growing.com.citypickerlibrary (a local
 * module of the original project, served by no registry; see CityPickerView.java): a province with
 * its cities, from the picker's data file. (Its id getter is getID, as the callers spell it.)
 */
package test.growing.com.citypickerlibrary.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProvinceBean {

    private final String id;
    private final String name;
    private final List<CityBean> cityList;

    public ProvinceBean(String id, String name, List<CityBean> cityList) {
        this.id = id;
        this.name = name;
        this.cityList = Collections.unmodifiableList(new ArrayList<CityBean>(cityList));
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
