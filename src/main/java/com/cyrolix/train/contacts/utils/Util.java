package com.cyrolix.train.contacts.utils;

import android.content.Context;

import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.contacts.model.ContactsBean;
import com.cyrolix.train.teacher.mvp.model.TeacherlistModel;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Turns students (ContactModel) and teachers (TeacherlistModel) into address-book rows
 * (ContactsBean) with the pinyin initial of the name, sorted A to Z with "#" last.
 * <p>
 * The initial of a Chinese character comes from its GB2312 code: the common characters (level 1,
 * 0xB0A1 to 0xD7F9) are ordered by pinyin there, so the first code of each initial tells the
 * range. Latin letters give themselves; anything else (digits, rarer characters) gives '#'.
 */
public class Util {

    /**
     * First GB2312 code of each initial, in the order of INITIALS (no word starts with I, U or V).
     */
    private static final int[] GB_FIRST_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
            0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
            0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    /**
     * Last code of the pinyin-ordered part of GB2312.
     */
    private static final int GB_LAST_CODE = 0xD7F9;

    /**
     * 学员：把本次的联系人加进 searchOut（搜索数据源，之前的条目保留，如加载更多时的前几页），
     * 按拼音排序后返回其副本（列表显示的数据）。
     */
    public static ArrayList<ContactsBean> getContactData(Context context, ArrayList<ContactModel> models, ArrayList<ContactsBean> searchOut) {
        if (models != null) {
            for (ContactModel model : models) {
                if (model == null) {
                    continue;
                }
                ContactsBean bean = new ContactsBean();
                bean.setContactId(model.getId());
                bean.setName(model.getStudentName());
                bean.setNumber(model.getPhoneNumber());
                bean.setHeadPhoto(model.getHeadPhoto());
                bean.setClassName(model.getClassName());
                bean.setWorkPlace(model.getWorkPlace());
                bean.setCityName(model.getCityName());
                bean.setPinyinFirst(getPinyinFirst(model.getStudentName()));
                searchOut.add(bean);
            }
        }
        sortByPinyin(searchOut);
        return new ArrayList<ContactsBean>(searchOut);
    }

    /**
     * 老师：同 getContactData。
     */
    public static ArrayList<ContactsBean> getContactTData(Context context, ArrayList<TeacherlistModel> models, ArrayList<ContactsBean> searchOut) {
        if (models != null) {
            for (TeacherlistModel model : models) {
                if (model == null) {
                    continue;
                }
                ContactsBean bean = new ContactsBean();
                bean.setContactId(model.getTeacherId());
                bean.setName(model.getTeacherName());
                bean.setNumber(model.getPhoneNumber());
                bean.setHeadPhoto(model.getHeadPhoto());
                bean.setClassName(model.getClassName());
                bean.setWorkPlace(model.getWorkplace());
                bean.setPinyinFirst(getPinyinFirst(model.getTeacherName()));
                searchOut.add(bean);
            }
        }
        sortByPinyin(searchOut);
        return new ArrayList<ContactsBean>(searchOut);
    }

    /**
     * Upper-case initial of one character: 'A'..'Z', or '#' when it has none.
     */
    public static char getInitial(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        if (c < 0x80) {
            return '#';
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return '#';
        }
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < GB_FIRST_CODES[0] || code > GB_LAST_CODE) {
            return '#';
        }
        for (int i = GB_FIRST_CODES.length - 1; i >= 0; i--) {
            if (code >= GB_FIRST_CODES[i]) {
                return INITIALS[i];
            }
        }
        return '#';
    }

    /**
     * 分组字母：姓名首字的拼音首字母，没有时为 "#"。
     */
    private static String getPinyinFirst(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        return String.valueOf(getInitial(name.trim().charAt(0)));
    }

    /**
     * A to Z, then "#"; within one letter by name in Chinese collation order.
     */
    private static void sortByPinyin(ArrayList<ContactsBean> beans) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(beans, new Comparator<ContactsBean>() {
            @Override
            public int compare(ContactsBean o1, ContactsBean o2) {
                String f1 = o1.getPinyinFirst();
                String f2 = o2.getPinyinFirst();
                if (!f1.equals(f2)) {
                    if (f1.equals("#")) {
                        return 1;
                    }
                    if (f2.equals("#")) {
                        return -1;
                    }
                    return f1.compareTo(f2);
                }
                String n1 = o1.getName() == null ? "" : o1.getName();
                String n2 = o2.getName() == null ? "" : o2.getName();
                return collator.compare(n1, n2);
            }
        });
    }
}
