/*
 * Stand-in of the app's remote backend. This class: the data of the personal centre (seed key
 * "personal") — training-job types of each term, the students' training-job (培训作业) and
 * return-job (返岗作业) submissions with their files and grades, the points each kind of deed
 * earns, the points earned before the server started, the levels, the nations list — plus what
 * the app adds at run time (submissions, feedback). Field names = seed keys. Seeded submissions
 * and records give their time as {day, time} (see Store.at); what the app adds keeps
 * "yyyy-MM-ddTHH:mm:ss" and a creation number (seq > 0). Read it only through {@link #of(Store)}.
 */
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PersonalPartData {

    public List<JobType> jobTypes = new ArrayList<>();
    /** the name of every return job (返岗培训方案设计) when the app sends none */
    public String returnJobName;
    public List<Job> trainJobs = new ArrayList<>();
    public List<Job> returnJobs = new ArrayList<>();
    /** points per ScoreItem (0 每日登录 … 10 返岗问卷), by the item's number as text */
    public Map<String, Integer> scoreRules = new LinkedHashMap<>();
    /** points earned before the server started */
    public List<ScoreRecord> scoreRecords = new ArrayList<>();
    public List<Level> levels = new ArrayList<>();
    public List<String> nations = new ArrayList<>();
    /** feedback sent with AddSuggest (run time only) */
    public List<Suggestion> suggestions = new ArrayList<>();

    private transient boolean ready;
    private transient long lastSeq;

    /** Grades of a submission (JTrainjobModel.score / JReturnjobModel.score). */
    public static final int EXCELLENT = 0;
    public static final int GOOD = 1;
    public static final int PASSED = 2;

    /** A training-job type (作业类型) of a term. */
    public static final class JobType {
        public String id;
        public String termId;
        public String name;
        public String intro;
    }

    /** A training-job or return-job submission. */
    public static final class Job {
        public String id;
        public String studentId;
        /** training jobs only */
        public String jobTypeId;
        public String termId;
        /** return jobs: the name the student gave it */
        public String name;
        public String intro;
        /** seed: the files' relative paths, in order (read into fileList) */
        public List<String> files = new ArrayList<>();
        public List<JobFile> fileList = new ArrayList<>();
        /** null = not graded yet, else EXCELLENT, GOOD or PASSED */
        public Integer score;
        /** "yyyy-MM-ddTHH:mm:ss"; seed jobs give day + time instead */
        public String addTime;
        public Integer day;
        public String time;
        /** creation number of a job the app added (0 for seed jobs) */
        public long seq;

        public boolean graded() {
            return score != null;
        }
    }

    /** One file of a submission: the id the app gave it, its relative path, its place. */
    public static final class JobFile {
        public String id;
        public String path;
        public int orderNum;
    }

    /** Points a student earned (seed: before the server started). */
    public static final class ScoreRecord {
        public String studentId;
        public String termId;
        public int day;
        public String time;
        public int item;
        public int score;
    }

    public static final class Level {
        public int level;
        public int minScore;
    }

    public static final class Suggestion {
        public String id;
        public String studentId;
        public String content;
        public String addTime;
    }

    // ---------------------------------------------------------------- access

    /** The part's data in this store (seed times and seed file lists resolved). */
    public static PersonalPartData of(Store store) {
        PersonalPartData d = store.data("personal", PersonalPartData.class);
        synchronized (d) {
            if (!d.ready) {
                d.ready = true;
                d.resolve(store);
            }
        }
        return d;
    }

    private void resolve(Store store) {
        List<Job> all = new ArrayList<>(trainJobs);
        all.addAll(returnJobs);
        for (Job j : all) {
            if (j.addTime == null || j.addTime.isEmpty()) {
                j.addTime = Shared.iso(store.at(j.day == null ? 0 : j.day, j.time == null ? "09:00" : j.time));
            }
            if (j.fileList.isEmpty() && j.files != null) {
                for (int k = 0; k < j.files.size(); k++) {
                    JobFile f = new JobFile();
                    f.id = j.id + "-" + (k + 1);
                    f.path = Shared.normalizePath(j.files.get(k));
                    f.orderNum = k + 1;
                    j.fileList.add(f);
                }
            }
        }
    }

    /** The next creation number (for the seq of what the app adds). */
    public long nextSeq() {
        return ++lastSeq;
    }

    public static LocalDateTime time(Job j) {
        return Shared.parseTime(j.addTime);
    }

    public JobType jobType(String id) {
        for (JobType t : jobTypes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public List<JobType> jobTypesOf(String termId) {
        List<JobType> l = new ArrayList<>();
        for (JobType t : jobTypes) {
            if (t.termId.equals(termId)) {
                l.add(t);
            }
        }
        return l;
    }

    public Job trainJob(String id) {
        for (Job j : trainJobs) {
            if (j.id.equals(id)) {
                return j;
            }
        }
        return null;
    }

    /** This student's submissions of one job type. */
    public List<Job> trainJobsOf(String studentId, String jobTypeId) {
        List<Job> l = new ArrayList<>();
        for (Job j : trainJobs) {
            if (j.studentId.equals(studentId) && j.jobTypeId.equals(jobTypeId)) {
                l.add(j);
            }
        }
        return l;
    }

    public Job returnJob(String id) {
        for (Job j : returnJobs) {
            if (j.id.equals(id)) {
                return j;
            }
        }
        return null;
    }

    /** This student's return job of a term, or null. */
    public Job returnJobOf(String studentId, String termId) {
        for (Job j : returnJobs) {
            if (j.studentId.equals(studentId) && j.termId.equals(termId)) {
                return j;
            }
        }
        return null;
    }

    /** Points a deed of this ScoreItem earns (0 when the rules name none). */
    public int points(int item) {
        Integer p = scoreRules.get(String.valueOf(item));
        return p == null ? 0 : p;
    }
}
