/*
 * Stand-in of the app's remote backend. This part: what the app asks before and at login —
 * its settings (GetSoftInfoById: ApiUrl, FileUrl, newest version), the server time, SMS codes
 * (written to the log instead of being texted), login by phone + code for students and
 * teachers, WeChat login (the WeChat SDK stand-in hands out codes "<openid>.<nonce>"), the
 * identity check of new students, token refresh, sign-out and push tokens.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Shared.integer;
import static stubserver.Shared.map;
import static stubserver.Shared.str;

public final class LoginPart implements Part {

    /** loginStatus values of LoginResultModel (LoginActivity / SelectIdentityActivity). */
    static final int BAD_CODE = 0;
    static final int NO_SUCH_PHONE = 1;
    static final int LOGGED_IN = 2;
    static final int WECHAT_FAILED = 6;
    static final int WECHAT_NOT_BOUND = 7;
    static final int PHONE_ALREADY_BOUND = 8;
    static final int CODE_EXPIRED = 5;

    /** AuthenticationStatus values of AuthenticaResultModel. */
    static final int AUTH_OK = 0;
    static final int AUTH_ALREADY = 1;
    static final int AUTH_FAILED = 2;

    @Override
    public void register(Routes routes) {
        routes.get("/api/Soft/GetSoftInfoById", this::softInfo).open();
        routes.get("/api/Time/GetServerTime", this::serverTime).open();
        routes.get("/NotToken/getStudentPhone", this::sendCode);
        routes.post("/NotToken/login", this::login);
        routes.post("/NotToken/WXLogin", this::wechatLogin);
        routes.post("/api/Login/Authentication", this::authenticate).signed();
        routes.post("/api/Login/RefreshToken", this::refreshToken).signed();
        routes.post("/api/Login/SignOut", this::signOut).token();
        routes.post("/api/Login/AddPushToken", this::addPushToken).token();
    }

    /** GET api/Soft/GetSoftInfoById?appId&versionNum&userId&userType → SoftInfoModel. */
    Object softInfo(Req req) {
        CommonData.Soft soft = req.common().soft;
        String appId = req.query("appId");
        if (appId == null || !appId.equals(soft.appId)) {
            return Reply.fail(Shared.INVALID_CLIENT, "unknown appId " + appId);
        }
        int current;
        try {
            current = Integer.parseInt(req.query("versionNum", "0").trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        CommonData.NewVersion nv = soft.newVersion;
        Object offered = null;
        if (nv != null && nv.versionNum > current) {
            offered = map("VersionNum", nv.versionNum, "VersionName", nv.versionName,
                    "DownloadPath", req.store().fileUrl(nv.path), "UploadLog", nv.uploadLog);
        }
        return map("ApiUrl", soft.apiUrl, "FileUrl", soft.fileUrl, "MsgApiUrl", soft.msgApiUrl, "NewVersion", offered);
    }

    /** GET api/Time/GetServerTime → ["yyyy-MM-dd HH:mm:ss"]. */
    Object serverTime(Req req) {
        return Collections.singletonList(Shared.plain(req.store().now()));
    }

    /**
     * GET NotToken/getStudentPhone?encryptPhone&appName&appType(0 student, 1 teacher)&template
     * &phoneNumber → ResultDataModel {success, codeId, message}. The code goes to the log.
     */
    Object sendCode(Req req) {
        CommonData c = req.common();
        String phone = req.query("phoneNumber", "").trim();
        if (phone.isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "phoneNumber is missing");
        }
        String appType = "1".equals(req.query("appType", "0").trim()) ? "1" : "0";
        boolean known = appType.equals("1") ? c.teacherByPhone(phone) != null : c.studentByPhone(phone) != null;
        if (!known) {
            return map("success", false, "codeId", "", "message", "手机号码不存在");
        }
        CommonData.SmsCode sc = new CommonData.SmsCode();
        sc.codeId = Shared.newId();
        sc.phone = phone;
        sc.code = Shared.randomDigits(4);
        sc.appType = appType;
        sc.expiresAt = System.currentTimeMillis() + c.soft.smsCodeMinutes * 60_000L;
        c.smsCodes.put(sc.codeId, sc);
        req.store().log().sms(phone, sc.code, sc.codeId,
                "您的验证码是" + sc.code + "，" + c.soft.smsCodeMinutes + "分钟内有效。");
        return map("success", true, "codeId", sc.codeId, "message", "发送成功");
    }

    /** POST NotToken/login, body LoginModel → LoginResultModel (loginStatus says how it went). */
    Object login(Req req) {
        CommonData c = req.common();
        JsonObject m = req.jsonObject();
        boolean teacher = integer(m, "appType", 0) == 1;
        String phone = trim(str(m, "phoneNumber"));
        CommonData.Teacher t = teacher ? c.teacherByPhone(phone) : null;
        CommonData.Student s = teacher ? null : c.studentByPhone(phone);
        if (t == null && s == null) {
            return status(NO_SUCH_PHONE);
        }
        CommonData.SmsCode sc = c.smsCodes.get(trim(str(m, "codeId")));
        if (sc == null || !sc.phone.equals(phone) || !sc.appType.equals(teacher ? "1" : "0")) {
            return status(BAD_CODE);
        }
        if (sc.used || System.currentTimeMillis() > sc.expiresAt) {
            return status(CODE_EXPIRED);
        }
        if (!sc.code.equals(trim(str(m, "inSecurityCode")))) {
            return status(BAD_CODE);
        }
        if (t != null) {
            sc.used = true;
            return teacherLoggedIn(req, t);
        }
        if (integer(m, "binding", 0) == 1) {
            String openid = trim(str(m, "openid"));
            if (openid.isEmpty()) {
                openid = openidOf(str(m, "code"));
            }
            if (openid.isEmpty()) {
                return status(WECHAT_FAILED);
            }
            if (s.openid != null && !s.openid.isEmpty() && !s.openid.equals(openid)) {
                return status(PHONE_ALREADY_BOUND);
            }
            CommonData.Student other = c.studentByOpenid(openid);
            if (other != null && other != s) {
                return status(WECHAT_FAILED);
            }
            s.openid = openid;
            req.store().log().info("WeChat account " + openid + " bound to student " + s.id + " " + s.name);
        }
        sc.used = true;
        return studentLoggedIn(req, s);
    }

    /** POST NotToken/WXLogin, body LoginModel with code = the WeChat code → LoginResultModel. */
    Object wechatLogin(Req req) {
        CommonData c = req.common();
        String code = trim(str(req.jsonObject(), "code"));
        String openid = openidOf(code);
        if (openid.isEmpty() || c.usedWechatCodes.contains(code)) {
            return status(WECHAT_FAILED);
        }
        c.usedWechatCodes.add(code);
        CommonData.Student s = c.studentByOpenid(openid);
        if (s == null) {
            Map<String, Object> r = status(WECHAT_NOT_BOUND);
            r.put("openid", openid);
            return r;
        }
        return studentLoggedIn(req, s);
    }

    /**
     * POST api/Login/Authentication/{appId}/{sign}/{ts}, body AuthenticalModel → the identity
     * check of a new student: name, ID card and duty must match the seed.
     */
    Object authenticate(Req req) {
        CommonData c = req.common();
        JsonObject m = req.jsonObject();
        CommonData.Student s = c.studentByPhone(trim(str(m, "PhoneNumber")));
        if (s == null) {
            return authStatus(AUTH_FAILED);
        }
        if (s.verified) {
            return authStatus(AUTH_ALREADY);
        }
        boolean match = s.name.equals(trim(str(m, "StudentName")))
                && s.idCard.equalsIgnoreCase(trim(str(m, "IDCard")))
                && s.duty == integer(m, "StudentDuty", -1);
        if (!match) {
            req.store().log().info("identity check failed for " + s.phone);
            return authStatus(AUTH_FAILED);
        }
        s.verified = true;
        s.hasLoggedIn = true;
        Sessions.Session session = req.store().sessions().issue(s.id, Sessions.STUDENT);
        req.store().log().info("student " + s.id + " " + s.name + " verified");
        Map<String, Object> r = authStatus(AUTH_OK);
        r.put("StudentId", s.id);
        r.put("AccessToken", session.token);
        r.put("HeadPhoto", req.store().fileUrl(s.headPhoto));
        r.put("StudentName", s.name);
        return r;
    }

    /**
     * POST api/Login/RefreshToken/{appId}/{sign}/{ts}, body RefreshTokenModel {OldToken, UserId,
     * AppId, UserType (1 teacher, 0 student)} → the new token. UserId and UserType must be those
     * of the token's user.
     */
    Object refreshToken(Req req) {
        JsonObject m = req.jsonObject();
        String appId = str(m, "AppId");
        if (appId != null && !appId.isEmpty() && !appId.equals(req.common().soft.appId)) {
            return Reply.fail(Shared.INVALID_CLIENT, "unknown AppId " + appId);
        }
        Sessions.Session old = req.store().sessions().find(trim(str(m, "OldToken")));
        if (old == null) {
            return Reply.fail(Shared.NOT_LOGGED_IN, "token unknown or expired, log in again");
        }
        if (!old.userId.equals(trim(str(m, "UserId"))) || integer(m, "UserType", -1) != (old.isTeacher() ? 1 : 0)) {
            return Reply.fail(Shared.BAD_PARAM, "UserId/UserType are not those of the token's user");
        }
        return req.store().sessions().refresh(old.token).token;
    }

    /** POST api/Login/SignOut?studentId → true; ends the user's sessions. */
    Object signOut(Req req) {
        String id = req.query("studentId", "");
        String user = req.userId();
        if (!id.isEmpty() && !id.equals(user)) {
            return Reply.fail(Shared.BAD_PARAM, "studentId is not the signed-in user");
        }
        int n = req.store().sessions().revokeUser(user);
        req.store().log().info("signed out " + user + " (" + n + " sessions)");
        return true;
    }

    /** POST api/Login/AddPushToken?studentId&tokenId&deviceType&deviceId&deviceName&osName&versionName → true. */
    Object addPushToken(Req req) {
        String user = req.userId();
        String id = req.query("studentId", "");
        if (!id.isEmpty() && !id.equals(user)) {
            return Reply.fail(Shared.BAD_PARAM, "studentId is not the signed-in user");
        }
        CommonData.PushToken p = new CommonData.PushToken();
        p.studentId = user;
        p.tokenId = req.require("tokenId");
        p.deviceType = req.query("deviceType", "");
        p.deviceId = req.query("deviceId", "");
        p.deviceName = req.query("deviceName", "");
        p.osName = req.query("osName", "");
        p.versionName = req.query("versionName", "");
        List<CommonData.PushToken> list = req.common().pushTokens;
        for (int i = list.size() - 1; i >= 0; i--) {
            CommonData.PushToken o = list.get(i);
            if (o.studentId.equals(user) && o.deviceId.equals(p.deviceId)) {
                list.remove(i);
            }
        }
        list.add(p);
        return true;
    }

    // ---------------------------------------------------------------- helpers

    /** The openid in a code of the WeChat SDK stand-in, "<openid>.<nonce>"; "" if it has none. */
    static String openidOf(String code) {
        if (code == null) {
            return "";
        }
        // In this stub the openid is read from the code's own text, unlike WeChat, where a login
        // code is opaque and the server trades it with WeChat's OAuth service for the openid. A
        // code with no dot, or one that starts with a dot, gives "".
        int dot = code.indexOf('.');
        return dot <= 0 ? "" : code.substring(0, dot).trim();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** A LoginResultModel with only a status (the other keys empty). */
    private static Map<String, Object> status(int loginStatus) {
        return map("accessToken", "", "headPhoto", "", "id", "", "isAuthEntication", 0,
                "loginStatus", loginStatus, "openid", "", "studentName", "", "phoneNumber", "");
    }

    private static Map<String, Object> authStatus(int status) {
        return map("StudentId", "", "AccessToken", "", "HeadPhoto", "", "AuthenticationStatus", status, "StudentName", "");
    }

    private static Map<String, Object> teacherLoggedIn(Req req, CommonData.Teacher t) {
        Sessions.Session session = req.store().sessions().issue(t.id, Sessions.TEACHER);
        t.hasLoggedIn = true;
        req.store().log().info("teacher " + t.id + " " + t.name + " logged in");
        return map("accessToken", session.token, "headPhoto", req.store().fileUrl(t.headPhoto), "id", t.id,
                "isAuthEntication", 1, "loginStatus", LOGGED_IN, "openid", "", "studentName", t.name,
                "phoneNumber", t.phone);
    }

    /** A verified student gets a token; an unverified one none (the identity check issues it). */
    private static Map<String, Object> studentLoggedIn(Req req, CommonData.Student s) {
        String token = "";
        if (s.verified) {
            token = req.store().sessions().issue(s.id, Sessions.STUDENT).token;
            s.hasLoggedIn = true;
        }
        req.store().log().info("student " + s.id + " " + s.name + " logged in" + (s.verified ? "" : " (identity check next)"));
        return map("accessToken", token, "headPhoto", req.store().fileUrl(s.headPhoto), "id", s.id,
                "isAuthEntication", s.verified ? 1 : 0, "loginStatus", LOGGED_IN,
                "openid", s.openid == null ? "" : s.openid, "studentName", s.name, "phoneNumber", s.phone);
    }
}
