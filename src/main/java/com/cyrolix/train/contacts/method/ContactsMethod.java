/*
 * Builds the request URLs for the address-book endpoints. Each static method puts a fixed path
 * after the base API URL and fills the query string with its arguments. Every argument goes
 * through Uri.encode, so spaces, ampersands or non-ASCII text in a search key cannot break the
 * query.
 */
package com.cyrolix.train.contacts.method;

import android.net.Uri;

import com.cyrolix.train.common.base.LocalRescources;

public class ContactsMethod {

    public static String getContactList(String termId, String studentId, String cityId,
                                        String classId, String searchKey, String pageIndex, String onePageCount) {
        return String.format(API_URL + "/api/Addresslist/GetContactList?termId=%s&studentId=%s&cityId=%s&classId=%s&searchKey=%s&pageIndex=%s&onePageCount=%s",
                Uri.encode(termId), Uri.encode(studentId), Uri.encode(cityId), Uri.encode(classId), Uri.encode(searchKey), Uri.encode(pageIndex), Uri.encode(onePageCount));
    }

    public static String getTeacherList(String termId) {
        return String.format(API_URL + "/api/Addresslist/GetTeacherList?termId=%s", Uri.encode(termId));
    }

    public static String getProvinceCityList(String termId) {
        return String.format(API_URL + "/api/Addresslist/GetProvinceCityList?termId=%s", Uri.encode(termId));
    }

    public static String getClassListByTerm(String termId) {
        return String.format(API_URL + "/api/Addresslist/GetClassListByTerm?termId=%s", Uri.encode(termId));
    }

    /**
     * Read once, when the class is first initialized, so a later change to the configured URL is
     * not seen by these methods.
     */
    private static final String API_URL = LocalRescources.getInstance().getApiUrl();
}
