/*
 * Saves and reloads, in a local database reached through DbHelper, the drafts and pending uploads
 * of several screens. These are upload tasks with their file lists, topic posts, blog articles
 * with sections, dynamic albums with photos, training jobs, receipts and their edited forms, plus
 * cached topic, contact and city/class lists. Rows belonging to one draft are tied together by a
 * shared group key (groupId, or GroupId in the job tables), so a draft's write, read and delete
 * calls must all be given the same key. Upload progress runs through the isUpload column: file
 * rows are read for upload while it is 0, the UpdateFile methods set it to 1, and
 * readAddTopicModel then picks up only rows with 1. Each method opens its own handle into the db
 * field and closes the helper before returning. Most failures are only printed, and the call then
 * returns early, returns an empty or partial result, or returns null.
 */
package com.cyrolix.train.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.lord.model.AddDynamicAlbumModel;
import com.cyrolix.train.lord.model.AddPhotoModel;
import com.cyrolix.train.lord.model.AddTopicModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.TopicModel;
import com.cyrolix.train.lord.model.TopicPictureModel;
import com.cyrolix.train.personalcenter.model.AddJobFileModel;
import com.cyrolix.train.personalcenter.model.AddReturnJobModel;
import com.cyrolix.train.personalcenter.model.AddStudentTrainJob;
import com.cyrolix.train.personalcenter.model.JTrainjobFileModel;
import com.cyrolix.train.personalcenter.model.UpdateReturnJobModel;
import com.cyrolix.train.personalcenter.model.UpdateStudentJob;
import com.cyrolix.train.studentBlog.model.AddBlogModel;
import com.cyrolix.train.studentBlog.model.SectionModel;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.cyrolix.train.upload.model.WriteNetLocalTopicFileModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SqliteIOUtils {
	/**
	 * Handle opened by the call currently running; every method assigns it before use, so two
	 * calls running at once on the same instance would overwrite each other's handle.
	 */
	private SQLiteDatabase db;
	/**
	 * Source of the database handles; calls close it at their end and ask it for a new handle at
	 * their start.
	 */
	private DbHelper mHelper;
	private Context mContext;

	/**
	 * Only builds the helper; no database is opened until one of the methods runs.
	 */
	public SqliteIOUtils(Context context) {
		mHelper = new DbHelper(context);
		mContext = context;
	}

	/**
	 * 任务上传（配图）
	 * 
	 * @param model
	 */
	public void writeLocalUplaodTask(
			WriteLocalNetTaskModel<WriteNetLocalTopicFileModel> model) {
		// A null model, a missing group key or an empty file map makes the call return before
		// anything is opened, so no task row is ever written without its files also being
		// attempted.
		if (model == null) {
			return;
		}

		String groupId = model.getGroupId();
		if (groupId == null || groupId.isEmpty()) {
			return;
		}

		int taskType = model.getUploadTaskType();
		ConcurrentHashMap<String, WriteNetLocalTopicFileModel> fileList = model
				.getFileList();
		if (fileList == null || fileList.size() == 0) {
			return;
		}

		// The task header and all its file rows go into one transaction so they are committed
		// together.
		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			// One uploadTask row per call, holding the group key and the task type that
			// readLocalTopicFileModel later filters on.
			values.put("groupId", groupId);
			values.put("uploadType", taskType);
			db.insert("uploadTask", null, values);

			// A fresh ContentValues is made for the file rows and then reused across the loop;
			// every iteration puts the same keys, so each insert carries only the current item's
			// values.
			values = new ContentValues();

			// Iteration follows the ConcurrentHashMap, not insertion order, so file rows are
			// inserted in no fixed order. Each row takes its groupId from the item itself, not
			// from the task, so only items carrying the task's key are found and deleted together
			// with it.
			for (WriteNetLocalTopicFileModel item : fileList.values()) {
				values.put("groupId", item.getGroupId());
				values.put("topicId", item.getTopicId());
				values.put("fileId", item.getFileId());
				values.put("fileName", item.getFileName());
				values.put("fileSeize", item.getFileSeize());
				values.put("localpath", item.getLocalpath());

				values.put("latitude", item.getLatitude());
				values.put("longitude", item.getLongitude());
				values.put("shootDate", item.getShootDate());

				values.put("serverName", item.getServerName());
				values.put("serverpath", item.getServerpath());
				values.put("uploadtype", item.getUploadtype());
				values.put("uploadFileType", item.getUploadFileType());
				// The stored status comes from the item: rows saved with 0 are returned by
				// readLocalTopicFileModel, and rows saved with 1 are returned by
				// readAddTopicModel.
				values.put("isUpload", item.getFileUploadStatus());
				db.insert("uploadTopicFileRes", null, values);
			}

			// db.insert reports a failed row by returning -1 rather than throwing, so a single
			// rejected row does not stop the commit of the others.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * Same flow as writeLocalUplaodTask but for plain files: the header goes to uploadTask and the
	 * files go to uploadFileRes, without a topicId.
	 */
	public void writeTaskUplaodTask(
			WriteLocalNetTaskModel<WriteLocalNetFileModel> model) {
		if (model == null) {
			return;
		}

		String groupId = model.getGroupId();
		if (groupId == null || groupId.isEmpty()) {
			return;
		}

		int taskType = model.getUploadTaskType();
		ConcurrentHashMap<String, WriteLocalNetFileModel> fileList = model
				.getFileList();
		if (fileList == null || fileList.size() == 0) {
			return;
		}

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			values.put("groupId", groupId);
			values.put("uploadType", taskType);
			db.insert("uploadTask", null, values);

			values = new ContentValues();

			for (WriteLocalNetFileModel item : fileList.values()) {
				values.put("groupId", item.getGroupId());
				values.put("fileId", item.getFileId());
				values.put("fileName", item.getFileName());
				values.put("fileSeize", item.getFileSeize());
				values.put("localpath", item.getLocalpath());

				values.put("latitude", item.getLatitude());
				values.put("longitude", item.getLongitude());
				values.put("shootDate", item.getShootDate());

				values.put("serverName", item.getServerName());
				values.put("serverpath", item.getServerpath());
				values.put("uploadtype", item.getUploadtype());
				values.put("uploadFileType", item.getUploadFileType());

				// Every new file starts as pending (0), the value readLocalFileModel filters on,
				// and stays so until UpdateFileResStatus sets it to 1.
				values.put("isUpload", 0);
				db.insert("uploadFileRes", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 读取上传任务（配图）
	 * 
	 * @return
	 */
	public ArrayList<WriteLocalNetTaskModel<WriteNetLocalTopicFileModel>> readLocalTopicFileModel(
			String uploadType) {
		// Returned even when a parse error ends reading part way; it then holds only the tasks
		// completed before the failing row.
		ArrayList<WriteLocalNetTaskModel<WriteNetLocalTopicFileModel>> ls_json = new ArrayList<WriteLocalNetTaskModel<WriteNetLocalTopicFileModel>>();
		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "groupId", "uploadType" };
			String selection = "uploadType=?";
			// The caller passes the task type as text, for example "2" for type 2.
			String[] selectionArgs = new String[] { uploadType };

			Cursor cursor = db.query("uploadTask", colums, selection,
					selectionArgs, null, null, null, null);

			while (cursor.moveToNext()) {
				WriteLocalNetTaskModel<WriteNetLocalTopicFileModel> model = new WriteLocalNetTaskModel<WriteNetLocalTopicFileModel>();
				model.setGroupId(cursor.getString(cursor
						.getColumnIndex("groupId")));
				// Integer.parseInt throws NumberFormatException for a null or non-numeric value,
				// which ends the whole read through the catch below rather than skipping this row.
				model.setUploadTaskType(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("uploadType"))));

				String[] colums1 = new String[] { "topicId", "groupId",
						"serverName", "serverpath", "fileId", "fileName",
						"localpath", "uploadtype", "uploadFileType",
						"fileSeize" };

				// Loads only the files of this group whose own uploadtype equals the task's type
				// and that are still pending; a file stored under another uploadtype is never
				// returned for this task.
				String selection1 = "groupId=? and uploadtype=? and isUpload=?";

				// The int type is turned back into text for binding, e.g. 2 becomes "2".
				String[] selectionArgs1 = new String[] {
						model.getGroupId(),
						model.getUploadTaskType() + "",
						"0" };

				Cursor cursor1 = db.query("uploadTopicFileRes", colums1,
						selection1, selectionArgs1, null, null, null);

				ConcurrentHashMap<String, WriteNetLocalTopicFileModel> fileList = new ConcurrentHashMap<String, WriteNetLocalTopicFileModel>();

				while (cursor1.moveToNext()) {
					WriteNetLocalTopicFileModel model1 = new WriteNetLocalTopicFileModel();
					model1.setTopicId(cursor1.getString(cursor1
							.getColumnIndex("topicId")));
					model1.setGroupId(cursor1.getString(cursor1
							.getColumnIndex("groupId")));

					model1.setServerName(cursor1.getString(cursor1
							.getColumnIndex("serverName")));
					model1.setServerpath(cursor1.getString(cursor1
							.getColumnIndex("serverpath")));
					model1.setFileId(cursor1.getString(cursor1
							.getColumnIndex("fileId")));

					model1.setFileName(cursor1.getString(cursor1
							.getColumnIndex("fileName")));
					model1.setLocalpath(cursor1.getString(cursor1
							.getColumnIndex("localpath")));
					// The three numeric columns are read as strings and parsed; a null in any of
					// them throws NumberFormatException and aborts the whole read.
					model1.setUploadtype(Integer.parseInt(cursor1
							.getString(cursor1.getColumnIndex("uploadtype"))));

					model1.setUploadFileType(Integer.parseInt(cursor1
							.getString(cursor1.getColumnIndex("uploadFileType"))));

					model1.setFileSeize(Integer.parseInt(cursor1
							.getString(cursor1.getColumnIndex("fileSeize"))));
					// Keyed by fileId, so two rows with the same fileId collapse into one entry
					// and the later row wins.
					fileList.put(model1.getFileId(), model1);
				}
				cursor1.close();
				model.setFileList(fileList);
				ls_json.add(model);
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			mHelper.close();
		}catch (NullPointerException e) {
			e.printStackTrace();
			mHelper.close();
		}
		return ls_json;
	}

	/**
	 * 读取上传任务
	 * 
	 * @return
	 */
	public ArrayList<WriteLocalNetTaskModel<WriteLocalNetFileModel>> readLocalFileModel(
			String uploadType) {
		// Same two-level read as readLocalTopicFileModel, but over uploadFileRes and without
		// topicId; the list may be partial if a parse error stops the loop.
		ArrayList<WriteLocalNetTaskModel<WriteLocalNetFileModel>> ls_json = new ArrayList<WriteLocalNetTaskModel<WriteLocalNetFileModel>>();
		try {
			db = mHelper.getReadableDatabase();
			String[] colums = new String[] { "groupId", "uploadType" };
			String selection = "uploadType=?";
			String[] selectionArgs = new String[] { uploadType };

			Cursor cursor = db.query("uploadTask", colums, selection,
					selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				WriteLocalNetTaskModel<WriteLocalNetFileModel> model = new WriteLocalNetTaskModel<WriteLocalNetFileModel>();
				model.setGroupId(cursor.getString(cursor
						.getColumnIndex("groupId")));
				model.setUploadTaskType(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("uploadType"))));

				String[] colums1 = new String[] { "groupId", "serverName",
						"serverpath", "fileId", "fileName", "localpath",
						"uploadtype", "uploadFileType", "fileSeize" };

				// Rows already set to 1 by UpdateFileResStatus are skipped, so a repeated read
				// yields only the files still missing on the server.
				String selection1 = "groupId=? and uploadtype=? and isUpload=?";

				String[] selectionArgs1 = new String[] {
						model.getGroupId(),
						model.getUploadTaskType() + "",
						"0" };

				Cursor cursor1 = db.query("uploadFileRes", colums1,
						selection1, selectionArgs1, null, null, null);

				ConcurrentHashMap<String, WriteLocalNetFileModel> fileList = new ConcurrentHashMap<String, WriteLocalNetFileModel>();

				while (cursor1.moveToNext()) {
					WriteLocalNetFileModel model1 = new WriteLocalNetFileModel();
					model1.setGroupId(cursor1.getString(cursor1
							.getColumnIndex("groupId")));

					model1.setServerName(cursor1.getString(cursor1
							.getColumnIndex("serverName")));
					model1.setServerpath(cursor1.getString(cursor1
							.getColumnIndex("serverpath")));
					model1.setFileId(cursor1.getString(cursor1
							.getColumnIndex("fileId")));

					model1.setFileName(cursor1.getString(cursor1
							.getColumnIndex("fileName")));
					model1.setLocalpath(cursor1.getString(cursor1
							.getColumnIndex("localpath")));
					// A null or non-numeric value in uploadtype, uploadFileType or fileSeize
					// throws NumberFormatException and ends the whole read.
					model1.setUploadtype(Integer.parseInt(cursor1
							.getString(cursor1.getColumnIndex("uploadtype"))));

					model1.setUploadFileType(Integer.parseInt(cursor1
							.getString(cursor1.getColumnIndex("uploadFileType"))));

					model1.setFileSeize(Integer.parseInt(cursor1
							.getString(cursor1.getColumnIndex("fileSeize"))));
					// Keyed by fileId; duplicate ids keep the last row read.
					fileList.put(model1.fileId, model1);
				}
				cursor1.close();
				model.setFileList(fileList);
				ls_json.add(model);
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			mHelper.close();
		}

		return ls_json;
	}

	/**
	 * 添加任务本地化（作业和通知）--作业
	 * 
	 * @param groupId
	 * @param lsTopicModels
	 */
	public void writeLocalTopicModel(String groupId,
			ArrayList<AddTopicModel> lsTopicModels) {
		// Writes nothing for a missing group key or an empty list.
		if (groupId == null || groupId.isEmpty()) {
			return;
		}

		if (lsTopicModels == null || lsTopicModels.size() == 0) {
			return;
		}

		// All topics of the group are inserted in one transaction. values is reused, but every
		// iteration sets the same seven keys, so no value carries over from one topic to the next.
		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			for (AddTopicModel item : lsTopicModels) {
				// Every row is tagged with the caller's group key, which readAddTopicModel and
				// delLocalSrcLetter use to find the rows again.
				values.put("groupId", groupId);
				values.put("id", item.getId());
				values.put("CourseTableId", item.getCourseTableId());
				values.put("TermId", item.getTermId());
				values.put("TopicContent", item.getTopicContent());
				values.put("StudentId", item.getStudentId());
				values.put("typeId", item.getTypeId());
				db.insert("addTopicModel", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 读取本地作业与通告列表-作业
	 * 
	 * @param groupId
	 * @return
	 */
	public ArrayList<AddTopicModel> readAddTopicModel(String groupId,
			String uploadType) {
		// Returns null for a missing group key. Otherwise it returns a list, which is empty when
		// nothing matches and may be partial when a query fails.
		if (groupId == null || groupId.isEmpty()) {
			return null;
		}

		ArrayList<AddTopicModel> addTopicModels = new ArrayList<AddTopicModel>();
		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "StudentId", "TermId",
					"TopicContent", "id", "CourseTableId", "typeId" };

			String selection = "groupId=?";
			String[] selectionArgs = new String[] { groupId };

			String[] colums1 = new String[] { "fileId", "shootDate",
					"serverpath", "serverName", "topicId" };

			// Only pictures already marked uploaded (isUpload 1, set by UpdateFileStatus) with the
			// requested uploadtype are attached; pending ones are left out.
			String selection1 = "groupId=? and uploadtype=? and isUpload=1";

			String[] selectionArgs1 = new String[] { groupId, uploadType };

			Cursor cursor = db.query("addTopicModel", colums, selection,
					selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				AddTopicModel addTopicModel = new AddTopicModel();
				addTopicModel.setStudentId(cursor.getString(cursor
						.getColumnIndex("StudentId")));
				addTopicModel.setTermId(cursor.getString(cursor
						.getColumnIndex("TermId")));
				addTopicModel.setTopicContent(cursor.getString(cursor
						.getColumnIndex("TopicContent")));

				addTopicModel.setId(cursor.getString(cursor.getColumnIndex("id")));
				addTopicModel.setCourseTableId(cursor.getString(cursor
						.getColumnIndex("CourseTableId")));
				addTopicModel.setTypeId(cursor.getString(cursor
						.getColumnIndex("typeId")));

				ArrayList<TopicPictureModel> topicPictures = new ArrayList<TopicPictureModel>();

				// This query depends only on groupId and uploadType, not on the current topic row,
				// so every topic in the group receives the same full picture list, re-read once
				// per topic.
				Cursor cursor1 = db.query("uploadTopicFileRes", colums1,
						selection1, selectionArgs1, null, null, null);
				// Order numbers restart at 0 for each topic and follow cursor order, e.g. three
				// pictures get 0, 1 and 2.
				int ordreId = 0;
				while (cursor1.moveToNext()) {
					TopicPictureModel picture = new TopicPictureModel();
					picture.setId(cursor1.getString(cursor1
							.getColumnIndex("fileId")));
					picture.setAddTime(cursor1.getString(cursor1
							.getColumnIndex("shootDate")));
					// The URL is serverpath followed directly by serverName with no separator
					// added, e.g. "files/2/" + "a.jpg" gives "files/2/a.jpg". A null part is
					// appended as the text "null".
					String url = cursor1.getString(cursor1
							.getColumnIndex("serverpath"));
					url += cursor1.getString(cursor1
							.getColumnIndex("serverName"));

					picture.setFileUrl(url);
					picture.setTopicId(cursor1.getString(cursor1
							.getColumnIndex("topicId")));
					picture.setOrderNum(ordreId);
					ordreId++;
					topicPictures.add(picture);
				}
				cursor1.close();
				addTopicModel.setTopicPictures(topicPictures);

				addTopicModels.add(addTopicModel);
			}
			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
		return addTopicModels;
	}

	/**
	 * 删除数据库数据
	 * 
	 * @param groupId
	 */
	public void delLocalSrcLetter(String groupId) {
		// Only a null key is rejected; an empty string goes through and deletes rows stored with
		// an empty groupId.
		if (groupId == null) {
			return;
		}

		try {
			db = mHelper.getWritableDatabase();

			// Clears the topic path of a group: topic rows, task header and topic file rows. The
			// group's uploadFileRes rows are left alone. The deletes run outside a transaction, so
			// a failure part way keeps the earlier deletes.
			db.delete("addTopicModel", "groupId=?", new String[] { groupId });
			db.delete("uploadTask", "groupId=?", new String[] { groupId });
			db.delete("uploadTopicFileRes", "groupId=?",
					new String[] { groupId });

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 更新文件列表
	 * 
	 * @param fileId
	 */
	public void UpdateFileStatus(String fileId) {
		// Marks every uploadTopicFileRes row with this fileId as uploaded, in all groups, since
		// the filter has no groupId. This moves the file out of readLocalTopicFileModel's results
		// and into readAddTopicModel's.
		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();

			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("isUpload", 1);
			db.update("uploadTopicFileRes", values, "fileId=?",
					new String[] { fileId });

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * Counterpart of UpdateFileStatus for plain upload files: sets isUpload to 1 in uploadFileRes
	 * for each row with this fileId, so readLocalFileModel stops returning it.
	 */
	public void UpdateFileResStatus(String fileId) {
		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();

			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("isUpload", 1);
			db.update("uploadFileRes", values, "fileId=?",
					new String[] { fileId });

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 将博客文章本地化--博客
	 * 
	 * @param model
	 * @param groupId
	 * @param isEdit
	 */
	public void addUploadBlogModel(AddBlogModel model, String groupId,
			int isEdit) {
		// There are no null checks here. A null model or a null section list makes the code throw
		// before the commit marker is set, and the exception is caught and printed below.
		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			values.put("groupId", groupId);
			// The blog row and each section row carry the caller's group key; getAddBlogmodel
			// matches sections back to a blog by that key plus BlogId.
			values.put("Id", model.getId());
			values.put("Title", model.getTitle());
			values.put("StudentId", model.getStudentId());
			values.put("TemplateId", model.getTemplateId());
			values.put("CoverImg", model.getCoverImg());
			values.put("TermId", model.getTermId());
			values.put("MusicPath", model.getMusicPath());
			values.put("typeId", model.getTypeId());
			// The edit flag is stored under the column name IsEidt, the same spelling getIsEdit
			// reads back.
			values.put("IsEidt", isEdit);

			db.insert("addBlogModel", null, values);

			List<SectionModel> sections = model.getSections();

			// A fresh ContentValues is built for each section, so the blog's own values are never
			// copied into section rows.
			for (SectionModel item : sections) {
				values = new ContentValues();
				values.put("groupId", groupId);
				values.put("Id", item.getId());
				values.put("BlogId", item.getBlogId());
				values.put("SectionType", item.getSectionType());
				values.put("Content", item.getContent());
				values.put("FilePath", item.getFilePath());
				values.put("OrderNum", item.getOrderNum());
				values.put("Thumbnail", item.getThumbnail());
				values.put("AddDate", item.getAddDate());

				db.insert("addBlogSectionModel", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 获取博客文章--博客
	 * 
	 * @param groupId
	 * @return
	 */
	public ArrayList<AddBlogModel> getAddBlogmodel(String groupId) {
		// Returns every blog row of the group with its sections. The list is empty when nothing
		// matches and may be partial when a query fails.
		ArrayList<AddBlogModel> models = new ArrayList<AddBlogModel>();
		try {
			db = mHelper.getReadableDatabase();

			// SQLite matches column names regardless of case, so these spellings reach the columns
			// that addUploadBlogModel wrote as Id, Title, TemplateId and TermId.
			String[] colums = new String[] { "id", "title", "StudentId",
					"templateId", "CoverImg", "Termid", "MusicPath", "typeId" };
			String[] colums1 = new String[] { "Id", "BlogId", "SectionType",
					"Content", "FilePath", "OrderNum", "AddDate", "Thumbnail" };

			String selection = "groupId=?";
			String[] selectionArgs = new String[] { groupId };

			Cursor cursor = db.query("addBlogModel", colums, selection,
					selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				AddBlogModel model = new AddBlogModel();
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				model.setStudentId(cursor.getString(cursor
						.getColumnIndex("StudentId")));
				model.setTemplateId(cursor.getString(cursor
						.getColumnIndex("templateId")));
				model.setCoverImg(cursor.getString(cursor
						.getColumnIndex("CoverImg")));
				model.setTermId(cursor.getString(cursor.getColumnIndex("Termid")));
				model.setMusicPath(cursor.getString(cursor
						.getColumnIndex("MusicPath")));
				model.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));

				// Matching on both the group key and the blog's Id keeps two blogs of one group
				// from sharing sections.
				String selection1 = "groupId=? and BlogId=?";
				String[] selectionArgs1 = new String[] { groupId,
						model.getId() };
				// No ORDER BY is given, so sections come back in the database's order and are not
				// sorted by OrderNum.
				Cursor cursor1 = db.query("addBlogSectionModel", colums1,
						selection1, selectionArgs1, null, null, null);

				ArrayList<SectionModel> sections = new ArrayList<SectionModel>();
				while (cursor1.moveToNext()) {
					SectionModel section = new SectionModel();
					section.setId(cursor1.getString(cursor1.getColumnIndex("Id")));
					section.setBlogId(cursor1.getString(cursor1
							.getColumnIndex("BlogId")));
					// SectionType and OrderNum are read with getInt; the other section columns are
					// read as strings.
					section.setSectionType(cursor1.getInt(cursor1
							.getColumnIndex("SectionType")));
					section.setContent(cursor1.getString(cursor1
							.getColumnIndex("Content")));
					section.setFilePath(cursor1.getString(cursor1
							.getColumnIndex("FilePath")));
					section.setOrderNum(cursor1.getInt(cursor1
							.getColumnIndex("OrderNum")));
					section.setAddDate(cursor1.getString(cursor1
							.getColumnIndex("AddDate")));
					section.setThumbnail(cursor1.getString(cursor1
							.getColumnIndex("Thumbnail")));
					sections.add(section);
				}
				model.setSections(sections);
				cursor1.close();
				models.add(model);
			}
			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}

		return models;
	}

	/**
	 * 删除博客本地化数据--博客
	 * 
	 * @param groupId
	 */
	public void delLocalBlogLetter(String groupId) {
		if (groupId == null) {
			return;
		}

		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();
			// Removes the blog, its sections, and the group's upload task and uploadFileRes rows,
			// which together are the four tables a blog draft and its upload use.
			db.delete("addBlogModel", "groupId=?", new String[] { groupId });
			db.delete("addBlogSectionModel", "groupId=?",
					new String[] { groupId });
			db.delete("uploadTask", "groupId=?", new String[] { groupId });
			db.delete("uploadFileRes", "groupId=?", new String[] { groupId });

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 删除动态相册本地化数据
	 * 
	 * @param groupId
	 */
	public void delLocalDynamicAlbum(String groupId) {
		if (groupId == null) {
			return;
		}

		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();

			// Removes the album header and its photos, then the group's upload task and
			// uploadFileRes rows.
			db.delete("addDynamicAlbumModel", "groupId=?",
					new String[] { groupId });
			db.delete("addDAPhotoModel", "groupId=?", new String[] { groupId });

			db.delete("uploadTask", "groupId=?", new String[] { groupId });
			db.delete("uploadFileRes", "groupId=?", new String[] { groupId });

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 是否是编辑的博客
	 * 
	 * @param groupId
	 * @return
	 */
	public int getIsEdit(String groupId) {
		// Stays 0 when no blog row exists for the group or the query fails.
		int isEdit = 0;
		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "IsEidt" };
			String selection = "groupId=?";
			String[] selectionArgs = new String[] { groupId };

			Cursor cursor = db.query("addBlogModel", colums, selection,
					selectionArgs, null, null, null);

			// If several blog rows share the group, the loop keeps the flag of the last one.
			while (cursor.moveToNext()) {
				isEdit = cursor.getInt(cursor.getColumnIndex("IsEidt"));
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}

		return isEdit;
	}

	/**
	 * 本地化动态相册数据
	 * 
	 * @param model
	 * @param groupId
	 * @param isEdit
	 */
	public void addDynamicAlbumModel(AddDynamicAlbumModel model,
			String groupId, int isEdit) {
		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			// A null model still opens and commits an empty transaction, so the call stores
			// nothing without reporting an error.
			if (model != null) {
				values.put("groupId", groupId);
				values.put("id", model.getId());
				values.put("title", model.getTitle());
				values.put("templateId", model.getTemplateId());
				values.put("termId", model.getTermId());
				values.put("studentId", model.getStudentId());
				values.put("typeId", model.getTypeId());
				values.put("isEdit", isEdit);

				db.insert("addDynamicAlbumModel", null, values);

				values = new ContentValues();

				// Photos are optional; an album with no photos stores only its header row.
				if (model.getPhotoList() != null
						&& model.getPhotoList().size() > 0) {

					// values is reused for all photos; each iteration sets the same four keys, so
					// each row holds only the current photo.
					for (AddPhotoModel item : model.getPhotoList()) {
						values.put("groupId", groupId);
						values.put("id", item.getId());
						values.put("photoPath", item.getPhotoPath());
						values.put("orderNum", item.getOrderNum());

						db.insert("addDAPhotoModel", null, values);
					}
				}

			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 获取动态相册数据
	 * 
	 * @param groupId
	 * @return
	 */
	public AddDynamicAlbumModel getDynamicAlbumModel(String groupId) {
		// The model is built before the null check, but a null key still returns null. A group
		// with no stored album returns this empty model, not null.
		AddDynamicAlbumModel model = new AddDynamicAlbumModel();

		if (groupId == null) {
			return null;
		}

		try {
			db = mHelper.getReadableDatabase();
			String[] colums = new String[] { "id", "termId", "studentId",
					"templateId", "title", "typeId" };

			String[] colums1 = new String[] { "id", "orderNum", "photoPath" };

			String selection = "groupId=?";
			String[] selectionArgs = new String[] { groupId };

			Cursor cursor = db.query("addDynamicAlbumModel", colums, selection,
					selectionArgs, null, null, null);

			// Each album row of the group overwrites this one model, so with several rows the last
			// one wins, photos included.
			while (cursor.moveToNext()) {
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				model.setTermId(cursor.getString(cursor.getColumnIndex("termId")));
				model.setStudentId(cursor.getString(cursor
						.getColumnIndex("studentId")));
				model.setTemplateId(cursor.getString(cursor
						.getColumnIndex("templateId")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				model.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));

				// Photos are selected with the album's own selection, by group key only, so every
				// photo of the group is attached. No ORDER BY is given, so they are not sorted by
				// orderNum.
				Cursor cursor1 = db.query("addDAPhotoModel", colums1,
						selection, selectionArgs, null, null, null);
				ArrayList<AddPhotoModel> list = new ArrayList<AddPhotoModel>();

				while (cursor1.moveToNext()) {
					AddPhotoModel photo = new AddPhotoModel();
					photo.setId(cursor1.getString(cursor1.getColumnIndex("id")));
					photo.setOrderNum(cursor1.getInt(cursor1.getColumnIndex("orderNum")));
					photo.setPhotoPath(cursor1.getString(cursor1
							.getColumnIndex("photoPath")));
					list.add(photo);
				}

				model.setPhotoList(list);
				cursor1.close();
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			// Callers must tell this null on failure apart from the empty model returned when
			// nothing was stored.
			return null;
		}
		return model;
	}

	/**
	 * 获取动态相册isEdit
	 * 
	 * @param groupId
	 * @return
	 */
	public int getDynamicIsEdit(String groupId) {
		// Stays 0 when nothing is stored or the query fails; the last matching row wins when
		// several exist.
		int isEdit = 0;
		try {
			db = mHelper.getReadableDatabase();
			String[] colums = new String[] { "isEdit" };
			String selection = "groupId=?";
			String[] selectionArgs = new String[] { groupId };
			Cursor cursor = db.query("addDynamicAlbumModel", colums, selection,
					selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				isEdit = cursor.getInt(cursor.getColumnIndex("isEdit"));
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
		return isEdit;
	}

	/**
	 * 添加本地化主题数据
	 * 
	 * @param models
	 */
	public void addLocalTopicModel(ArrayList<TopicModel> models) {
		// A null or empty list returns before the deletes below, so the existing cache is kept
		// rather than cleared.
		if (models == null || models.size() == 0) {
			return;
		}

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			// Both cache tables are emptied inside the same transaction as the inserts, so the
			// stored topics are replaced as a whole by this list.
			db.delete("TopicModel", null, null);
			db.delete("TopicPictureModel", null, null);

			for (TopicModel item : models) {
				values.put("Id", item.getId());
				values.put("StudentId", item.getStudentId());
				values.put("StudentName", item.getStudentName());
				values.put("HeadPhoto", item.getHeadPhoto());
				values.put("Title", item.getTitle());
				values.put("AddTime", item.getAddTime());
				values.put("CommentCount", item.getCommentCount());
				// Boolean flags are stored as 1 for true and 0 for false.
				values.put("IsPraised", item.isIsPraised() ? 1 : 0);
				values.put("PraiseCount", item.getPraiseCount());
				values.put("PictureCount", item.getPictureCount());
				values.put("IsCollected", item.isIsCollected() ? 1 : 0);
				values.put("CollectCount", item.getCollectCount());
				values.put("ShareCount", item.getShareCount());
				values.put("ViewCount", item.getViewCount());
				values.put("TopicType", item.getTopicType());
				values.put("CoverImage", item.getCoverImage());
				values.put("PlayUrl", item.getPlayUrl());
				values.put("IsSelf", item.isIsSelf() ? 1 : 0);
				values.put("CouserTableId", item.getCouserTableId());
				values.put("CourseName", item.getCourseName());
				values.put("TermName", item.getTermName());

				db.insert("TopicModel", null, values);

				if (item.getTopicPictures() != null
						&& item.getTopicPictures().size() > 0) {
					// One ContentValues per topic, reused for each of its pictures; every picture
					// sets the same five keys, and no order number is stored for pictures.
					ContentValues values1 = new ContentValues();

					for (TopicPictureModel pictureModel : item
							.getTopicPictures()) {
						values1.put("Id", pictureModel.getId());
						values1.put("TopicId", pictureModel.getTopicId());
						values1.put("Thumbnail", pictureModel.getThumbnail());
						values1.put("FileUrl", pictureModel.getFileUrl());
						values1.put("AddTime", pictureModel.getAddTime());

						db.insert("TopicPictureModel", null, values1);
					}
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * Replaces the whole contact cache with the given list in one transaction; a null or empty
	 * list leaves the stored contacts as they are.
	 */
	public void addLocalPhoneModel(ArrayList<ContactModel> models) {
		if (models == null || models.size() == 0) {
			return;
		}

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			db.delete("ContactModel", null, null);

			// values is reused for every contact; all thirteen keys are set on each pass, so no
			// field carries over between rows.
			for (ContactModel item : models) {
				values.put("Id", item.getId());
				values.put("StudentName", item.getStudentName());
				values.put("HeadPhoto", item.getHeadPhoto());
				values.put("PhoneNumber", item.getPhoneNumber());
				values.put("WorkPlace", item.getWorkPlace());
				values.put("ClassId", item.getClassId());
				values.put("ClassName", item.getClassName());
				values.put("ProvinceId", item.getProvinceId());
				values.put("ProvinceName", item.getProvinceName());
				values.put("CityId", item.getCityId());
				values.put("CityName", item.getCityName());
				values.put("CountyId", item.getCountyId());
				values.put("CountyName", item.getCountyName());

				db.insert("ContactModel", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * Returns all cached contacts in database order. The list is empty when the cache is empty,
	 * and the method returns null when the read fails.
	 */
	public ArrayList<ContactModel> getLocalContactModel() {
		ArrayList<ContactModel> models = new ArrayList<ContactModel>();
		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "Id", "StudentName", "HeadPhoto",
					"PhoneNumber", "WorkPlace", "ClassId", "ClassName",
					"ProvinceId", "ProvinceName", "CityId", "CityName",
					"CountyId", "CountyName" };

			Cursor cursor = db.query("ContactModel", colums, null, null, null,
					null, null);

			while (cursor.moveToNext()) {
				ContactModel model = new ContactModel();
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setStudentName(cursor.getString(cursor
						.getColumnIndex("StudentName")));
				model.setHeadPhoto(cursor.getString(cursor
						.getColumnIndex("HeadPhoto")));
				model.setPhoneNumber(cursor.getString(cursor
						.getColumnIndex("PhoneNumber")));
				model.setWorkPlace(cursor.getString(cursor
						.getColumnIndex("WorkPlace")));
				model.setClassId(cursor.getString(cursor.getColumnIndex("ClassId")));
				model.setClassName(cursor.getString(cursor
						.getColumnIndex("ClassName")));
				// The province, city and county ids are read as int and the other columns as
				// strings.
				model.setProvinceId(cursor.getInt(cursor
						.getColumnIndex("ProvinceId")));
				model.setProvinceName(cursor.getString(cursor
						.getColumnIndex("ProvinceName")));
				model.setCityId(cursor.getInt(cursor.getColumnIndex("CityId")));
				model.setCityName(cursor.getString(cursor.getColumnIndex("CityName")));
				model.setCountyId(cursor.getInt(cursor.getColumnIndex("CountyId")));
				model.setCountyName(cursor.getString(cursor
						.getColumnIndex("CountyName")));

				models.add(model);
			}
			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			return null;
		}

		return models;
	}

	/**
	 * Keeps one list per type value side by side in CityAndClassModel: only rows of the given Type
	 * are deleted and replaced, so writing type 1 leaves type 2 rows in place.
	 */
	public void addLocalCityOrClassModel(ArrayList<DicModel> models, int type) {
		if (models == null || models.size() == 0) {
			return;
		}

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			// The int type is bound as text, e.g. 1 becomes "1", matching how
			// getLocalCityOrClassModel selects it.
			db.delete("CityAndClassModel", "Type=?", new String[] { type + "" });

			for (DicModel item : models) {
				values.put("Id", item.getId());
				values.put("DisplayName", item.getDisplayName());
				// A null tag is stored as an empty string and any other tag as its toString text,
				// so getLocalCityOrClassModel gets the tag back as a String.
				values.put("Tag", item.getTag() == null ? "" : item.getTag()
						.toString());
				values.put("Type", type);

				db.insert("CityAndClassModel", null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * Reads back one type's list. The list is empty when nothing is stored for that type, and the
	 * method returns null when the read fails.
	 */
	public ArrayList<DicModel> getLocalCityOrClassModel(int type) {
		ArrayList<DicModel> models = new ArrayList<DicModel>();

		try {
			db = mHelper.getReadableDatabase();
			String[] colums = new String[] { "Id", "DisplayName", "Tag" };
			String selection = "Type=?";
			String[] selectionArgs = new String[] { type + "" };

			Cursor cursor = db.query("CityAndClassModel", colums, selection,
					selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				DicModel model = new DicModel();
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setDisplayName(cursor.getString(cursor
						.getColumnIndex("DisplayName")));
				model.setTag(cursor.getString(cursor.getColumnIndex("Tag")));

				models.add(model);
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			return null;
		}

		return models;
	}

	/**
	 * 存入作业
	 * 
	 * @param model
	 * @param groupId
	 */
	public void addTrainJobModel(AddStudentTrainJob model, String groupId) {

		// A null model commits an empty transaction and stores nothing.
		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();

			if (model != null) {
				// The job tables use GroupId, capitalised, as their group key, while the shared
				// uploadTask and uploadFileRes tables use groupId.
				values.put("GroupId", groupId);
				values.put("TrainJobId", model.getJobId());
				values.put("TermId", model.getTermId());
				values.put("StudentId", model.getStudentId());
				values.put("JobTypeId", model.getJobTypeId());

				db.insert("AddTrainJobModel", null, values);

				values = new ContentValues();

				if (model.getJTrainJobFile() != null
						&& model.getJTrainJobFile().size() > 0) {
					// Files go to AddJobFileModel, a table shared with receipts and edited jobs,
					// whose rows are told apart only by GroupId. values is reused, with the same
					// four keys set on each pass.
					for (JTrainjobFileModel item : model.getJTrainJobFile()) {
						values.put("GroupId", groupId);
						values.put("FileId", item.getId());
						values.put("FilePath", item.getFilepath());
						values.put("OrderNum", item.getOrdernum());

						db.insert("AddJobFileModel", null, values);
					}
				}

			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 读取作业
	 * 
	 * @param groupId
	 * @return
	 */
	public AddStudentTrainJob getTrainJobModel(String groupId) {
		// A null key returns null. A group with no stored job returns this empty model, and a
		// failed read returns null.
		AddStudentTrainJob model = new AddStudentTrainJob();

		if (groupId == null) {
			return null;
		}

		try {
			db = mHelper.getReadableDatabase();
			String[] colums = new String[] { "TrainJobId", "TermId",
					"StudentId", "JobTypeId" };

			String[] colums1 = new String[] { "FileId", "FilePath", "OrderNum" };

			String selection = "GroupId=?";
			String[] selectionArgs = new String[] { groupId };

			Cursor cursor = db.query("AddTrainJobModel", colums, selection,
					selectionArgs, null, null, null);

			// With several job rows in the group, each overwrites the model and the last one wins.
			while (cursor.moveToNext()) {
				model.setJobId(cursor.getString(cursor.getColumnIndex("TrainJobId")));
				model.setTermId(cursor.getString(cursor.getColumnIndex("TermId")));
				model.setStudentId(cursor.getString(cursor
						.getColumnIndex("StudentId")));
				model.setJobTypeId(cursor.getString(cursor
						.getColumnIndex("JobTypeId")));

				// Files are selected by GroupId alone, so every AddJobFileModel row of the group
				// is attached, including any written by the receipt or edit methods under the same
				// key.
				Cursor cursor1 = db.query("AddJobFileModel", colums1,
						selection, selectionArgs, null, null, null);
				ArrayList<JTrainjobFileModel> list = new ArrayList<JTrainjobFileModel>();

				while (cursor1.moveToNext()) {
					JTrainjobFileModel photo = new JTrainjobFileModel();
					photo.setId(cursor1.getString(cursor1.getColumnIndex("FileId")));
					photo.setOrdernum(cursor1.getInt(cursor1.getColumnIndex("OrderNum")));
					photo.setFilepath(cursor1.getString(cursor1
							.getColumnIndex("FilePath")));
					list.add(photo);
				}

				model.setJTrainJobFile(list);
				cursor1.close();
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			return null;
		}
		return model;
	}

	/**
	 * 删除作业
	 * 
	 * @param groupId
	 */
	public void delTrainJob(String groupId) {
		if (groupId == null) {
			return;
		}

		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();
			// Clears the job, all AddJobFileModel rows of the group, and the group's upload task
			// and plain file rows; no transaction wraps the four deletes.
			db.delete("AddTrainJobModel", "GroupId=?", new String[] { groupId });
			db.delete("AddJobFileModel", "GroupId=?", new String[] { groupId });
			db.delete("uploadTask", "groupId=?", new String[] { groupId });
			db.delete("uploadFileRes", "groupId=?", new String[] { groupId });

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 存入回执
	 * 
	 * @param model
	 * @param groupId
	 */
	public void addRetunTrainJobModel(AddReturnJobModel model, String groupId) {

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			// A null model commits an empty transaction and stores nothing.
			if (model != null) {
				values.put("GroupId", groupId);
				values.put("ReturnJobId", model.getReturnJobId());
				values.put("TermId", model.getTermId());
				values.put("StudentId", model.getStudentId());
				values.put("JobName", model.getJobName());

				db.insert("AddReturnJobModel", null, values);

				values = new ContentValues();

				// Receipt files share AddJobFileModel with the job methods and are tied to the
				// receipt only by GroupId.
				if (model.getFileList() != null && model.getFileList().size() > 0) {
					for (AddJobFileModel item : model.getFileList()) {
						values.put("GroupId", groupId);
						values.put("FileId", item.getFileId());
						values.put("FilePath", item.getFilePath());
						values.put("OrderNum", item.getOrderNum());

						db.insert("AddJobFileModel", null, values);
					}
				}

			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 读取回执
	 * 
	 * @param groupId
	 * @return
	 */
	public AddReturnJobModel getReturnTrainJobModel(String groupId) {
		// A null key returns null. A group with no receipt returns this empty model, and a failed
		// read returns null.
		AddReturnJobModel model = new AddReturnJobModel();

		if (groupId == null) {
			return null;
		}

		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "ReturnJobId", "TermId",
					"StudentId", "JobName" };
			String[] colums1 = new String[] { "FileId", "FilePath", "OrderNum" };

			String selection = "GroupId=?";
			String[] selectionArgs = new String[] { groupId };
			Cursor cursor = db.query("AddReturnJobModel", colums, selection,
					selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				model.setReturnJobId(cursor.getString(cursor
						.getColumnIndex("ReturnJobId")));
				model.setTermId(cursor.getString(cursor.getColumnIndex("TermId")));
				model.setStudentId(cursor.getString(cursor
						.getColumnIndex("StudentId")));
				model.setJobName(cursor.getString(cursor.getColumnIndex("JobName")));

				// Reads every AddJobFileModel row of the group by GroupId, whichever method wrote
				// it; the last receipt row's file list is the one kept.
				Cursor cursor1 = db.query("AddJobFileModel", colums1,
						selection, selectionArgs, null, null, null);
				ArrayList<AddJobFileModel> list = new ArrayList<AddJobFileModel>();

				while (cursor1.moveToNext()) {
					AddJobFileModel photo = new AddJobFileModel();
					photo.setFileId(cursor1.getString(cursor1.getColumnIndex("FileId")));
					photo.setFilePath(cursor1.getString(cursor1
							.getColumnIndex("FilePath")));
					photo.setOrderNum(cursor1.getInt(cursor1.getColumnIndex("OrderNum")));
					list.add(photo);
				}

				model.setFileList(list);
				cursor1.close();
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			return null;
		}

		return model;
	}

	/**
	 * 删除回执
	 * 
	 * @param groupId
	 */
	public void delReturnTrainJob(String groupId) {
		if (groupId == null) {
			return;
		}

		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();
			// Deletes the receipt, every AddJobFileModel row of the group, and the group's upload
			// task and plain file rows.
			db.delete("AddReturnJobModel", "GroupId=?", new String[] { groupId });
			db.delete("AddJobFileModel", "GroupId=?", new String[] { groupId });
			db.delete("uploadTask", "groupId=?", new String[] { groupId });
			db.delete("uploadFileRes", "groupId=?", new String[] { groupId });

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 存入编辑作业
	 * 
	 * @param model
	 * @param groupId
	 */
	public void addEditTrainJobModel(UpdateStudentJob model, String groupId) {

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			if (model != null) {
				values.put("GroupId", groupId);
				// Edited jobs and edited receipts are both stored in UpdateStudentJobModel with
				// only id and isScore, so the same key must not be used for both.
				values.put("id", model.getId());
				values.put("isScore", model.getIsScore());

				db.insert("UpdateStudentJobModel", null, values);

				values = new ContentValues();

				// The files of an edited job go to the shared AddJobFileModel table under the same
				// GroupId.
				if (model.getJTrainJobFile() != null
						&& model.getJTrainJobFile().size() > 0) {
					for (JTrainjobFileModel item : model.getJTrainJobFile()) {
						values.put("GroupId", groupId);
						values.put("FileId", item.getId());
						values.put("FilePath", item.getFilepath());
						values.put("OrderNum", item.getOrdernum());

						db.insert("AddJobFileModel", null, values);
					}
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 读取作业
	 * 
	 * @param groupId
	 * @return
	 */
	public UpdateStudentJob getUpdateStudentJobModel(String groupId) {
		// A null key returns null. A group with no stored edit returns this empty model, and a
		// failed read returns null.
		UpdateStudentJob model = new UpdateStudentJob();

		if (groupId == null) {
			return null;
		}

		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "id", "isScore" };
			String selection = "GroupId=?";
			String[] selectionArgs = new String[] { groupId };
			Cursor cursor = db.query("UpdateStudentJobModel", colums,
					selection, selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				// isScore is read as a string here, while getUpdateReturnJobModel reads the same
				// column with getInt.
				model.setIsScore(cursor.getString(cursor.getColumnIndex("isScore")));

				String[] colums1 = new String[] { "FileId", "FilePath",
						"OrderNum" };
				// The group's files are read again for each matching row, by GroupId only, and the
				// last row's list is kept.
				Cursor cursor1 = db.query("AddJobFileModel", colums1,
						selection, selectionArgs, null, null, null);
				ArrayList<JTrainjobFileModel> list = new ArrayList<JTrainjobFileModel>();

				while (cursor1.moveToNext()) {
					JTrainjobFileModel photo = new JTrainjobFileModel();
					photo.setId(cursor1.getString(cursor1.getColumnIndex("FileId")));
					photo.setFilepath(cursor1.getString(cursor1
							.getColumnIndex("FilePath")));
					photo.setOrdernum(cursor1.getInt(cursor1.getColumnIndex("OrderNum")));
					list.add(photo);
				}

				model.setJTrainJobFile(list);
				cursor1.close();
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			return null;
		}

		return model;
	}

	/**
	 * 删除编辑作业
	 * 
	 * @param groupId
	 */
	public void delUpdateStudentJob(String groupId) {
		if (groupId == null) {
			return;
		}

		try {
			mHelper.onOpen(db);
			db = mHelper.getWritableDatabase();
			// Because edited receipts share UpdateStudentJobModel and AddJobFileModel, this also
			// removes an edited receipt stored under the same key.
			db.delete("UpdateStudentJobModel", "GroupId=?",
					new String[] { groupId });
			db.delete("AddJobFileModel", "GroupId=?", new String[] { groupId });
			db.delete("uploadTask", "groupId=?", new String[] { groupId });
			db.delete("uploadFileRes", "groupId=?", new String[] { groupId });

			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 存入编辑回执
	 * 
	 * @param model
	 * @param groupId
	 */
	public void addEditReturnJobModel(UpdateReturnJobModel model, String groupId) {
		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			// A null model commits an empty transaction and stores nothing.
			if (model != null) {
				values.put("GroupId", groupId);
				values.put("id", model.getId());
				values.put("isScore", model.getIsScore());

				db.insert("UpdateStudentJobModel", null, values);

				values = new ContentValues();

				if (model.getJobFileList() != null
						&& model.getJobFileList().size() > 0) {
					for (JTrainjobFileModel item : model.getJobFileList()) {
						values.put("GroupId", groupId);
						values.put("FileId", item.getId());
						values.put("FilePath", item.getFilepath());
						// Unlike the other job file writers, each row also stores its ReturnJobId,
						// which getUpdateReturnJobModel reads back.
						values.put("ReturnJobId", item.getReturnjobid());
						values.put("OrderNum", item.getOrdernum());
						db.insert("AddJobFileModel", null, values);
					}
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
		}
	}

	/**
	 * 获取编辑回执
	 * 
	 * @param groupId
	 * @return
	 */
	public UpdateReturnJobModel getUpdateReturnJobModel(String groupId) {
		// A null key returns null. A group with nothing stored returns this empty model, and a
		// failed read returns null.
		UpdateReturnJobModel model = new UpdateReturnJobModel();

		if (groupId == null) {
			return null;
		}

		try {
			db = mHelper.getReadableDatabase();

			String[] colums = new String[] { "id", "isScore" };
			String selection = "GroupId=?";
			String[] selectionArgs = new String[] { groupId };

			Cursor cursor = db.query("UpdateStudentJobModel", colums,
					selection, selectionArgs, null, null, null);

			while (cursor.moveToNext()) {
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				// isScore is read as an int here, while getUpdateStudentJobModel reads it as a
				// string.
				model.setIsScore(cursor.getInt(cursor.getColumnIndex("isScore")));

				String[] colums1 = new String[] { "FileId", "FilePath",
						"OrderNum", "ReturnJobId" };
				// Files are read from AddJobFileModel by GroupId only, with ReturnJobId added to
				// the projection so each file keeps its receipt link.
				Cursor cursor1 = db.query("AddJobFileModel", colums1,
						selection, selectionArgs, null, null, null);
				ArrayList<JTrainjobFileModel> list = new ArrayList<JTrainjobFileModel>();

				while (cursor1.moveToNext()) {
					JTrainjobFileModel photo = new JTrainjobFileModel();
					photo.setId(cursor1.getString(cursor1.getColumnIndex("FileId")));
					photo.setFilepath(cursor1.getString(cursor1
							.getColumnIndex("FilePath")));
					photo.setReturnjobid(cursor1.getString(cursor1
							.getColumnIndex("ReturnJobId")));
					photo.setOrdernum(cursor1.getInt(cursor1.getColumnIndex("OrderNum")));
					list.add(photo);
				}

				model.setJobFileList(list);
				cursor1.close();
			}

			cursor.close();
			db.close();
			mHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			mHelper.close();
			return null;
		}

		return model;
	}

}
