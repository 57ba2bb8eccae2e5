/*
 * Builds URL strings for the dynamic album endpoints: listing templates, changing an album's
 * template, and reading, adding, updating and deleting albums. Each method appends a fixed path to
 * API_URL and fills any %s placeholders with String.format. String ids are passed through
 * Uri.encode, while int paging values are written as plain decimal text.
 */
package com.cyrolix.train.lord.method;

import android.net.Uri;

import com.cyrolix.train.common.base.LocalRescources;

public class DynamicAlbumMethod {
    public static final String API_URL = LocalRescources.getInstance().getApiUrl();

    public static String getDynamicAlbumTemplateList(int pageOndex,int onePageCount){
/*        URL:
        /api/Topic/GetDynamicAlbumTemplateList?pageIndex={pageIndex}&onePageCount={onePageCount}

        参数:

        pageIndex 页码

        onePageCount

        每页条数*/

        final String url = API_URL+"/api/Topic/GetDynamicAlbumTemplateList?pageIndex=%s&onePageCount=%s";

        // pageOndex fills the pageIndex key. Both ints are written as plain decimals, so 0 and 20
        // give "?pageIndex=0&onePageCount=20".
        return String.format(url,pageOndex,onePageCount);
    }

    public static String updateDynamicAlbumTemplate(String albumId,String templateId){
        /*

        URL:
        /api/Topic/UpdateDynamicAlbumTemplate?albumId={albumId}&templateId={templateId}

        参数:

        albumId 相册id

        templateId

        模板id
        */

        final String url =API_URL+"/api/Topic/UpdateDynamicAlbumTemplate?albumId=%s&templateId=%s";
        // albumId and templateId are encoded in the same order as their keys.
        return String.format(url,Uri.encode(albumId),Uri.encode(templateId));
    }

    public static String getDynamicAlbumInfoForUpdate(String albumId){
        /*
        URL
        /api/Topic/GetDynamicAlbumInfoForUpdate?albumId={albumId}
        参数:
        albumId*/

        final String url =API_URL+"/api/Topic/GetDynamicAlbumInfoForUpdate?albumId=%s";
        // Only albumId is placed in the query.
        return String.format(url,Uri.encode(albumId));
    }

    public static String updateDynamicAlbum(){
        /*URL

        /api/Topic/UpdateDynamicAlbum


        参数:
        model*/
        final String url =API_URL+"/api/Topic/UpdateDynamicAlbum";
        // Path only, with no query part.
        return url;
    }

    public static String addDynamicAlbum(){
        /*
        /api/Topic/AddDynamicAlbum

        Post

        参数:
        {model}
        */
        final String url =API_URL+"/api/Topic/AddDynamicAlbum";

        // Path only. Any album data has to be supplied by the caller outside this URL.
        return url;
    }

    public static String getDynamicAlbumInfo(String studentId,String albumId){
        /*
        URL:
        /api/Topic/GetDynamicAlbumInfo?albumId={albumId}&studentId={studentId}

        参数:

        albumId 相册id

        studentId

        学生Id
        */

        final String url =API_URL+"/api/Topic/GetDynamicAlbumInfo?albumId=%s&studentId=%s";
        // The parameter order is studentId then albumId, but the query puts albumId first. The
        // format arguments are reordered so each value lands under its own key.
        return String.format(url,Uri.encode(albumId),Uri.encode(studentId));
    }

    public static String delDynamicAlbum(String operatorId,String albumId){
       /*
        URL:
        /api/Topic/DelDynamicAlbum?albumId={albumId}&operatorId={operatorId}

        参数:

        albumId 相册id

        operatorId

        操作人id 学生/家庭
       */

        final String url =API_URL+"/api/Topic/DelDynamicAlbum?albumId=%s&operatorId=%s";
        // operatorId is the first parameter, but albumId comes first in the query. The arguments
        // are reordered to match, so the URL is the same as DiscussMethod.delDynamicAlbum builds
        // for equal values.
        return String.format(url,Uri.encode(albumId),Uri.encode(operatorId));
    }


}
