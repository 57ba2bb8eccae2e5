/*
 * Part of the stand-in for the city picker library test.growing.com.citypickerlibrary (a local
 * module of the original project, served by no registry; see CityPickerView.java): a city of a
 * province with its districts, from the picker's data file.
 */
package test.growing.com.citypickerlibrary.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityBean {

    private final String id;
    private final String name;
    private final List<DistrictBean> districtList;

    public CityBean(String id, String name, List<DistrictBean> districtList) {
        this.id = id;
        this.name = name;
        this.districtList = Collections.unmodifiableList(new ArrayList<DistrictBean>(districtList));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }

    @Override
    public String toString() {
        return name;
    }
}
