/*
 * Filters a contact list, passed in by the calling screen, as the user types. onCreate builds the
 * views; initData then copies the list out of the intent and runs search once. After that, the
 * text watcher reruns search on every edit. Each search walks the whole list in order and turns
 * each hit into a fresh ContactsBean carrying its match type and highlight range. It hands the
 * hits to the adapter and shows the empty hint only when the query is non-empty and nothing
 * matched. The cancel text closes the screen.
 */
package com.cyrolix.train.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.contacts.adapter.PhoneContactAdapter;
import com.cyrolix.train.contacts.model.ContactsBean;
import com.cyrolix.train.contacts.utils.Util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 通讯录搜索：在 "contact_lists"（ArrayList&lt;ContactsBean&gt;，通讯录当前的学员列表）里按输入查找。
 * A contact matches when its name contains the text (match type 1, the match highlighted), when
 * the pinyin initials of its name contain it (e.g. "zs" for 张三, match type 1, those characters
 * highlighted), or when its phone number contains it (match type 2). Rows behave as in the list
 * that opened the search: a student opens the personal page, a teacher asks before dialing.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String CONTACT_LISTS = "contact_lists";

    private EditText mEtSearch;
    private TextView mTvSearchCancel;
    private RecyclerView mRecyclerView;
    private TextView mTvSearchEmpty;

    /**
     * Given a newly built result list on every search; the rows it shows are never the beans of
     * mContactLists.
     */
    private PhoneContactAdapter mAdapter;
    /**
     * 搜索数据源
     */
    private ArrayList<ContactsBean> mContactLists = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search);
        initView();
        initData();
    }

    private void initView() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_search_list);
        mTvSearchEmpty = (TextView) findViewById(R.id.tv_search_empty);
        mTvSearchCancel.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PhoneContactAdapter(this);
        // 老师的通讯录点击时询问拨号，学员的打开个人主页
        mAdapter.setUserType(LocalRescources.getInstance().getIsTeacher() ? 1 : 0);
        mRecyclerView.setAdapter(mAdapter);

        // Every edit reruns the full scan over mContactLists, so the work per keystroke grows with
        // the list size.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is used, so s already holds the field's final text for this
                // edit.
                search(s.toString());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast is unchecked: the extra must hold ContactsBean elements, or the for-each in
            // search fails when it reads them.
            ArrayList<ContactsBean> contactLists = (ArrayList<ContactsBean>) bundle.getSerializable(CONTACT_LISTS);
            if (contactLists != null) {
                // Only the references are copied into this screen's own list; the beans are never
                // modified here because search works on copies.
                mContactLists.addAll(contactLists);
            }
        }
        // One search with the field's current text makes the list and the empty hint match it from
        // the start. With an empty field, the hint stays hidden.
        search(mEtSearch.getText().toString());
    }

    /**
     * 按姓名、拼音首字母、手机号查找，结果保持原列表的顺序
     */
    private void search(String text) {
        // Trimming and lower-casing let " ZS" match the initials "zs" and Latin names in any case.
        // Locale.ROOT keeps locale-specific case rules out of the comparison.
        String key = text.trim().toLowerCase(Locale.ROOT);
        ArrayList<ContactsBean> result = new ArrayList<>();
        if (!key.isEmpty()) {
            for (ContactsBean bean : mContactLists) {
                if (bean == null) {
                    continue;
                }
                // A null name is treated as empty, so such a contact can still match by phone
                // number.
                String name = bean.getName() == null ? "" : bean.getName();
                int start = name.toLowerCase(Locale.ROOT).indexOf(key);
                if (start < 0) {
                    // Initials have one character per name character, so their index is also a
                    // name index. For example, "s" is not in "张三", but it is at index 1 of "zs",
                    // so 三 (range 1 to 2) is highlighted.
                    start = getInitials(name).indexOf(key);
                }
                // The range is checked against the original name before it is used for
                // highlighting, because a lower-cased name need not keep the same length.
                if (start >= 0 && start + key.length() <= name.length()) {
                    result.add(copyOf(bean, 1, start, start + key.length()));
                } else if (bean.getNumber() != null && bean.getNumber().contains(key)) {
                    result.add(copyOf(bean, 2, 0, 0));
                }
            }
        }
        mAdapter.addModels(result);
        // The hint appears only for a non-empty query with no hits; clearing the field hides it
        // again.
        mTvSearchEmpty.setVisibility(!key.isEmpty() && result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 姓名每个字的拼音首字母（小写），与姓名逐字对应，如 "张三" 为 "zs"
     */
    private String getInitials(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            // getInitial returns upper case, and '#' for digits and rarer characters, so "张3"
            // gives "z#". Lower-casing here matches the lower-cased key.
            builder.append(Character.toLowerCase(Util.getInitial(name.charAt(i))));
        }
        return builder.toString();
    }

    /**
     * The rows are copies, so marking a match never changes the list of the screen underneath.
     */
    private ContactsBean copyOf(ContactsBean bean, int matchType, int highlightedStart, int highlightedEnd) {
        // Every ContactsBean field is copied by hand, so a field added to ContactsBean must be
        // added here too, or search rows will lack it.
        ContactsBean copy = new ContactsBean();
        copy.setContactId(bean.getContactId());
        copy.setName(bean.getName());
        copy.setNumber(bean.getNumber());
        copy.setHeadPhoto(bean.getHeadPhoto());
        copy.setClassName(bean.getClassName());
        copy.setWorkPlace(bean.getWorkPlace());
        copy.setCityName(bean.getCityName());
        copy.setPinyinFirst(bean.getPinyinFirst());
        copy.setMatchType(matchType);
        copy.setHighlightedStart(highlightedStart);
        copy.setHighlightedEnd(highlightedEnd);
        return copy;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
        }
    }
}
