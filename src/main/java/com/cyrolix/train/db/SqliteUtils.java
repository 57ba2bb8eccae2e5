/*
 * Holds the SQL text for the app's local tables. Each method only returns one CREATE TABLE string
 * and runs nothing; DbHelper executes them in onCreate or during onUpgrade. Identifiers are quoted
 * in square brackets, which SQLite accepts. Declared types such as CHAR(36) or INT(2) only set
 * SQLite type affinity, so their lengths are not enforced.
 */
package com.cyrolix.train.db;

public class SqliteUtils {

    /*************************************************************************************
     *  Create table of upload task
     */
    public static final String uploadTaskTable(){
        // One row per upload group with its integer upload type; the same groupId column also
        // appears in the upload file tables below.
        return "CREATE TABLE[uploadTask]([groupId] CHAR(36),[uploadType] INT(2))";
    }

    public static final String uploadTaskFileTable(){
        // Creates the table uploadTopicFileRes. Each row describes one file with a topic id, a
        // local path, location and shoot date, a server name and path, upload types and an
        // isUpload flag.
        return "CREATE TABLE [uploadTopicFileRes] ([groupId] CHAR(36),[topicId] CHAR(36),"
                +"[fileId] CHAR(36),[fileName] VARCHAR(200),[fileSeize] VARCHAR(50),"
                +"[localpath] VARCHAR(600),[latitude] VARCHAR(100),[longitude] VARCHAR(100), "
                +"[shootDate] VARCHAR(50),[serverName] VARCHAR(50),[serverpath] VARCHAR(300),"
                +"[uploadtype] INT(2),[uploadFileType] INT(2), [isUpload] int(2))";
    }

    public static final String uploadTaskFileResTable(){
        // Same columns as uploadTopicFileRes minus topicId, creating the table uploadFileRes.
        return "CREATE TABLE [uploadFileRes] ([groupId] CHAR(36),"
                +"[fileId] CHAR(36),[fileName] VARCHAR(200),[fileSeize] VARCHAR(50),"
                +"[localpath] VARCHAR(600),[latitude] VARCHAR(100),[longitude] VARCHAR(100), "
                +"[shootDate] VARCHAR(50),[serverName] VARCHAR(50),[serverpath] VARCHAR(300),"
                +"[uploadtype] INT(2),[uploadFileType] INT(2), [isUpload] int(2));";
    }

    public static final String addTopicModelTable(){
        return "CREATE TABLE[addTopicModel]([groupId] CHAR(36),[id] CHAR(36)," +
                "[CourseTableId] CHAR(36),[TermId] CHAR(36),[TopicContent] TEXT,[StudentId] CHAR(36),[typeId] CHAR(36))";
    }

    // 电子相册
    public static final String addDynamicAlbum(){
        return "CREATE TABLE [addDynamicAlbumModel]([groupId] CHAR(36),"
                + "[id] CHAR(36)," + "[title] VARCHAR(40)," + "[templateId] CHAR(36),"
                + "[termId] CHAR(36)," + "[studentId] CHAR(36)," + "[isEdit] INT(1),[typeId] CHAR(36));";
    }

    public static final String addDynamicPhoto(){
        // Photo rows carry the same groupId column as the album table and an orderNum for their
        // position.
        return "CREATE TABLE [addDAPhotoModel]([groupId] CHAR(36),"
                + "[id] CHAR[36]," + "[photoPath] VARCHAR(150)," + "[thumbnail] VARCHAR(150),"
                + "[orderNum] INT(2));";
    }

    // 通讯录、同学录
    public static final String addLocalContactModel(){
        // PhoneNumber is declared VARCHAR(11), but SQLite ignores the length, so longer values are
        // still stored.
        return "CREATE TABLE [ContactModel]([Id] CHAR(36),"
                + "[StudentName] VARCHAR(100)," + "[HeadPhoto] VARCHAR(200)," + "[PhoneNumber] VARCHAR(11),"
                + "[WorkPlace] VARCHAR(200)," + "[ClassId] CHAR(36)," + "[ClassName] VARCHAR(100),"
                + "[ProvinceId] CHAR(36)," + "[ProvinceName] VARCHAR(100)," + "[CityId] CHAR(36),"
                + "[CityName] VARCHAR(100)," + "[CountyId] CHAR(36)," + "[CountyName] VARCHAR(100));";
    }

    // 通讯录缓存，班级，地域数据
    public static final String addLocalCityAndClass(){
        // Rows of different kinds share this table and are told apart by the integer Type column.
        return "CREATE TABLE [CityAndClassModel]([Id] CHAR(36),"
                + "[DisplayName] VARCHAR(150)," + "[Tag] VARCHAR(200)," + "[Type] INT(1));";
    }

    // 微课程
    public static final String addBlogModelTable(){
        return "CREATE TABLE [addBlogModel]([groupId] CHAR(36),[id] CHAR(36),"
                + "[title] VARCHAR(200),[templateId] CHAR(36),[CoverImg] VARCHAR(200),"
                + "[StudentId] CHAR(36),[Termid] CHAR(36),[MusicPath] VARCHAR(200),"
                + "[IsEidt] INT(2),[typeId] CHAR(36));";
    }

    public static final String addBlogSetionFileModelTable(){
        // Section rows refer to a blog through BlogId and carry OrderNum for their place in it.
        return "CREATE TABLE [addBlogSectionModel]([groupId] CHAR(36),"
                + "[Id] CHAR(36)," + "[BlogId] CHAR(36)," + "[SectionType] INT(2),"
                + "[Content] TEXT," + "[FilePath] VARCHAR(200)," + "[Thumbnail] VARCHAR(200),"
                + "[OrderNum] INT(3),[AddDate] VARCHAR(200));";
    }

    public static final String addLocalTopicModel(){
        // One row per topic, with its counters and flags stored as integers; unlike addTopicModel
        // it has no groupId column.
        return "CREATE TABLE [TopicModel]([Id] CHAR(36)," + "[StudentId] CHAR(36),"
                + "[StudentName] VARCHAR(100)," + "[HeadPhoto] VARCHAR(200),"
                + "[Title] VARCHAR(200),"+ "[AddTime] VARCHAR(100),"
                + "[CommentCount] INT(3),"+ "[IsPraised] INT(2),"
                + "[PraiseCount] INT(3)," + "[PictureCount] INT(3),"
                + "[IsCollected] INT(2)," + "[CollectCount] INT(3)," + "[ShareCount] INT(3),"
                + "[ViewCount] INT(3)," + "[TopicType] INT(2)," + "[CoverImage] VARCHAR(200),"
                + "[PlayUrl] VARCHAR(200)," + "[IsSelf] INT(2)," + "[CouserTableId] CHAR(36)," + "[CourseName] VARCHAR(200),"
                + "[TermName] VARCHAR(200));";
    }

    public static final String addLocalTopicModelFile(){
        // Picture rows refer to TopicModel rows through TopicId.
        return "CREATE TABLE [TopicPictureModel]([Id] CHAR(36)," + "[TopicId] CHAR(36)," 
                + "[Thumbnail] VARCHAR(200)," + "[FileUrl] VARCHAR(200)," + "[AddTime] VARCHAR(200));";
    }

    public static final String addTrainJobModel(){
        return "CREATE TABLE [AddTrainJobModel]([GroupId] CHAR(36),"
                + "[TrainJobId] CHAR[36]," + "[TermId] CHAR(36)," + "[StudentId] CHAR(36),"
                + "[JobTypeId] CHAR(36));";
    }

    public static final String addJobFileModel(){
        // Already includes ReturnJobId, the column that DbHelper's upgrade case 1 adds with ALTER
        // TABLE, so a newly created database has it without any upgrade.
        return "CREATE TABLE [AddJobFileModel]([GroupId] CHAR(36),"
                + "[FileId] CHAR[36]," + "[FilePath] VARCHAR(150)," + "[OrderNum] INT(2)," // 基础版本
                + "[ReturnJobId] CHAR(36));"; //新增ReturnJobId字段
    }

    public static final String addReturnJobModel(){
        return "CREATE TABLE [AddReturnJobModel]([GroupId] CHAR(36),"
                + "[ReturnJobId] CHAR[36]," + "[TermId] CHAR(36)," + "[StudentId] CHAR(36),"
                + "[JobName] VARCHAR(50));";
    }

    public static final String updateAddTrainJobModel(){
        // Same text as addTrainJobModel; DbHelper runs it in upgrade case 3.
        return "CREATE TABLE [AddTrainJobModel]([GroupId] CHAR(36),"
                + "[TrainJobId] CHAR[36]," + "[TermId] CHAR(36)," + "[StudentId] CHAR(36),"
                + "[JobTypeId] CHAR(36));";
    }

    public static final String updateAddJobFileModel(){
        // Lacks ReturnJobId. On an upgrade from version 1 to 4, case 3 runs this first, and case 1
        // then adds the column with ALTER TABLE.
        return "CREATE TABLE [AddJobFileModel]([GroupId] CHAR(36),"
                + "[FileId] CHAR[36]," + "[FilePath] VARCHAR(150)," + "[OrderNum] INT(2));";
    }

    public static final String updateReturnJobModel(){
        // Same text as addReturnJobModel, used by upgrade case 3.
        return "CREATE TABLE [AddReturnJobModel]([GroupId] CHAR(36),"
                + "[ReturnJobId] CHAR[36]," + "[TermId] CHAR(36)," + "[StudentId] CHAR(36),"
                + "[JobName] VARCHAR(50));";
    }

    public static final String CreateUpdateStudentJobModel(){
        return "CREATE TABLE [UpdateStudentJobModel]([GroupId] CHAR(36),"
                + "[id] CHAR(36)," + "[isScore] CHAR[1]);";
    }

    public static final String UpdateUpdateStudentJobModel(){
        // Same statement as CreateUpdateStudentJobModel, used by upgrade case 2 instead of
        // onCreate.
        return "CREATE TABLE [UpdateStudentJobModel]([GroupId] CHAR(36),"
                + "[id] CHAR(36)," + "[isScore] CHAR[1]);";
    }
}
