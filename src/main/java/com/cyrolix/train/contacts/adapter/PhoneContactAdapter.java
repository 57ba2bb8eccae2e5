/*
 * Shows contacts as rows grouped under sticky headers keyed by pinyin initial. addModels copies
 * incoming contacts into the adapter's own list. onBindViewHolder draws the name with an optional
 * search highlight, adds a detail line and a photo, and wires a dial button and a row tap whose
 * action depends on userType. Header ids come from getHeaderId, which replays nextHeaderId over
 * the rows using the shared lastChar and DisplayIndex fields. getPositionForSection maps a letter
 * to its first row so the list can jump to that section.
 */
package com.cyrolix.train.contacts.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.contacts.model.ContactsBean;
import com.cyrolix.train.contacts.view.StickyHeaderAdapter;
import com.cyrolix.train.personalcenter.PersonalCenterFragment;

import java.util.ArrayList;

public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.ViewHolder>
        implements StickyHeaderAdapter<PhoneContactAdapter.HeaderHolder> {

    private Context context;
    /**
     * A value of 0 opens a detail screen on row tap, 1 confirms and then dials, and any other
     * value does nothing on tap; 1 also changes the detail line's contents.
     */
    private int userType;
    final private LayoutInflater mInflater;
    private ArrayList<ContactsBean> mContactLists;
    /**
     * A single span instance is reused on textBuild for every highlighted name.
     */
    private final ForegroundColorSpan blueSpan;
    /**
     * Scratch state for nextHeaderId; getHeaderId resets both before each walk, so their values
     * between calls carry no meaning.
     */
    private char lastChar = 0;
    private int DisplayIndex = 0;
    /**
     * One builder is shared by all bindings and is cleared before each highlighted name is built.
     */
    SpannableStringBuilder textBuild = new SpannableStringBuilder();

    /**
     * 设置当前用户类型
     * @param type 用户类型(0-2)
     */
    public void setUserType(@IntRange(from = 0,to = 2) int type){
        // Only rows bound after this call use the new type; rows already bound keep their old
        // detail line and tap action until they are rebound.
        this.userType = type;
    }

    public PhoneContactAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.blueSpan = new ForegroundColorSpan(Color.parseColor("#f14e4f"));
        mContactLists = new ArrayList<ContactsBean>();
    }

    /**
     * 添加数据
     *
     * @param mDataSets 返回的数据
     */
    public void addModels(ArrayList<ContactsBean> mDataSets) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list are not seen, and an empty argument clears all rows.
        mContactLists.clear();
        mContactLists.addAll(mDataSets);
        notifyDataSetChanged();
    }

    @Override
    public PhoneContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.contacts_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhoneContactAdapter.ViewHolder holder, int position) {
        final ContactsBean contactsBean = mContactLists.get(position);

        // Match type 1 colors the name from getHighlightedStart up to but not including
        // getHighlightedEnd, and both must lie within the name. For example, name "Li Lei" with 0
        // and 2 colors "Li". Type 2 and any other type show the plain name.
        if (contactsBean.getMatchType() == 1) {
            textBuild.clear();
            textBuild.append(contactsBean.getName());
            textBuild.setSpan(blueSpan, contactsBean.getHighlightedStart(), contactsBean.getHighlightedEnd(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvStudentName.setText(textBuild);
        } else if (contactsBean.getMatchType() == 2) {
            holder.tvStudentName.setText(contactsBean.getName());
        } else {
            holder.tvStudentName.setText(contactsBean.getName());
        }
        // Type 1 shows the workplace and then the class, separated by one space; other types show
        // the city and then the workplace, separated by three spaces. The line is hidden unless
        // both of its parts are non-null.
        if (userType == 1){
            if (contactsBean.getClassName() != null && contactsBean.getWorkPlace() != null){
                holder.tvWorkPlace.setText(contactsBean.getWorkPlace() + " " + contactsBean.getClassName());
                holder.tvWorkPlace.setVisibility(View.VISIBLE);
            }else{
                holder.tvWorkPlace.setVisibility(View.GONE);
            }
        }else {
            if (contactsBean.getCityName() != null && contactsBean.getWorkPlace() != null){
                holder.tvWorkPlace.setText(contactsBean.getCityName() +"   "+ contactsBean.getWorkPlace());
                holder.tvWorkPlace.setVisibility(View.VISIBLE);
            }else {
                holder.tvWorkPlace.setVisibility(View.GONE);
            }
        }
        if (contactsBean != null){
            // A null or empty photo path falls back to the default head image, which also replaces
            // the picture left in a recycled view.
            if (!TextUtils.isEmpty(contactsBean.getHeadPhoto())){
                LoadImageUtils.getInstance().addImage(holder.imgHeadPhoto,contactsBean.getHeadPhoto());
            }else {
                holder.imgHeadPhoto.setImageResource(R.mipmap.default_head);
            }
        }else{
            holder.imgHeadPhoto.setImageResource(R.mipmap.default_head);
        }
        holder.tvClassName.setText(contactsBean.getClassName());
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; a
        // null or empty number makes the tap do nothing.
        holder.imgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsBean != null && contactsBean.getNumber() != null && !contactsBean.getNumber().isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactsBean.getNumber()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });
        holder.rtItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 passes getContactId as the "student_id" extra. Type 1 shows the number in
                // a dialog and dials only after the positive button, checking the number again
                // first.
                if (userType == 0) {
                    Intent intent = new Intent(context, PersonalCenterFragment.class);
                    intent.putExtra("student_id",contactsBean.getContactId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }else if (userType == 1) {
                    new MyAlertDialog().showAlertDialog(context, "提示：", "是否拨打："+contactsBean.getNumber(), "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (contactsBean.getNumber() != null && !contactsBean.getNumber().isEmpty()) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactsBean.getNumber()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }
                        }
                    }).show();
                }
            }
        });


        // The divider is hidden at the first row of each initial group; INVISIBLE keeps its space.
        // Example: initials A, A, B give hidden, visible, hidden. This check compares the whole
        // getPinyinFirst string, while header ids use only its first char.
        if (position == 0) {
            holder.diviView.setVisibility(View.INVISIBLE);
        } else {
            ContactsBean c1 = mContactLists.get(position);
            ContactsBean c2 = mContactLists.get(position - 1);
            if (!c1.getPinyinFirst().equals(c2.getPinyinFirst())) {
                holder.diviView.setVisibility(View.INVISIBLE);
            } else {
                holder.diviView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContactLists.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The id is found by walking the rows from 0 up to position in order. An equal letter
        // keeps the current DisplayIndex, and a new letter raises it by one. For example,
        // letters A, A, B give 0, 0, 1. A first char of 0 keeps the current id.
        // pinyinFirst must be non-empty, or charAt(0) throws.
        lastChar = 0;
        // Resetting here makes the id depend only on position. The walk then costs one step per
        // earlier row on every call.
        DisplayIndex = 0;
        long id = DisplayIndex;
        for (int i = 0; i <= position; i++) {
            id = nextHeaderId(i);
        }
        return id;
    }

    /**
     * Must be called for rows in increasing order right after a reset. The first non-zero initial
     * only sets lastChar without raising DisplayIndex, so the first group gets id 0. A null list
     * or row leaves the id unchanged.
     */
    private long nextHeaderId(int position) {
        if (mContactLists != null && mContactLists.get(position) != null && mContactLists.get(position).getPinyinFirst().charAt(0) != 0) {
            char first = mContactLists.get(position).getPinyinFirst().charAt(0);
            if (lastChar == 0) {
                lastChar = first;
                return DisplayIndex;
            }
            if (lastChar == first) {
                return DisplayIndex;
            } else {
                lastChar = first;
                DisplayIndex++;
                return DisplayIndex;
            }

        } else {
            return DisplayIndex;
        }
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts_head, parent,false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        // A zero first char shows "#". Otherwise the whole getPinyinFirst string is shown, not
        // just its first char.
        if (mContactLists.get(position).getPinyinFirst().charAt(0) == 0) {
            viewholder.header.setText("#");
        } else {
            viewholder.header.setText("" + mContactLists.get(position).getPinyinFirst());
        }
    }

    /**
     * Returns the first row whose initial equals section, or -1 if none does. Example: initials A,
     * B, B with section 'B' give 1. Only the first char is compared, and the case must match
     * exactly.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            char sortStr = mContactLists.get(i).getPinyinFirst().charAt(0);
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be a TextView, because the whole item view
            // is cast.
            header = (TextView) itemView;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgHeadPhoto;
        private final TextView tvStudentName;
        private final TextView tvWorkPlace;
        private final RelativeLayout rtItem;
        private final ImageView imgPhone;
        private final View diviView;
        private final TextView tvClassName;

        public ViewHolder(View itemView) {
            super(itemView);

            imgHeadPhoto = (ImageView) itemView.findViewById(R.id.img_contacts_item_head_photo);
            tvStudentName = (TextView) itemView.findViewById(R.id.tv_contacts_item_student_name);
            tvWorkPlace = (TextView) itemView.findViewById(R.id.tv_contacts_item_work_place);
            imgPhone = (ImageView) itemView.findViewById(R.id.tv_contacts_item_phone);
            diviView = itemView.findViewById(R.id.vw_divisition);
            rtItem = (RelativeLayout) itemView.findViewById(R.id.rt_contacts_item);
            tvClassName = (TextView) itemView.findViewById(R.id.tv_contacts_item_class_name);
        }
    }
}
