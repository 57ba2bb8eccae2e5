/*
 * Stand-in of the app's remote backend. This class: the data every part shares, read from the
 * "common" key of seed.json — the app's settings (app id, secret, hosts, newest version), the
 * organisations, terms, classes, teachers, students and regions — plus what login keeps at run
 * time (SMS codes, used WeChat codes, push tokens). Field names = seed keys.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommonData {

    public Soft soft = new Soft();
    public List<Organization> organizations = new ArrayList<>();
    public List<Term> terms = new ArrayList<>();
    public List<Clazz> classes = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    /** provinces, their cities in children, their counties in children */
    public List<Region> regions = new ArrayList<>();

    // ---- run time, not in the seed
    /** SMS codes by codeId */
    public final transient Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    /** WeChat codes already exchanged (a code is good once) */
    public final transient Set<String> usedWechatCodes = new HashSet<>();
    public final transient List<PushToken> pushTokens = new ArrayList<>();

    /** The app's own settings, and what GetSoftInfoById hands out. */
    public static final class Soft {
        /** HttpSign.APP_ID of the app */
        public String appId;
        /** HttpSign.SECRETKEY of the app: the salt of the URL signature */
        public String secretKey;
        /** ApiUrl: base of /api/...; "http://java." + its host is the Java API */
        public String apiUrl;
        /** FileUrl: base of uploads and of every stored file */
        public String fileUrl;
        public String msgApiUrl;
        /** how long an SMS code is good */
        public int smsCodeMinutes = 5;
        /** the newest published version; offered when its versionNum is above the app's versionCode */
        public NewVersion newVersion;
    }

    public static final class NewVersion {
        public int versionNum;
        public String versionName;
        /** the APK's relative path on the file server */
        public String path;
        public String uploadLog;
    }

    public static final class Organization {
        public String id;
        public String name;
    }

    /** A training term (期次); days are offsets from the day the server started. */
    public static final class Term {
        public String id;
        public String organizerId;
        public String name;
        public int fromDay;
        public int toDay;
    }

    /** A class of a term, taught by some teachers. */
    public static final class Clazz {
        public String id;
        public String termId;
        public String name;
        public List<String> teacherIds = new ArrayList<>();
    }

    public static final class Teacher {
        public String id;
        public String name;
        public String phone;
        /** relative path on the file server, "" for none */
        public String headPhoto;
        public String workplace;
        public boolean hasLoggedIn;
    }

    public static final class Student {
        public String id;
        public String name;
        public String phone;
        public String idCard;
        /** 0 园长, 1 副园长, 2 保教主任, 3 班主任, 4 其他, 5 后勤主任, 6 配班, 7 保育员 */
        public int duty;
        public String otherDuty = "";
        /** identity checked (name, ID card, duty): logs in straight away; else goes through Authentication */
        public boolean verified;
        public List<String> classIds = new ArrayList<>();
        public String studentNo;
        /** 0 male, 1 female */
        public int sex;
        public int age;
        public String email;
        public String nation;
        public int education;
        public int natureOfUnit;
        public int ofSchoolAge;
        public int theTitle;
        public int tenurePeriod;
        public int subjectName;
        public String graduateInstitutions;
        public String workplace;
        public String provinceId;
        public String cityId;
        public String countyId;
        /** relative path on the file server, "" for none */
        public String headPhoto;
        /** the WeChat account bound to this student, null for none */
        public String openid;
        public boolean hasLoggedIn;
    }

    public static final class Region {
        public String id;
        public String name;
        public List<Region> children = new ArrayList<>();
    }

    /** A code "sent" by getStudentPhone. */
    public static final class SmsCode {
        public String codeId;
        public String phone;
        public String code;
        /** "0" student, "1" teacher: the appType it was asked for */
        public String appType;
        public long expiresAt;
        public boolean used;
    }

    public static final class PushToken {
        public String studentId;
        public String tokenId;
        public String deviceType;
        public String deviceId;
        public String deviceName;
        public String osName;
        public String versionName;
    }

    // ---------------------------------------------------------------- look-ups

    public Student student(String id) {
        for (Student s : students) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Student studentByPhone(String phone) {
        for (Student s : students) {
            if (s.phone.equals(phone)) {
                return s;
            }
        }
        return null;
    }

    public Student studentByOpenid(String openid) {
        for (Student s : students) {
            if (openid != null && openid.equals(s.openid)) {
                return s;
            }
        }
        return null;
    }

    public Teacher teacher(String id) {
        for (Teacher t : teachers) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public Teacher teacherByPhone(String phone) {
        for (Teacher t : teachers) {
            if (t.phone.equals(phone)) {
                return t;
            }
        }
        return null;
    }

    public Clazz clazz(String id) {
        for (Clazz c : classes) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public Term term(String id) {
        for (Term t : terms) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public Organization organization(String id) {
        for (Organization o : organizations) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The students of a class. */
    public List<Student> studentsOf(String classId) {
        List<Student> l = new ArrayList<>();
        for (Student s : students) {
            if (s.classIds.contains(classId)) {
                l.add(s);
            }
        }
        return l;
    }

    /** The classes of a student, in seed order. */
    public List<Clazz> classesOf(Student s) {
        List<Clazz> l = new ArrayList<>();
        for (Clazz c : classes) {
            if (s.classIds.contains(c.id)) {
                l.add(c);
            }
        }
        return l;
    }

    /** The classes a teacher teaches. */
    public List<Clazz> classesOfTeacher(String teacherId) {
        List<Clazz> l = new ArrayList<>();
        for (Clazz c : classes) {
            if (c.teacherIds.contains(teacherId)) {
                l.add(c);
            }
        }
        return l;
    }

    /** A province, city or county by id, or null. */
    public Region region(String id) {
        return find(regions, id);
    }

    private static Region find(List<Region> list, String id) {
        if (id == null) {
            return null;
        }
        for (Region r : list) {
            if (r.id.equals(id)) {
                return r;
            }
            Region in = find(r.children, id);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    /** The region's name, "" when unknown. */
    public String regionName(String id) {
        Region r = region(id);
        return r == null ? "" : r.name;
    }
}
