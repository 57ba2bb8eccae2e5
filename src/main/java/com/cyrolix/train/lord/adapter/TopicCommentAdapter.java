/*
 * Shows a list of comments in a RecyclerView. Each row has the author's avatar, name, relative
 * post time and text, a like icon with a count, and a nested set of reply views built at bind
 * time. initModels replaces the backing list and addModels appends to it, and both trigger a full
 * rebind. changePraised flips one comment's liked state in place and requests a payload rebind
 * that refreshes only the like icon and count. User actions go to the one TopicCommentListencer
 * set through setListencer, and long presses are reported only for comments or replies written by
 * the student id held in LocalRescources.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.ccstextview.CSSTextView;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.CommentModel;
import com.cyrolix.train.lord.model.ReplyModel;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentAdapter extends RecyclerView.Adapter<TopicCommentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list; callers' elements are copied in with addAll, so later changes to
     * a list passed in do not alter the rows.
     */
    private ArrayList<CommentModel> mCommentMessageModels;

    public TopicCommentAdapter(Context context) {
        this.mContext=context;
        mCommentMessageModels = new ArrayList<>();
    }

    /**
     * A null list is ignored and the current rows stay, while an empty list clears every row.
     */
    public void initModels(ArrayList<CommentModel> commentMessageModel) {
        if (commentMessageModel == null)
            return;
        mCommentMessageModels.clear();
        mCommentMessageModels.addAll(commentMessageModel);
        notifyDataSetChanged();
    }

    /**
     * Appends one more page of comments; null or empty input returns before notifying, so no
     * rebind happens.
     */
    public void addModels(ArrayList<CommentModel> commentMessageModelAdd) {
        if (commentMessageModelAdd == null || commentMessageModelAdd.size() == 0)
            return;
        mCommentMessageModels.addAll(commentMessageModelAdd);
        notifyDataSetChanged();
    }

    @Override
    public TopicCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            CommentModel commentModel = mCommentMessageModels.get(position);
            int praiseCount = commentModel.getPraiseCount();
            boolean praised = commentModel.isPraised();
            holder.mImgLike.setImageResource(praised ? R.mipmap.like_pre : R.mipmap.like);
            holder.mTxtLikeNum.setText(praiseCount != 0 ? "" + praiseCount : "");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommentModel model = mCommentMessageModels.get(position);
        final String id = model.getId();
        String releaseTime = model.getAddTime();
        String studentName = model.getStudentName();
        String studentId = model.getStudentId();
        String avatar = model.getHeadPhoto();
        int commentLike = model.getPraiseCount();
        String oneComment = model.getCommentContent();
        //是否已赞过
        boolean isLike = model.isPraised();
        if (TextUtils.isEmpty(avatar)) {
            holder.mImgTopicStudentAvatar.setImageResource(R.mipmap.icon_teacher_default_header_little);
        } else {
            LoadImageUtils.getInstance().onLoadingHeaderAvatar(avatar, holder.mImgTopicStudentAvatar, 90);
        }
        holder.mTxtTopicStudentName.setText(studentName == null ? "" : studentName);
        // Every T in the add time is replaced with a space before DateUtil turns it into a time
        // relative to now.
        String releaseTimeText = releaseTime.replaceAll("T", " ");
        String relativeTime = DateUtil.getLastUpdateTime(System.currentTimeMillis(), releaseTimeText);
        holder.mTxtTopicReleaseTime.setText(relativeTime == null ? "" : relativeTime);
        holder.mTxtTopicOneComment.setText(oneComment == null ? "" : oneComment);

        List<ReplyModel> replyModels = model.getReplyList();
        if (replyModels != null && replyModels.size() > 0) {
            createChildComment(holder, replyModels, id);
        } else {
            // A recycled holder may still hold reply views from another comment, so the container
            // is emptied when this comment has no replies.
            holder.mLlTopicCommentTwo.removeAllViews();
        }
        holder.mImgLike.setImageResource(isLike ? R.mipmap.like_pre : R.mipmap.like);
        holder.mTxtLikeNum.setText(commentLike != 0 ? "" + commentLike : "");

        //点击
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListencer != null) {
                    mListencer.comment(model);
                }
            }
        });
        //长按
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListencer != null) {
                    // Only the comment's author, matched against the logged-in student id, gets
                    // the long-press callback with the comment id.
                    String authorId = model.getStudentId();
                    String myStudentId = LocalRescources.getInstance().getStduentId();
                    if (authorId.equals(myStudentId)) {
                        mListencer.itemLongClick(model.getId());
                        return true;
                    }
                }
                // A long press on the student's own comment is consumed, so lifting the finger
                // does not also fire the click listener above; elsewhere it is left unconsumed.
                return false;
            }
        });
        holder.mLlTopicLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListencer != null) {// 点赞
                    // Reads isPraised at click time rather than the isLike captured at bind, so a
                    // changePraised call made since binding is reflected in what the listener
                    // receives.
                    mListencer.commentLikeItemClick(id, model.isPraised());
                }
            }
        });
    }

    /**
     * Rebuilds the replies as one CSSTextView per ReplyModel, in list order. Each view is tagged
     * with its model so the shared long-click listener can read it. Each view also gets a
     * ClickCallBack carrying the parent comment id messageId.
     */
    private void createChildComment(ViewHolder holder, List<ReplyModel> replyModel, String messageId) {
        holder.mLlTopicCommentTwo.removeAllViews();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        CSSTextView mTxtReply;
        ReplyModel model;
        String commentContent;
        String replyText;
        String studentId;
        String rStudentId;

        int num = replyModel.size();
        for (int i = 0; i < num; i++) {
            model = replyModel.get(i);
            // rStudentId holds the name of the student being replied to and studentId the
            // replier's name; both names appear in the visible text.
            rStudentId = model.getReplyStudentName();
            studentId = model.getStudentName();
            commentContent = model.getCommentContent();
            mTxtReply = new CSSTextView(mContext);
            mTxtReply.setTag(model);
            //点击
            mTxtReply.setOnClickListener(new ClickCallBack(messageId));
            //长按
            mTxtReply.setOnLongClickListener(mLongClickListener);
            // The same LayoutParams object is set on every reply view and passed to addView, so
            // all replies share centred gravity and margins of 10 on the left, top and bottom.
            layoutParams.gravity= Gravity.CENTER;
            layoutParams.setMargins(10, 10, 0, 10);
            mTxtReply.setLayoutParams(layoutParams);
            mTxtReply.setTextSize(12);

            // A reply addressed to the current student reads as a reply to 你. For example, replier
            // A with content hi gives "A 回复 你：hi", and the same reply addressed to B goes to the
            // else branch and gives "A 回复 B : hi".
            if (model.getReplyStudentId() != null
                    && model.getReplyStudentId().equals(LocalRescources.getInstance().getStduentId())) {
                replyText = studentId == null ?
                        (commentContent == null ? "" : "回复 你：" + commentContent) :
                        (commentContent == null ? studentId + "回复 你：" : studentId + " 回复 你：" + commentContent);
                mTxtReply.setText(replyText);
                // Names and content are paired with #000000 and the 回复 word with #7a7a7a; when a
                // part is null, an empty string is passed in its place.
                mTxtReply.setTextArrColor(studentId == null ? "" : studentId, Color.parseColor("#000000"));
                mTxtReply.setTextArrColor(commentContent == null ? "" : commentContent, Color.parseColor("#000000"));
                mTxtReply.setTextArrColor("你：", Color.parseColor("#000000"));
                mTxtReply.setTextArrColor("回复", Color.parseColor("#7a7a7a"));
            } else {
                // With no replier name the text is empty. With no replied-to name the text takes
                // the form "A 回复 : content", and a null content drops the text after the
                // separator.
                replyText = studentId == null ? "" :
                        (rStudentId == null ? (commentContent == null ? studentId + " 回复 " : studentId + " 回复 : " + commentContent) :
                                (commentContent == null ? studentId + " 回复 " + rStudentId + " : " : studentId + " 回复 " + rStudentId + " : " + commentContent));
                mTxtReply.setText(replyText);
                mTxtReply.setTextArrColor(studentId == null ? "" : studentId, Color.parseColor("#000000"));
                mTxtReply.setTextArrColor(rStudentId == null ? "" : rStudentId, Color.parseColor("#000000"));
                mTxtReply.setTextArrColor(commentContent == null ? "" : commentContent, Color.parseColor("#000000"));
                mTxtReply.setTextArrColor("回复", Color.parseColor("#7a7a7a"));
            }
            holder.mLlTopicCommentTwo.addView(mTxtReply, layoutParams);
        }
    }

    /**
     * Keeps the parent comment id for each reply view, so a reply click reports both the clicked
     * view, whose tag is its ReplyModel, and the comment it sits under.
     */
    class ClickCallBack implements View.OnClickListener{

        private String messageId;

        public ClickCallBack(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void onClick(View v) {
            if (mListencer != null) {
                mListencer.childItemClick(v, messageId);
            }
        }
    }

    /**
     * Scans for comments whose id matches, and only when a match's praised state differs from the
     * requested one does it flip that state and move the count by one, never below zero. For
     * example, a count of 3 becomes 4 on praise, and 0 stays 0 on unpraise. A row already in the
     * requested state is left alone, so repeated calls do not double-count. Only the last changed
     * position is notified, and its payload sends the bind down the partial like-only path.
     */
    public void changePraised(boolean praised, String id) {
        if (id == null || mCommentMessageModels == null || mCommentMessageModels.size() <= 0)
            return;
        int num = mCommentMessageModels.size();
        CommentModel commentModel;
        int position = -1;
        for (int i = 0; i < num; i++) {
            if (id.equals(mCommentMessageModels.get(i).getId())) {
                commentModel = mCommentMessageModels.get(i);
                if ((praised && !commentModel.isPraised()) | (!praised && commentModel.isPraised())) {
                    commentModel.setPraised(praised);
                    if (!praised) {
                        commentModel.setPraiseCount(commentModel.getPraiseCount() != 0 ? commentModel.getPraiseCount() - 1 : 0);
                    } else {
                        commentModel.setPraiseCount(commentModel.getPraiseCount() + 1);
                    }
                    position = i;
                }
            }
        }
        if (position != -1)
            notifyItemChanged(position, "点赞");
    }

    /**
     * Looks up the row's child views once per inflated layout, so later binds reuse the
     * references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView mImgTopicStudentAvatar;
        TextView mTxtTopicStudentName;
        TextView mTxtTopicReleaseTime;
        ImageView mImgLike;
        TextView mTxtLikeNum;
        LinearLayout mLlTopicLike;
        RelativeLayout mReTitle;

        TextView mTxtTopicOneComment;
        LinearLayout mLlTopicCommentTwo;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgTopicStudentAvatar = (ImageView) view.findViewById(R.id.img_topic_student_avatar);
            mTxtTopicStudentName = (TextView) view.findViewById(R.id.txt_topic_student_name);
            mTxtTopicReleaseTime = (TextView) view.findViewById(R.id.txt_topic_release_time);
            mImgLike = (ImageView) view.findViewById(R.id.img_like);
            mTxtLikeNum = (TextView) view.findViewById(R.id.txt_like_num);
            mLlTopicLike = (LinearLayout) view.findViewById(R.id.ll_topic_like);
            mReTitle = (RelativeLayout) view.findViewById(R.id.re_title);

            mTxtTopicOneComment = (TextView) view.findViewById(R.id.txt_topic_one_comment);
            mLlTopicCommentTwo = (LinearLayout) view.findViewById(R.id.ll_topic_comment_two);
        }
    }

    @Override
    public int getItemCount() {
        return mCommentMessageModels != null ? mCommentMessageModels.size() : 0;
    }

    //---------------点赞项监听---------------//
    private TopicCommentListencer mListencer;

    /**
     * Replaces any earlier listener; every callback site checks for null, so passing null silences
     * all of them.
     */
    public void setListencer(TopicCommentListencer listencer) {
        mListencer = listencer;
    }


    //-----------------子评论长按监听------------//
    View.OnLongClickListener mLongClickListener=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only a reply written by the current student, found through the view's ReplyModel
            // tag, is reported and consumed. Other long presses return false, so the click on the
            // same reply still fires.
            if (mListencer != null) {
                ReplyModel model = (ReplyModel) v.getTag();
                if (model != null && model.getStudentId().equals(LocalRescources.getInstance().getStduentId())) {
                    mListencer.childItemLogClick(v);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * commentLikeItemClick receives the comment's praised state as it was before the tap, together
     * with the comment id.
     */
    public interface TopicCommentListencer {
        void commentLikeItemClick(String id, boolean isLike);

        //点击整个消息
        void comment(CommentModel model);
        //点击子消息
        void childItemClick(View view, String messageId);
        //长按整个消息
        void itemLongClick (String id);
        void childItemLogClick(View view);
    }

    /**
     * Empties every row; when the list is already empty it does nothing and skips the notify.
     */
    public void delecteItem() {
        if (mCommentMessageModels != null && mCommentMessageModels.size() > 0) {
            mCommentMessageModels.clear();
            notifyDataSetChanged();
        }
    }
}
