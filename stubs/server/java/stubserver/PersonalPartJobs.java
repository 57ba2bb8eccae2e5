/*
 * Stand-in of the app's remote backend. This part: a student's training jobs (培训作业: one
 * submission per job type of the term) and return job (返岗作业: one per term) — the list of job
 * types with each one's state, a type's page with the submission, adding (after the photos were
 * uploaded), changing the photos and deleting while it is not graded. Submissions keep their
 * files (relative paths on the file server, in order) and grades in PersonalPartData; replies
 * give the files as absolute URLs, which the app tells apart from new local photos.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.PersonalPart.msg;
import static stubserver.Shared.map;
import static stubserver.Shared.str;

public final class PersonalPartJobs implements Part {

    @Override
    public void register(Routes routes) {
        routes.post("/jStudent/selectStudentTrainJobList", this::jobTypeList);
        routes.post("/jStudent/selectIdTrainJobDetails", this::jobTypeDetails);
        routes.post("/jStudent/insertStudentTrainJob", this::addTrainJob);
        routes.post("/jStudent/updateStudentJobId", this::updateTrainJob);
        routes.post("/jStudent/deleteStudentJobId", this::deleteTrainJob);
        routes.get("/api/Job/GetTrainJobFileList", req -> fileList(req, data(req).trainJob(req.require("trainJobId"))));

        routes.post("/jStudent/selectReturnJobDetails", this::returnJobDetails);
        routes.post("/api/Job/AddReturnJob", this::addReturnJob);
        routes.post("/jStudent/updateReturnJob", this::updateReturnJob);
        routes.get("/jStudent/deleteReturnJob", this::deleteReturnJob);
        routes.get("/api/Job/GetReturnJobFileList", req -> fileList(req, data(req).returnJob(req.require("returnJobId"))));
    }

    private static PersonalPartData data(Req req) {
        return PersonalPartData.of(req.store());
    }

    // ================================================================ training jobs

    /**
     * POST jStudent/selectStudentTrainJobList?termId&studentId → TrainJobModel {alreadyNumber,
     * number, selectStudentTrainJobList [{id (the type), dicname, intro, termid, trainJobId,
     * completionStatus "0" not handed in, "1" not graded, "2" 优秀, "3" 良好, "4" 合格}]}.
     */
    Object jobTypeList(Req req) {
        PersonalPartData d = data(req);
        String termId = req.require("termId");
        String studentId = req.require("studentId");
        int done = 0;
        List<Object> l = new ArrayList<>();
        for (PersonalPartData.JobType t : d.jobTypesOf(termId)) {
            List<PersonalPartData.Job> mine = d.trainJobsOf(studentId, t.id);
            PersonalPartData.Job j = mine.isEmpty() ? null : mine.get(0);
            if (j != null) {
                done++;
            }
            String status = j == null ? "0" : !j.graded() ? "1" : String.valueOf(j.score + 2);
            l.add(map("id", t.id, "dicname", t.name, "intro", t.intro, "termid", t.termId,
                    "trainJobId", j == null ? "" : j.id, "completionStatus", status));
        }
        return map("alreadyNumber", done, "number", l.size(), "selectStudentTrainJobList", l);
    }

    /**
     * POST jStudent/selectIdTrainJobDetails?termId&jobTypeId&studentId → TrainJobDetailsModel
     * {id, dicName, intro, sum (students who handed it in), termName, jTrainjob [JTrainjobModel]}.
     */
    Object jobTypeDetails(Req req) {
        PersonalPartData d = data(req);
        PersonalPartData.JobType t = d.jobType(req.require("jobTypeId"));
        String termId = req.query("termId", "").trim();
        if (t == null || (!termId.isEmpty() && !termId.equals(t.termId))) {
            return Reply.fail(Shared.BAD_PARAM, "作业类型不存在");
        }
        String studentId = req.require("studentId");
        String sum = String.valueOf(handedIn(d, t.id));
        List<Object> jobs = new ArrayList<>();
        for (PersonalPartData.Job j : d.trainJobsOf(studentId, t.id)) {
            jobs.add(trainJobModel(req.store(), d, j, sum));
        }
        return map("id", t.id, "dicName", t.name, "intro", t.intro, "sum", sum,
                "termName", termName(req, t.termId), "jTrainjob", jobs);
    }

    /**
     * POST jStudent/insertStudentTrainJob, body AddStudentTrainJob {jobId, jobTypeId, studentId,
     * termId, jTrainJobFile [{id, filepath, ordernum}]} → MsgModel. The photos must have been
     * uploaded; one submission per type (the same jobId again, an upload resumed, is taken once).
     */
    Object addTrainJob(Req req) {
        PersonalPartData d = data(req);
        JsonObject m = req.jsonObject();
        CommonData.Student s = PersonalPart.self(req, trim(str(m, "studentId")));
        String id = required(m, "jobId");
        PersonalPartData.Job existing = d.trainJob(id);
        if (existing != null) {
            if (!existing.studentId.equals(s.id)) {
                return Reply.fail(Shared.BAD_PARAM, "作业编号已被使用");
            }
            return msg(true, "已提交");
        }
        PersonalPartData.JobType t = d.jobType(required(m, "jobTypeId"));
        String termId = trim(str(m, "termId"));
        if (t == null || (!termId.isEmpty() && !termId.equals(t.termId))) {
            return Reply.fail(Shared.BAD_PARAM, "作业类型不存在");
        }
        if (PersonalPart.classIn(req.common(), s, t.termId) == null) {
            return Reply.fail(Shared.BAD_PARAM, "不是该期次的学员");
        }
        if (!d.trainJobsOf(s.id, t.id).isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "该作业已提交");
        }
        List<PersonalPartData.JobFile> files = files(req, m, "jTrainJobFile", "id", "filepath", "ordernum");
        PersonalPartData.Job j = new PersonalPartData.Job();
        j.id = id;
        j.studentId = s.id;
        j.jobTypeId = t.id;
        j.termId = t.termId;
        j.fileList = files;
        j.addTime = Shared.iso(req.store().now());
        j.seq = d.nextSeq();
        d.trainJobs.add(j);
        req.store().log().info("training job " + id + " (" + t.name + ") handed in by " + s.id + " with " + files.size() + " files");
        return msg(true, "提交成功");
    }

    /**
     * POST jStudent/updateStudentJobId, body UpdateStudentJob {id, isScore, jTrainJobFile} →
     * MsgModel: the photos now, while the job is not graded.
     */
    Object updateTrainJob(Req req) {
        PersonalPartData d = data(req);
        JsonObject m = req.jsonObject();
        PersonalPartData.Job j = d.trainJob(required(m, "id"));
        return update(req, j, m, "jTrainJobFile", "作业");
    }

    /**
     * POST jStudent/deleteStudentJobId?isScore&distinguish&id → MsgModel: deletes the student's
     * own job while it is not graded (the stand-in goes by its own record of the grade, whatever
     * isScore says).
     */
    Object deleteTrainJob(Req req) {
        PersonalPartData d = data(req);
        return delete(req, d.trainJob(req.require("id")), d.trainJobs, "作业", "training job");
    }

    // ================================================================ return job

    /**
     * POST jStudent/selectReturnJobDetails?termId&studentId → JReturnjobModel {id, addtime,
     * headPhoto, isscore 0/1, jobFile, jobname, quantityNumber (students who handed one in),
     * score, studentName, studentid, termName, termid}; before one is handed in: id "" and no files.
     */
    Object returnJobDetails(Req req) {
        PersonalPartData d = data(req);
        String termId = req.require("termId");
        CommonData.Student s = req.common().student(req.require("studentId"));
        if (s == null || req.common().term(termId) == null) {
            return Reply.fail(Shared.BAD_PARAM, "学员或期次不存在");
        }
        PersonalPartData.Job j = d.returnJobOf(s.id, termId);
        int quantity = 0;
        for (PersonalPartData.Job r : d.returnJobs) {
            if (r.termId.equals(termId)) {
                quantity++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", j == null ? "" : j.id);
        m.put("addtime", j == null ? "" : PersonalPartData.time(j).format(PersonalPart.MINUTES));
        m.put("headPhoto", req.store().fileUrl(s.headPhoto));
        m.put("isscore", j != null && j.graded() ? 1 : 0);
        m.put("jobFile", j == null ? new ArrayList<>() : fileModels(req.store(), j, false));
        m.put("jobname", j == null || empty(j.name) ? d.returnJobName : j.name);
        m.put("quantityNumber", quantity);
        m.put("score", j != null && j.graded() ? j.score : 0);
        m.put("studentName", s.name);
        m.put("studentid", s.id);
        m.put("termName", termName(req, termId));
        m.put("termid", termId);
        return m;
    }

    /**
     * POST api/Job/AddReturnJob, body AddReturnJobModel {ReturnJobId, TermId, StudentId, JobName,
     * FileList [{FileId, FilePath, OrderNum}]} → true. One per term; photos uploaded first.
     */
    Object addReturnJob(Req req) {
        PersonalPartData d = data(req);
        JsonObject m = req.jsonObject();
        CommonData.Student s = PersonalPart.self(req, trim(str(m, "StudentId")));
        String id = required(m, "ReturnJobId");
        PersonalPartData.Job existing = d.returnJob(id);
        if (existing != null) {
            return existing.studentId.equals(s.id) ? Reply.ok(true) : Reply.fail(Shared.BAD_PARAM, "作业编号已被使用");
        }
        String termId = required(m, "TermId");
        if (PersonalPart.classIn(req.common(), s, termId) == null) {
            return Reply.fail(Shared.BAD_PARAM, "不是该期次的学员");
        }
        if (d.returnJobOf(s.id, termId) != null) {
            return Reply.fail(Shared.BAD_PARAM, "返岗作业已提交");
        }
        String name = trim(str(m, "JobName"));
        PersonalPartData.Job j = new PersonalPartData.Job();
        j.id = id;
        j.studentId = s.id;
        j.termId = termId;
        j.name = name.isEmpty() ? d.returnJobName : name;
        j.fileList = files(req, m, "FileList", "FileId", "FilePath", "OrderNum");
        j.addTime = Shared.iso(req.store().now());
        j.seq = d.nextSeq();
        d.returnJobs.add(j);
        req.store().log().info("return job " + id + " handed in by " + s.id + " with " + j.fileList.size() + " files");
        return true;
    }

    /** POST jStudent/updateReturnJob, body UpdateReturnJobModel {id, isScore, jobFileList} → MsgModel. */
    Object updateReturnJob(Req req) {
        PersonalPartData d = data(req);
        JsonObject m = req.jsonObject();
        return update(req, d.returnJob(required(m, "id")), m, "jobFileList", "返岗作业");
    }

    /** GET jStudent/deleteReturnJob?id → MsgModel (own, not graded). */
    Object deleteReturnJob(Req req) {
        PersonalPartData d = data(req);
        return delete(req, d.returnJob(req.require("id")), d.returnJobs, "返岗作业", "return job");
    }

    /** Deletes the student's own job from its list while it is not graded → MsgModel. */
    private static Object delete(Req req, PersonalPartData.Job j, List<PersonalPartData.Job> list, String what, String logName) {
        Object refused = refuse(req, j, what);
        if (refused != null) {
            return refused;
        }
        list.remove(j);
        req.store().log().info(logName + " " + j.id + " deleted by " + j.studentId);
        return msg(true, "删除成功");
    }

    /** GET api/Job/GetTrainJobFileList?trainJobId / GetReturnJobFileList?returnJobId → JobModel {Score (-1 not graded), FileList [URL]}. */
    private Object fileList(Req req, PersonalPartData.Job j) {
        if (j == null) {
            return Reply.fail(Shared.BAD_PARAM, "作业不存在");
        }
        List<String> urls = new ArrayList<>();
        for (PersonalPartData.JobFile f : sorted(j)) {
            urls.add(req.store().fileUrl(f.path));
        }
        return map("Score", j.graded() ? j.score : -1, "FileList", urls);
    }

    // ================================================================ helpers

    /** Replaces the photos of an own, ungraded job. */
    private Object update(Req req, PersonalPartData.Job j, JsonObject m, String listKey, String what) {
        Object refused = refuse(req, j, what);
        if (refused != null) {
            return refused;
        }
        List<PersonalPartData.JobFile> files = files(req, m, listKey, "id", "filepath", "ordernum");
        j.fileList = files;
        req.store().log().info(what + " " + j.id + " now has " + files.size() + " files");
        return msg(true, "修改成功");
    }

    /** Why the signed-in student may not change or delete this job (a MsgModel b false), or null. */
    private static Object refuse(Req req, PersonalPartData.Job j, String what) {
        CommonData.Student s = req.student();
        if (j == null) {
            return msg(false, what + "不存在");
        }
        if (!j.studentId.equals(s.id)) {
            return msg(false, "只能修改自己的" + what);
        }
        if (j.graded()) {
            return msg(false, what + "已评分，不能修改");
        }
        return null;
    }

    /**
     * The files of a body list: each uploaded already (relative path or one of this server's
     * URLs), at least one, ids unique; in the order given by their order numbers.
     */
    private static List<PersonalPartData.JobFile> files(Req req, JsonObject m, String listKey, String idKey,
                                                       String pathKey, String orderKey) {
        JsonElement e = Shared.member(m, listKey);
        JsonArray list = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        List<PersonalPartData.JobFile> l = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (int k = 0; k < list.size(); k++) {
            JsonObject f = list.get(k).getAsJsonObject();
            String given = trim(str(f, pathKey));
            if (given.isEmpty()) {
                throw Reply.failure(Shared.BAD_PARAM, "文件路径为空");
            }
            String path = Shared.normalizePath(req.store().relativePath(given));
            if (!req.store().files().exists(path)) {
                throw Reply.failure(Shared.BAD_PARAM, "文件未上传: " + path);
            }
            PersonalPartData.JobFile jf = new PersonalPartData.JobFile();
            jf.id = trim(str(f, idKey));
            if (jf.id.isEmpty() || !ids.add(jf.id)) {
                jf.id = Shared.newId();
            }
            jf.path = path;
            jf.orderNum = Shared.integer(f, orderKey, k);
            l.add(jf);
        }
        if (l.isEmpty()) {
            throw Reply.failure(Shared.BAD_PARAM, "至少选择一张图片");
        }
        l.sort(Comparator.comparingInt(f -> f.orderNum));
        for (int k = 0; k < l.size(); k++) {
            l.get(k).orderNum = k + 1;
        }
        return l;
    }

    private static List<PersonalPartData.JobFile> sorted(PersonalPartData.Job j) {
        List<PersonalPartData.JobFile> l = new ArrayList<>(j.fileList);
        l.sort(Comparator.comparingInt(f -> f.orderNum));
        return l;
    }

    /** JTrainjobFileModel list: {id, filepath URL, ordernum, trainjobid, thumbnailPath, returnjobid}. */
    private static List<Object> fileModels(Store store, PersonalPartData.Job j, boolean training) {
        List<Object> l = new ArrayList<>();
        for (PersonalPartData.JobFile f : sorted(j)) {
            String url = store.fileUrl(f.path);
            l.add(map("id", f.id, "filepath", url, "ordernum", f.orderNum, "trainjobid", training ? j.id : "",
                    "thumbnailPath", url, "returnjobid", training ? "" : j.id));
        }
        return l;
    }

    private static Map<String, Object> trainJobModel(Store store, PersonalPartData d, PersonalPartData.Job j, String sum) {
        CommonData.Student s = store.common().student(j.studentId);
        PersonalPartData.JobType t = d.jobType(j.jobTypeId);
        CommonData.Term term = store.common().term(j.termId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", j.id);
        m.put("addtime", PersonalPartData.time(j).format(PersonalPart.MINUTES));
        m.put("dicName", t == null ? "" : t.name);
        m.put("headPhoto", s == null ? "" : store.fileUrl(s.headPhoto));
        m.put("intro", j.intro == null ? "" : j.intro);
        m.put("isscore", j.graded() ? "1" : "0");
        m.put("jobFile", fileModels(store, j, true));
        m.put("jobtypeid", j.jobTypeId);
        m.put("score", j.graded() ? String.valueOf(j.score) : "");
        m.put("studentName", s == null ? "" : s.name);
        m.put("studentid", j.studentId);
        m.put("sum", sum);
        m.put("termName", term == null ? "" : term.name);
        m.put("termid", j.termId);
        return m;
    }

    /** How many students handed in a job of this type. */
    private static int handedIn(PersonalPartData d, String jobTypeId) {
        Set<String> students = new HashSet<>();
        for (PersonalPartData.Job j : d.trainJobs) {
            if (j.jobTypeId.equals(jobTypeId)) {
                students.add(j.studentId);
            }
        }
        return students.size();
    }

    private static String termName(Req req, String termId) {
        CommonData.Term t = req.common().term(termId);
        return t == null ? "" : t.name;
    }

    private static String required(JsonObject m, String key) {
        String v = trim(str(m, key));
        if (v.isEmpty()) {
            throw Reply.failure(Shared.BAD_PARAM, key + " is missing");
        }
        return v;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
