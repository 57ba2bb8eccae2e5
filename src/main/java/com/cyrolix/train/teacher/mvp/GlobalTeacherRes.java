/*
 * Keeps the logged-in teacher's id, header, class, organization and term as strings in one named
 * preferences group through ApiHttpSPUtils. Each setter writes one value and each getter reads it
 * back under a key taken from string resources, and all of them share the group named by
 * key_teacher. Every method goes through the static application context, so that context must be
 * set before any call. Clearing the group drops all seven values together.
 */
package com.cyrolix.train.teacher.mvp;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;

public class GlobalTeacherRes {
    /**
     * Created lazily by getInstance; the object holds no state of its own, since every value lives
     * in the preferences group.
     */
    private static GlobalTeacherRes instance;

    private GlobalTeacherRes() {
    }

    /**
     * Builds the instance on the first call while it is still null and returns the same object
     * afterwards.
     */
    public static GlobalTeacherRes getInstance() {
        if (instance == null) {
            synchronized (GlobalTeacherRes.class) {
                instance = new GlobalTeacherRes();
            }
        }
        return instance;
    }

    /**
     * The group name and the field key both come from resources, so renaming a resource string
     * moves the value to a new key and earlier saved values stop being found.
     */
    public void setTeacherId(String teacherId) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_id), teacherId);
    }

    public String getTeacherId() {
        // Passes an empty string as the default for a missing value, and casts the result to
        // String.
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_id), "");
    }

    public void setTeacherHeader(String teacherHeader) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_header), teacherHeader);
    }

    public String getTeacherHeader() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_header), "");
    }

    public void setClassId(String classId) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_class_id), classId);
    }

    public String getClassId() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_class_id), "");
    }

    public void setClassName(String className) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_class_name), className);
    }

    public String getClassName() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_class_name), "");
    }

    public void setOrganizationId(String organizationId) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_organization_id), organizationId);
    }

    public String getOrganizationId() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_organization_id), "");
    }

    public void setTermId(String termId) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_term_id), termId);
    }

    /**
     * Term id and term name sit under separate keys and nothing ties them together, so set both
     * when the term changes.
     */
    public String getTermId() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_term_id), "");
    }

    public void setTermName(String termName) {
        ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_term_name), termName);
    }

    public String getTermName() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher), BaseAppliaction.context.getResources().getString(R.string.key_value_teacher_term_name), "");
    }

    /**
     * Clears every key in the key_teacher group at once, so all getters then fall back to their
     * empty-string default.
     */
    public void clearSharedPreference(){
        ApiHttpSPUtils.clear(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_teacher));
    }

}
