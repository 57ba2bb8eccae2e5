/*
 * Opens the app's local SQLite database through SQLiteOpenHelper. When the database is first
 * created, it runs each CREATE TABLE statement from SqliteUtils. When an older stored version is
 * opened, it applies schema steps in onUpgrade. All constructors chain into the four-argument one,
 * and the form without a name uses the database name TRIN_DB and schema version 4.
 */
package com.cyrolix.train.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private final static String dbName = "TRIN_DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
     * time the database is opened.
     */
    private final static int  version = 4;     /* Update Data Base Version */

    public DbHelper(Context context,String db_name,SQLiteDatabase.CursorFactory factory,int version) {
        super(context, db_name, factory, version);
    }

    public DbHelper(Context context,String name,int version){
        // Here version is the parameter, which hides the class constant of the same name.
        this(context,name,null,version);
    }

    public DbHelper(Context context,String name){
        // With no version parameter in scope, version here is the class constant.
        this(context,name,null,version);
    }

    public DbHelper(Context context) {
        this(context,dbName,null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Create Table
        //UploadTask
        sqLiteDatabase.execSQL(SqliteUtils.uploadTaskTable());
        sqLiteDatabase.execSQL(SqliteUtils.addTopicModelTable());
        sqLiteDatabase.execSQL(SqliteUtils.uploadTaskFileTable());
        sqLiteDatabase.execSQL(SqliteUtils.uploadTaskFileResTable());

        //Blog
        sqLiteDatabase.execSQL(SqliteUtils.addBlogModelTable());
        sqLiteDatabase.execSQL(SqliteUtils.addBlogSetionFileModelTable());

        //Topic
        sqLiteDatabase.execSQL(SqliteUtils.addLocalTopicModel());
        sqLiteDatabase.execSQL(SqliteUtils.addLocalTopicModelFile());

        //Dynamic
        sqLiteDatabase.execSQL(SqliteUtils.addDynamicAlbum());
        sqLiteDatabase.execSQL(SqliteUtils.addDynamicPhoto());

        //Contact
        sqLiteDatabase.execSQL(SqliteUtils.addLocalContactModel());
        sqLiteDatabase.execSQL(SqliteUtils.addLocalCityAndClass());

        //Train Job
        sqLiteDatabase.execSQL(SqliteUtils.addTrainJobModel());
        sqLiteDatabase.execSQL(SqliteUtils.addJobFileModel());
        sqLiteDatabase.execSQL(SqliteUtils.addReturnJobModel());

        sqLiteDatabase.execSQL(SqliteUtils.CreateUpdateStudentJobModel());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        /**
         *  Update Data Base Version with different model
         */
        if(newVersion <= oldVersion){
            return;
        }

        // dif counts down from the version gap to 1, running the case that matches each value. For
        // example, going from version 1 to 4 gives dif 3, so case 3, then case 2, then case 1 run
        // in that order, while going from 3 to 4 runs case 1 only.
        int dif = newVersion - oldVersion;
        for(;dif >= 1;dif--){
            switch (dif){
                case 1:
                    sqLiteDatabase.execSQL("ALTER TABLE [AddJobFileModel] ADD [ReturnJobId] CHAR(36)");
                    break;
                case 2:
                    sqLiteDatabase.execSQL(SqliteUtils.UpdateUpdateStudentJobModel());
                    break;
                case 3:
                    sqLiteDatabase.execSQL(SqliteUtils.updateAddTrainJobModel());
                    sqLiteDatabase.execSQL(SqliteUtils.updateAddJobFileModel());
                    sqLiteDatabase.execSQL(SqliteUtils.updateReturnJobModel());

                    String sql = "ALTER TABLE [addDynamicAlbumModel] ADD [typeId] CHAR(36)";
                    sqLiteDatabase.execSQL(sql);

                    String sql1 = "ALTER TABLE [addBlogModel] ADD [typeId] CHAR(36)";
                    sqLiteDatabase.execSQL(sql1);

                    String sql2 = "ALTER TABLE [addTopicModel] ADD [typeId] CHAR(36)";
                    sqLiteDatabase.execSQL(sql2);
                    break;
            }
        }
    }
}
