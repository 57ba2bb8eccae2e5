/*
 * Displays comment messages in a list that always ends with one extra footer row for loading
 * history. Messages enter through initCommentMessageModels, which replaces the list, or
 * addCommentMessageModels, which appends to it. getItemCount adds one position for the footer, and
 * getItemViewType sends any position past the last message to the footer type. changeLoadingStatus
 * sends a text payload to the footer's position, and the payload overload of onBindViewHolder
 * writes that text. A full bind fills a message row and wires its click to TopicDetaisActivity, or
 * resets the footer and forwards its click to LoadingMoreInterface.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.ccstextview.CSSTextView;
import com.cyrolix.train.common.ccstextview.ExpandableTextView;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.CommentMessageModel;
import com.cyrolix.train.lord.ui.TopicDetaisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only when a message row is clicked, to build and start the Intent for the detail
     * screen.
     */
    private Context mContext;
    /**
     * View type ids that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING_MORE = 1;
    /**
     * Positions 0 to size-1 are messages, and position size is the footer, so every index in the
     * adapter is derived from this list's size.
     */
    ArrayList<CommentMessageModel> mCommentMessageModels;

    public NewsListAdapter(Context mContext) {
        this.mContext = mContext;
        mCommentMessageModels = new ArrayList<>();
    }


    /**
     * 初始最新的消息
     *
     * @param models
     */
    public void initCommentMessageModels(ArrayList<CommentMessageModel> models) {
        // Null or empty input is ignored, so an empty refresh keeps the old messages on screen;
        // clear() is the way to empty the list.
        if (models != null && !models.isEmpty()) {
            mCommentMessageModels.clear();
            mCommentMessageModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    /**
     * 加载之前的消息
     *
     * @param models
     */
    public void addCommentMessageModels(ArrayList<CommentMessageModel> models) {
        if (models != null && !models.isEmpty()) {
            // Appends after the current messages, so older messages appear lower and the footer
            // stays last.
            mCommentMessageModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated with attachToRoot false because RecyclerView attaches item views
                // itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
                return new ViewHolder(view);
            case TYPE_LOADING_MORE:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, parent, false);
                return new LoadingMoreViewHolder(view2);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        try {
            // The payload path only updates footer text; payloads come from changeLoadingStatus. A
            // message row that receives a payload is left unchanged.
            if (payloads != null && !payloads.isEmpty()) {
                if (holder instanceof LoadingMoreViewHolder) {
                    LoadingMoreViewHolder holders = (LoadingMoreViewHolder) holder;
                    holders.mTxtLoadingMore.setText(payloads.get(0).toString());
                }
            } else {
                // With no payloads, the base class delegates to the two-argument onBindViewHolder
                // below, which does the full bind.
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (Exception e) {
            // Failures here are only printed, so the footer keeps its previous text.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, final int positions) {
        if (parentHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) parentHolder;

            // positions is below the list size here, because getItemViewType returns TYPE_ITEM
            // only for such positions.
            final CommentMessageModel model = mCommentMessageModels.get(positions);
            String commmentStudentHeadPhoto = model.getCommmentStudentHeadPhoto();//评论人头像地址
            String commentStudentName = model.getCommentStudentName();//评论人名称
            String addTime = model.getAddTime();//评论时间
            String commentContent = model.getCommentContent();//评论内容
            String objectCoverImg = model.getObjectCoverImg();//附件地址
            String objectPublisher = model.getObjectPublisher();//课件作者
            String objectTitle = model.getObjectTitle();//课件题目
            final String objectId = model.getObjectId();//课件类型id
            final int topicType = model.getTopicType();//课件类型:0帖子、1视频、2图文 话题类型（0话题1视频课程2图文课程）
            LoadImageUtils.getInstance().onLoadingHeaderAvatar(commmentStudentHeadPhoto, holder.mImgTopicStudentAvatar, 90);
            // A null name gives an empty label; otherwise the name is followed by the fixed
            // suffix.
            holder.mTxtTopicStudentName.setText(commentStudentName == null ? "" : commentStudentName + "评论了你");
            // The 'T' between date and time is replaced by a space, so a value shaped like
            // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss" before it goes to DateUtil with
            // the current time; a null at either step shows an empty label.
            String time = addTime == null ? null : addTime.replaceAll("T", " ");//替换字符串
            String lastUpdateTimeTime = time == null ? null : DateUtil.getLastUpdateTime(System.currentTimeMillis(), time);
            holder.mTxtNewsTime.setText(lastUpdateTimeTime == null ? "" : lastUpdateTimeTime);
            holder.mTxtCourseInformation.setText(commentContent == null ? "" : commentContent);
            switch (topicType) {
                case 0://帖子
                    holder.mLlDynamicGraphic.setVisibility(View.GONE);
                    // Both branches set the same visibilities and the same label; they differ only
                    // in whether the cover comes from a URL or is the default icon.
                    if (objectCoverImg == null || objectCoverImg.isEmpty()) {//为空 加载 图标
                        holder.mFrContent.setVisibility(View.VISIBLE);
                        holder.mLlIconTxt.setVisibility(View.VISIBLE);
                        holder.mTxtCssYourPeply.setVisibility(View.GONE);
                        holder.mImgCover.setImageResource(R.mipmap.icon_news);
                        // Label rule, also used below: publisher "A" and title "T" give "A: T", an
                        // empty title gives "A: ", and a null publisher gives the title alone.
                        if (objectTitle == null || objectTitle.isEmpty()) {
                            holder.mTxtCssYoursPeply.setText(objectPublisher == null ? "" : objectPublisher + ": ");
                        } else {
                            holder.mTxtCssYoursPeply.setText(objectPublisher == null ? objectTitle : objectPublisher + ": " + objectTitle);
                        }
                    } else {
                        holder.mFrContent.setVisibility(View.VISIBLE);
                        holder.mLlIconTxt.setVisibility(View.VISIBLE);
                        holder.mTxtCssYourPeply.setVisibility(View.GONE);
                        LoadImageUtils.getInstance().addImage(holder.mImgCover, objectCoverImg);
                        if (objectTitle == null || objectTitle.isEmpty()) {
                            holder.mTxtCssYoursPeply.setText(objectPublisher == null ? "" : objectPublisher + ": ");
                        } else {
                            holder.mTxtCssYoursPeply.setText(objectPublisher == null ? objectTitle : objectPublisher + ": " + objectTitle);
                        }
                    }
                    // Runs after the image is set, so a message with isReply equal to 1 never
                    // shows the cover, whichever branch ran.
                    holder.mImgCover.setVisibility(model.getIsReply() != 1 ? View.VISIBLE : View.GONE);
                    break;
                case 1://视频课程
                case 2://图文课程
                    holder.mFrContent.setVisibility(View.VISIBLE);
                    holder.mLlDynamicGraphic.setVisibility(View.VISIBLE);
                    holder.mLlIconTxt.setVisibility(View.GONE);
                    // Hidden only when both values are null; empty strings still leave the reply
                    // line visible.
                    holder.mTxtCssYourPeply.setVisibility(objectPublisher == null && objectTitle == null ? View.GONE
                            : View.VISIBLE);
                    if (objectTitle == null || objectTitle.isEmpty()) {
                        holder.mTxtCssYourPeply.setText(objectPublisher == null ? "" : objectPublisher + ": ");
                    } else {
                        holder.mTxtCssYourPeply.setText(objectPublisher == null ? objectTitle : objectPublisher + ": " + objectTitle);
                    }

                    LoadImageUtils.getInstance().addImage(holder.mImgIcon, objectCoverImg);

                    // Overrides the VISIBLE set above: when isReply is 1 the whole course block is
                    // hidden.
                    holder.mLlDynamicGraphic.setVisibility(model.getIsReply() != 1 ? View.VISIBLE : View.GONE);
                    break;
            }

            // A second pass chooses between the video and image-text sub-layouts; topicType 0
            // matches neither case and touches neither view.
            switch (topicType) {
                case 1://视频课程
                    holder.mTxtFileName.setText(objectTitle != null ? objectTitle : "");//视频课程
                    holder.mTxtFileName.setText(objectTitle == null ? "" : objectTitle);//视频课程
                    holder.mReDynamic.setVisibility(View.VISIBLE);
                    holder.mReGraphic.setVisibility(View.GONE);
                    break;
                case 2://图文课程
                    holder.mTxtGraphicName.setText(objectTitle == null ? "" : objectTitle);//图文课程
                    holder.mReDynamic.setVisibility(View.GONE);
                    holder.mReGraphic.setVisibility(View.VISIBLE);
                    break;
            }

            // The listener is replaced on each bind, so the captured objectId always matches the
            // row's current message after recycling.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TopicDetaisActivity.class);
                    // SINGLE_TOP reuses the detail activity if it is already on top of the task
                    // instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("PAGER_TYPE", 1);
                    intent.putExtra("TYPE_TOPIC_ID", objectId);
                    mContext.startActivity(intent);
                }
            });


        } else if (parentHolder instanceof LoadingMoreViewHolder) {
            LoadingMoreViewHolder holder = (LoadingMoreViewHolder) parentHolder;
            // A full bind resets the footer to its default prompt and discards any status set
            // earlier through changeLoadingStatus.
            holder.mTxtLoadingMore.setText("点击加载历史消息");

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be set after binding; clicks
                    // before setInterface do nothing.
                    if (mInterface != null) {
                        mInterface.loadingHistoryMore(view);
                    }
                }
            });

        }

    }

    /**
     * Looks up every view of news_list_item once per holder, so binds only set values and
     * visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {//新的消息
        View view;
        ImageView mImgTopicStudentAvatar;
        TextView mTxtTopicStudentName;
        TextView mTxtNewsTime;
        RelativeLayout mReMyTitle;
        TextView mIdSourceTextview;
        TextView mIdExpandTextview;
        ExpandableTextView mTxtCourseInformation;
        CSSTextView mTxtCssYourPeply;
        ImageView mImgCover;
        CSSTextView mTxtCssYoursPeply;
        LinearLayout mLlIconTxt;
        TextView mTxtSrcName;
        LinearLayout mLlPlayVideo;
        RelativeLayout mReDynamic;
        TextView mTxtGraphicName;
        LinearLayout mLlLookGraphic;
        RelativeLayout mReGraphic;
        LinearLayout mLlDynamicGraphic;
        CSSTextView mTxtCssMyReply;
        FrameLayout mFrContent;
        ImageView mImgIcon;
        TextView mTxtFileName;//文件名称

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgTopicStudentAvatar = (ImageView) view.findViewById(R.id.img_topic_student_avatar);
            mTxtTopicStudentName = (TextView) view.findViewById(R.id.txt_topic_student_name);
            mTxtNewsTime = (TextView) view.findViewById(R.id.txt_news_time);
            mReMyTitle = (RelativeLayout) view.findViewById(R.id.re_my_title);
            mIdSourceTextview = (TextView) view.findViewById(R.id.id_source_textview);
            mIdExpandTextview = (TextView) view.findViewById(R.id.id_expand_textview);
            mTxtCourseInformation = (ExpandableTextView) view.findViewById(R.id.txt_course_information);
            mTxtCssYourPeply = (CSSTextView) view.findViewById(R.id.txt_css_your_peply);
            mImgCover = (ImageView) view.findViewById(R.id.img_cover);
            mTxtCssYoursPeply = (CSSTextView) view.findViewById(R.id.txt_css_yours_peply);
            mLlIconTxt = (LinearLayout) view.findViewById(R.id.ll_icon_txt);
            mTxtSrcName = (TextView) view.findViewById(R.id.txt_src_name);
            mImgIcon = (ImageView) view.findViewById(R.id.img_icon);
            mTxtFileName = (TextView) view.findViewById(R.id.txt_file_name);
            mLlPlayVideo = (LinearLayout) view.findViewById(R.id.ll_play_video);
            mReDynamic = (RelativeLayout) view.findViewById(R.id.re_dynamic);
            mTxtGraphicName = (TextView) view.findViewById(R.id.txt_graphic_name);
            mLlLookGraphic = (LinearLayout) view.findViewById(R.id.ll_look_graphic);
            mReGraphic = (RelativeLayout) view.findViewById(R.id.re_graphic);
            mLlDynamicGraphic = (LinearLayout) view.findViewById(R.id.ll_dynamic_graphic);
            mTxtCssMyReply = (CSSTextView) view.findViewById(R.id.txt_css_my_reply);
            mFrContent = (FrameLayout) view.findViewById(R.id.fr_content);
        }
    }

    /**
     * RecyclerView加载更多的样式
     */
    private class LoadingMoreViewHolder extends RecyclerView.ViewHolder {//加载更多
        /**
         * Holder for the single footer row; mView is the whole row and receives the click.
         */
        TextView mTxtLoadingMore;
        View mView;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTxtLoadingMore = (TextView) itemView.findViewById(R.id.txt_loading_more);
        }
    }

    /**
     * 设置监听器
     *
     * @param mInterface
     */
    public void setInterface(LoadingMoreInterface mInterface) {
        this.mInterface = mInterface;
    }

    private LoadingMoreInterface mInterface;

    /**
     * @param msg 修改加载状态
     */
    public void changeLoadingStatus(String msg) {
        // The footer sits at index size, so with 20 messages this targets position 20, and msg
        // becomes the payload whose toString() is shown.
        notifyItemChanged(mCommentMessageModels.size(), msg);
    }


    /**
     * 点击加载历史消息的回调
     */
    public interface LoadingMoreInterface {
        void loadingHistoryMore(View view);
    }

    @Override
    public int getItemViewType(int position) {
        // With no messages the count is 1, and position 0 is the footer.
        if (mCommentMessageModels.size() == 0) {
            return TYPE_LOADING_MORE;
        } else if (position > mCommentMessageModels.size() - 1) {
            return TYPE_LOADING_MORE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so the count is never zero.
        return mCommentMessageModels.size() + 1;
    }

    /**
     * 移除全部
     */
    public void clear() {
        if (mCommentMessageModels != null) {
            // Only messages are removed; the footer stays, and the count drops to 1.
            mCommentMessageModels.clear();
            notifyDataSetChanged();
        }
    }
}
