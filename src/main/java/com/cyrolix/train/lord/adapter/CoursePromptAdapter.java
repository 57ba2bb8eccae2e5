/*
 * Shows notices with their publish time and opens CoursePromptInformationActivity when a row is
 * tapped. While binding, any URLSpan links the TextView holds in the notice text are swapped for
 * JayceSpan objects over the same character ranges. addModels replaces the list, while
 * addChangeModels appends to it.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.ccstextview.JayceSpan;
import com.cyrolix.train.lord.model.NoticelistModel;
import com.cyrolix.train.lord.ui.CoursePromptInformationActivity;

import java.util.ArrayList;

public class CoursePromptAdapter extends RecyclerView.Adapter<CoursePromptAdapter.ViewHolder> {


    private Context mContext;
    private ArrayList<NoticelistModel> mMessageModels;

    public CoursePromptAdapter(Context context){
        mMessageModels = new ArrayList<>();
        mContext = context;
    }

    public void addModels(ArrayList<NoticelistModel> noticelistModels){
        if (null == noticelistModels || noticelistModels.size() == 0){
            return;
        }
        mMessageModels.clear();
        mMessageModels.addAll(noticelistModels);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.course_prompt, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NoticelistModel model = mMessageModels.get(position);
        final String content = model.getNoticeContent();
        final String messageId = model.getId();
        final String time = model.getFormatPublishTime();
        // Only the value 1 counts as read; any other value is sent as unread.
        final boolean isRead = model.getIsRead() == 1;

        // Text is set first so the TextView builds its own spans; the block below then reads those
        // spans back.
        holder.txtPromptContent.setText(content != null ? content : "");
        // The spans are read from the displayed text, but the replacement is built from the raw
        // content. The offsets still match because both come from the same string. clearSpans
        // leaves the builder with only the new JayceSpan objects.
        if (content != null && holder.txtPromptContent.getText() instanceof Spannable){
            int index = 0;
            int len = content.length();
            Spannable spanText = (Spannable)holder.txtPromptContent.getText();
            URLSpan[] sps = spanText.getSpans(index, len, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            ssb.clearSpans();
            for(URLSpan sp:sps){
                JayceSpan mySpan = new JayceSpan(sp.getURL(), mContext);
                // EXCLUSIVE_INCLUSIVE means text inserted at a span's end joins the span, while
                // text inserted at its start does not.
                ssb.setSpan(mySpan, spanText.getSpanStart(sp), spanText.getSpanEnd(sp), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.txtPromptContent.setText(ssb);
        }

        if (time != null){
            holder.txtPromptTime.setText(time);
        } else {
            holder.txtPromptTime.setText("");
        }

        // RecyclerView 事项点击
        holder.rePromptItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CoursePromptInformationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE_MESSAGE_ID", messageId);
                bundle.putString("TYPE_MESSAGE_CONTENT", content);
                bundle.putBoolean("TYPE_MESSAGE_IS_READ", isRead);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields 0.
        return mMessageModels.size() != 0 ? mMessageModels.size() : 0;
    }

    /**
     * Appends after the existing rows instead of replacing them; null or empty input changes
     * nothing.
     */
    public void addChangeModels(ArrayList<NoticelistModel> noticelistModels){
        if (null == noticelistModels || noticelistModels.size() == 0){
            return;
        }
        mMessageModels.addAll(noticelistModels);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rePromptItem;
        TextView txtPromptContent, txtPromptTime;

        public ViewHolder(View itemView) {
            super(itemView);
            rePromptItem = (RelativeLayout) itemView.findViewById(R.id.re_prompt_item);
            txtPromptContent = (TextView) itemView.findViewById(R.id.txt_prompt_content);
            txtPromptTime = (TextView) itemView.findViewById(R.id.txt_prompt_time);

        }
    }
}
