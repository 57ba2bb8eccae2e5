/*
 * Part of the stand-in for the city picker library test.growing.com.citypickerlibrary (a local
 * module of the original project, served by no registry; see CityPickerView.java): a district
 * (county) of a city, from the picker's data file.
 */
package test.growing.com.citypickerlibrary.bean;

public class DistrictBean {

    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
