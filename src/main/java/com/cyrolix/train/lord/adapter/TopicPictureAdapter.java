/*
 * Renders a list of topic posts into rows of the topic_course_item layout, each showing the
 * author, a relative post time, a title, a term and course label, an optional cover for album or
 * blog posts, a nested picture grid and collect, comment and like counts. The list mTopicModels is
 * shared by binding, the public update methods and the network callbacks. A collect or like tap
 * flips its icon at once and then posts to the server. On a confirmed reply the model is changed
 * only if the row still holds the same topic id. Every outcome then triggers a payload rebind that
 * redraws the icons from the model.
 */
package com.cyrolix.train.lord.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.lord.DynamicAlbumInfoActivity;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.TopicModel;
import com.cyrolix.train.lord.model.TopicPictureModel;
import com.cyrolix.train.lord.ui.TopicDetaisActivity;
import com.cyrolix.train.studentBlog.ClassBlogInfoActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 主题配图适配器
 */
public class TopicPictureAdapter extends RecyclerView.Adapter<TopicPictureAdapter.ViewHolder> {
    /**
     * Log tag for the network callbacks, taken from the fully qualified class name.
     */
    private static final String TAG = TopicPictureAdapter.class.getName();
    /**
     * Caches every child view of one row so binding never repeats findViewById. view is the row
     * root and takes the click that opens the detail page.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        MyCircleImageView mImgTopicStudentAvatar;
        TextView mTxtTopicStudentName;
        TextView mTxtTopicReleaseTime;
        LinearLayout mLlTopicEdit;
        TextView mIdSourceTextview;
        TextView mIdExpandTextview;
        TextView mTxtCourseInformation;
        ImageView mImgPlayItem;
        ImageView mImgPlayVideo;
        RelativeLayout mRePlayItem;
        RecyclerView mRecyclerviewTopic;
        TextView mTxtTrainName;
        LinearLayout mLlLick;
        ImageView mImgCollect;
        TextView mTxtCollect;
        RelativeLayout mReOne;
        ImageView mImgComment;
        TextView mTxtComment;
        RelativeLayout mReTwo;
        ImageView mImgLike;
        TextView mTxtLike;
        RelativeLayout mReThree;
        View viewLine;
        View view;
        /**
         * Each cast must match the widget type in topic_course_item, otherwise the constructor
         * throws ClassCastException as the holder is created.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mImgTopicStudentAvatar = (MyCircleImageView) this.view.findViewById(R.id.img_topic_student_avatar);
            mTxtTopicStudentName = (TextView) this.view.findViewById(R.id.txt_topic_student_name);
            mTxtTopicReleaseTime = (TextView) this.view.findViewById(R.id.txt_topic_release_time);
            mLlTopicEdit = (LinearLayout) this.view.findViewById(R.id.ll_topic_edit);
            //来源标签
            mIdSourceTextview = (TextView) this.view.findViewById(R.id.id_source_textview);
            mIdExpandTextview = (TextView) this.view.findViewById(R.id.id_expand_textview);
            mTxtCourseInformation = (TextView) this.view.findViewById(R.id.txt_course_information);
            mImgPlayItem = (ImageView) this.view.findViewById(R.id.img_play_item);
            mImgPlayVideo = (ImageView) this.view.findViewById(R.id.img_play_video);
            mRePlayItem = (RelativeLayout) this.view.findViewById(R.id.re_play_item);
            mRecyclerviewTopic = (RecyclerView) this.view.findViewById(R.id.recyclerview_topic);
            mTxtTrainName = (TextView) this.view.findViewById(R.id.txt_train_name);
            mLlLick = (LinearLayout) this.view.findViewById(R.id.ll_lick);
            mImgCollect = (ImageView) this.view.findViewById(R.id.img_collect);
            mTxtCollect = (TextView) this.view.findViewById(R.id.txt_collect);
            mReOne = (RelativeLayout) this.view.findViewById(R.id.re_one);
            mImgComment = (ImageView) this.view.findViewById(R.id.img_comment);
            mTxtComment = (TextView) this.view.findViewById(R.id.txt_comment);
            mReTwo = (RelativeLayout) this.view.findViewById(R.id.re_two);
            mImgLike = (ImageView) this.view.findViewById(R.id.img_like);
            mTxtLike = (TextView) this.view.findViewById(R.id.txt_like);
            mReThree = (RelativeLayout) this.view.findViewById(R.id.re_three);
            // Divider line shown above every row except the first one.
            viewLine = this.view.findViewById(R.id.view_line);
        }
    }
    /**
     * Backing list, created in the constructor and never reassigned. Binding reads it by position,
     * and the public methods and server callbacks mutate it in place.
     */
    private ArrayList<TopicModel> mTopicModels;
    private Activity mActivity;
    /**
     * Cover width in pixels, which sets the height of the cover area in onBindViewHolder.
     */
    private int mWidth;
    public TopicPictureAdapter(Activity activity) {
        // Screen width less 60 px. With a 1080 px screen this gives 1020, so a cover becomes 1020
        // * 9 / 16 = 573 px tall after integer division.
        mWidth = ScreenUtils.getScreenWidth(activity) - 60;//屏幕宽度
        mTopicModels = new ArrayList<>();
        this.mActivity = activity;
    }
    /**
     * Replaces the whole list. A null or empty argument returns before the clear, so the old rows
     * stay; delItemModels is the way to empty the list.
     */
    public void initModels(ArrayList<TopicModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        mTopicModels.clear();
        mTopicModels.addAll(models);
        notifyDataSetChanged();
    }
    /**
     * Appends a further page after the current rows and redraws everything; null or empty input
     * changes nothing.
     */
    public void addModels(ArrayList<TopicModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        mTopicModels.addAll(models);
        notifyDataSetChanged();
    }
    /**
     * Empties the list and redraws. If the list is already empty it returns without notifying.
     */
    public void delItemModels() {
        if (mTopicModels == null || mTopicModels.size() == 0) {
            return;
        }
        mTopicModels.clear();
        notifyDataSetChanged();
    }
    /**
     * @desc 修改收藏信息
     * @param i
     * @param collectCount
     * @param isCollected
     */
    public void changeCoolectModel(String i, int collectCount, boolean isCollected) {
        // Updates the first model whose id equals i and then redraws the whole list, even when no
        // id matched. i must be non-null, because equals is called on it.
        if (mTopicModels == null || mTopicModels.size() == 0) {
            return;
        }
        for (int k = 0; k < mTopicModels.size(); k++) {
            TopicModel topicModel = mTopicModels.get(k);
            if (i.equals(topicModel.getId())) {
                topicModel.setCollectCount(collectCount);
                topicModel.setIsCollected(isCollected);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * @desc 改变点赞信息
     * @param i
     * @param praiseCount
     * @param isPraised
     */
    public void changeGoodModel(String i, int praiseCount, boolean isPraised) {
        // Same lookup as changeCoolectModel, but for the praise count and praise flag; stops at
        // the first matching id.
        if (mTopicModels == null || mTopicModels.size() == 0) {
            return;
        }
        for (int k = 0; k < mTopicModels.size(); k++) {
            TopicModel topicModel = mTopicModels.get(k);
            if (i.equals(topicModel.getId())) {
                topicModel.setPraiseCount(praiseCount);
                topicModel.setIsPraised(isPraised);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * @desc 改变评论信息
     * @param i
     * @param commentCount
     */
    public void changeCommentModel(String i, int commentCount) {
        if (mTopicModels == null || mTopicModels.size() == 0) {
            return;
        }
        for (int k = 0; k < mTopicModels.size(); k++) {
            TopicModel topicModel = mTopicModels.get(k);
            if (i.equals(topicModel.getId())) {
                // Negative counts are clamped, so -1 is stored as 0 and the comment label then
                // shows empty text.
                topicModel.setCommentCount(commentCount<0?0:commentCount);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * @desc 删除动态或者日志
     * @param i
     */
    public void delDynamicOrBlogModel(String i) {
        if (mTopicModels == null || mTopicModels.size() == 0) {
            return;
        }
        // Removes every model with a matching id, not only the first. After a removal k-- makes
        // the loop check again the element that slid into slot k. With [A,B,B,C] and id B: k=1
        // removes B, k drops to 0 and then rises to 1, which is the second B, so it is removed as
        // well.
        for (int k = 0; k < mTopicModels.size(); k++) {
            TopicModel topicModel = mTopicModels.get(k);
            if (i.equals(topicModel.getId())) {
                mTopicModels.remove(k);
                k--;
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the layout params apply, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_course_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Payload path. Only the first payload is read, and it must be a String or the cast
        // throws. Both "收藏" and "点赞" redraw the collect and like icons and counts from the model.
        // Any other string redraws nothing.
        if (!payloads.isEmpty()) {
            String string = (String) payloads.get(0);
            switch (string) {
                case "收藏":
                case "点赞":
                    TopicModel topicModel = mTopicModels.get(position);
                    boolean isPraised = topicModel.isIsPraised();
                    boolean isCollected = topicModel.isIsCollected();
                    int collectCount = topicModel.getCollectCount();
                    int praiseCount = topicModel.getPraiseCount();
                    //UI操作
                    holder.mImgCollect.setImageResource(isCollected ? R.mipmap.collect_pre : R.mipmap.collect);
                    holder.mTxtCollect.setText(collectCount > 0 ? collectCount + "" : "");
                    holder.mImgLike.setImageResource(isPraised ? R.mipmap.like_pre : R.mipmap.like);
                    holder.mTxtLike.setText(praiseCount > 0 ? praiseCount + "" : "");

                    break;
            }

        } else {
            // With no payload, the base adapter falls through to the two-argument full bind below.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Full bind. Every visibility is set explicitly on both branches, because a recycled
        // holder still carries the state of the last row it showed.
        final TopicModel topicModel = mTopicModels.get(position);
        if (position == 0) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        String id = topicModel.getId();
        String headPhoto = topicModel.getHeadPhoto();
        String studentId = topicModel.getStudentId();
        String studentName = topicModel.getStudentName();
        String addTime = topicModel.getAddTime();
        String title = topicModel.getTitle();
        int collectCount = topicModel.getCollectCount();
        int commentCount = topicModel.getCommentCount();
        int praiseCount = topicModel.getPraiseCount();
        final int type = topicModel.getTopicType();//类型
        String coverImage = topicModel.getCoverImage();
        String termName = topicModel.getTermName();
        String courseName = topicModel.getCourseName();
        final boolean isSelf = topicModel.isIsSelf();
        List<TopicPictureModel> topicPictures = topicModel.getTopicPictures();
        boolean isPraised = topicModel.isIsPraised();
        boolean isCollected = topicModel.isIsCollected();
        // An empty or null avatar URL falls back to the bundled default head image instead of
        // loading.
        if (TextUtils.isEmpty(headPhoto)) {
            holder.mImgTopicStudentAvatar.setImageResource(R.mipmap.default_head);
        } else {
            LoadImageUtils.getInstance().addImage(holder.mImgTopicStudentAvatar, headPhoto);
        }
        //用户名
        holder.mTxtTopicStudentName.setText(studentName == null ? "" : studentName);
        // addTime must be non-null. The 'T' between the date and time parts is turned into a space
        // before DateUtil turns the gap between it and the current time into display text.
        String createTime = addTime.replaceAll("T", " ");
        //格式化时间
        String lastUpdateTime1 = DateUtil.getLastUpdateTime(System.currentTimeMillis(), createTime);
        //显示时间
        holder.mTxtTopicReleaseTime.setText(lastUpdateTime1 == null ? "" : lastUpdateTime1);
        //动态
        holder.mTxtCourseInformation.setVisibility(title != null ? View.VISIBLE : View.GONE);
        holder.mTxtCourseInformation.setText(title == null ? "" : title);

        // The course row is shown when at least one of termName and courseName is present.
        holder.mLlLick.setVisibility(termName != null || courseName != null ? View.VISIBLE : View.GONE);
        String course = "";
        // With both names present they are joined by two spaces. With only one present, that name
        // is shown alone. With neither, the text is empty and the row is hidden.
        if (termName != null) {
            if (courseName != null) {
                course = termName + "  " + courseName;
            } else {
                course = termName;
            }
        } else if (courseName != null) {
            course = courseName;
        }

        holder.mTxtTrainName.setText(course);
        // The edit area, which fires the removeItem callback, is only visible on the user's own
        // posts.
        holder.mLlTopicEdit.setVisibility(isSelf ? View.VISIBLE : View.GONE);

        holder.mReOne.setVisibility(View.VISIBLE);

        // A zero count shows empty text instead of "0"; the same holds for the like and comment
        // counts below.
        holder.mImgCollect.setImageResource(isCollected ? R.mipmap.collect_pre : R.mipmap.collect);
        holder.mTxtCollect.setText(collectCount > 0 ? collectCount + "" : "");

        holder.mImgLike.setImageResource(isPraised ? R.mipmap.like_pre : R.mipmap.like);
        holder.mTxtLike.setText(praiseCount > 0 ? praiseCount + "" : "");

        holder.mTxtComment.setText(commentCount > 0 ? commentCount + "" : "");
        // Type 0 is plain text with no cover. Types 1 (album) and 2 (blog) show the cover area
        // only when coverImage is non-empty.
        switch (type) {
            case 0://纯文本
                holder.mRePlayItem.setVisibility(View.GONE);
                break;
            case 1://专辑
            case 2://日志
                if (coverImage != null && !coverImage.isEmpty()) {
                    holder.mRePlayItem.setVisibility(View.VISIBLE);

                    android.view.ViewGroup.LayoutParams params = holder.mRePlayItem.getLayoutParams();
                    int width = mWidth;
                    // Forces a 16:9 cover. The height is recomputed on each bind because recycled
                    // params may hold another row's size.
                    int height = width * 9 / 16;
                    params.height = height;
                    holder.mRePlayItem.setLayoutParams(params);

                    LoadImageUtils.getInstance().addFillet(holder.mImgPlayItem, coverImage, 15);
                    // The play overlay marks albums only and is hidden for blogs.
                    if (type == 1) {
                        holder.mImgPlayVideo.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        holder.mImgPlayVideo.setVisibility(View.GONE);
                    }
                } else {
                    holder.mRePlayItem.setVisibility(View.GONE);
                }
                break;
        }

        // The nested grid is shown only when the post has at least one picture.
        holder.mRecyclerviewTopic.setVisibility(topicPictures != null && topicPictures.size() > 0 ? View.VISIBLE : View.GONE);
        if (topicPictures != null && topicPictures.size() > 0) {
            int spanCount = 2;

            // 最多按9张图计算列数
            int size = topicPictures.size();
            size = size > 9 ? 9 : size;
            // Columns are chosen from the picture count, capped at 9. 1 gives 1 and 2 gives 2. For
            // 3 to 9 the test size % 8 == 0 || size % 4 != 0 is true for 3, 5, 6, 7, 8 and 9,
            // giving 3 columns. Only 4 fails it (4 % 8 = 4 and 4 % 4 = 0), so 4 pictures form a 2
            // x 2 grid.
            if (size == 1) {
                spanCount = 1;
            } else if (size == 2) {
                spanCount = 2;
            } else if (size % 8 == 0 || size % 4 != 0) {
                spanCount = 3;
            } else {
                spanCount = 2;
            }

            int scrollWidth = getWindowsWidth(mActivity);
            // Square cell size. On a 1080 px screen, (1080 - 20) / 3 = 353 px for three columns.
            int cellSize = scrollWidth / spanCount;

            // A new layout manager and TopicFileAdapter are built on every bind, so the nested
            // grid always matches the current row's pictures.
            holder.mRecyclerviewTopic.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
            holder.mRecyclerviewTopic.setLayoutManager(gridLayoutManager);
            TopicFileAdapter topicFileAdapter = new TopicFileAdapter(mActivity, topicPictures, cellSize, cellSize);
            holder.mRecyclerviewTopic.setAdapter(topicFileAdapter);
        }

        // Final copies so the click listeners below can capture the id.
        final String modelId = id;

        // The collect icon is flipped at once to the opposite of the model flag, while the model
        // itself waits for the server. Each failure path in postCollected sends a "收藏" payload,
        // and that rebind restores the icon from the unchanged model.
        holder.mReOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mImgCollect.setImageResource(topicModel.isIsCollected() ? R.mipmap.collect : R.mipmap.collect_pre);
                postCollected(topicModel.isIsCollected(), position, modelId);
            }
        });
        // Like tap, same scheme as collect: the icon is flipped at once and postPicture later
        // rebinds from the model.
        holder.mReThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mImgLike.setImageResource(topicModel.isIsPraised() ? R.mipmap.like : R.mipmap.like_pre);
                postPicture(topicModel.isIsPraised(), position, modelId);
            }
        });
        // Tapping the row opens the topic detail page, with the model serialized under
        // "TYPE_TOPIC_MODEL". SINGLE_TOP avoids stacking a second copy when the page is already on
        // top.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TopicDetaisActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle data = new Bundle();
                data.putSerializable("TYPE_TOPIC_MODEL", topicModel);
                intent.putExtras(data);
                mActivity.startActivity(intent);
            }
        });
        final String topicId = id;
        // Passes the bound position, id and type to the registered listener; without a listener
        // the tap does nothing. The position is the one captured at bind time.
        holder.mLlTopicEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBacklisttener != null) {
                    mBacklisttener.removeItem(position, topicId, type);
                }
            }
        });
        //点击事件
        holder.mRePlayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album covers open the album page by id. Blog covers open the blog page with the
                // id, the is_myself flag and the serialized model.
                if (type == 1) {//专辑
                    Intent intent = new Intent(mActivity, DynamicAlbumInfoActivity.class);
                    intent.putExtra("album_id", topicModel.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);
                } else if (type == 2) {//日志
                    Intent intent = new Intent(mActivity, ClassBlogInfoActivity.class);
                    Bundle data = new Bundle();
                    data.putString("blog_id", topicId);
                    data.putBoolean("is_myself", isSelf);
                    data.putSerializable("TYPE_TOPIC_MODEL", topicModel);
                    intent.putExtras(data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);
                }
            }
        });
    }
    /**
     * @desc 收藏提交
     * @param collected
     * @param position
     * @param topicId
     */
    private void postCollected(final boolean collected, final int position, final String topicId) {
        // Posts a collect or uncollect for the current student. A missing student id, topic id or
        // URL returns early, but first sends a "收藏" payload so the icon flipped in the click
        // handler is reverted.
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) {
            notifyItemChanged(position, "收藏");
            return;
        }
        if (topicId == null || topicId.isEmpty()) {
            notifyItemChanged(position, "收藏");
            return;
        }
        String strurl = null;
        // collected is the state before the tap, so true sends the cancel request and false sends
        // the collect request.
        if (collected) {
            strurl = DiscussMethod.postCancelCollect(studentId, topicId);
        } else {
            strurl = DiscussMethod.postCollect(studentId, topicId);
        }
        if (strurl == null || strurl.isEmpty()) {
            notifyItemChanged(position, "收藏");
            return;
        }
        new HttpUtil().sendToKenPostAsyncRequest(strurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {

                try {
                    // The reply must parse to a status. Status 1 means the call was handled, 4
                    // prompts the user to log in, and any other status is logged. Each branch ends
                    // in a payload rebind.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(info.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        // Changes the model only when the server data is "true" and the row at the
                        // captured position still has the same id. If the list has changed since
                        // the tap, no model is touched, and the rebind just restores the icons.
                        if (resultModel.getData().equals("true") && isSameTopic(position, topicId)) {
                            if (!collected) {//收藏
                                TopicModel topicModel = mTopicModels.get(position);
                                topicModel.setIsCollected(true);
                                topicModel.setCollectCount(topicModel.getCollectCount() + 1);
                                mTopicModels.set(position, topicModel);
                            } else {
                                TopicModel topicModel = mTopicModels.get(position);
                                topicModel.setIsCollected(false);
                                // The uncollect count floors at zero. 0 stays 0 and 3 becomes 2.
                                topicModel.setCollectCount(topicModel.getCollectCount() != 0 ? (topicModel.getCollectCount() - 1) : 0);
                                mTopicModels.set(position, topicModel);
                            }
                            // Rebinds collect and like icons on every row, not only the tapped
                            // one, using the lightweight payload path.
                            notifyItemRangeChanged(0, mTopicModels.size(), "收藏");
                        } else {
                            notifyItemRangeChanged(0, mTopicModels.size(), "收藏");
                        }

                    } else if (resultModel.getResponseStatus() == 4) {

                        // Status 4 triggers the login prompt, and then the rows redraw to undo the
                        // optimistic icon.
                        GrowingUtil.getInstance().isPromptGoLogin(mActivity);
                        notifyItemRangeChanged(0, mTopicModels.size(), "收藏");
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData().toString());
                        notifyItemRangeChanged(0, mTopicModels.size(), "收藏");
                    }
                } catch (JsonSyntaxException e) {
                    notifyItemRangeChanged(0, mTopicModels.size(), "收藏");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    notifyItemRangeChanged(0, mTopicModels.size(), "收藏");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure reverts only the tapped row. A null msg would throw inside the
                // log line, which runs after the notify.
                notifyItemChanged(position, "收藏");
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
            }
        });
    }
    /**
     * Optional receiver for edit-area taps; stays null until setBacklisttener is called.
     */
    private ItemClickBacklisttener mBacklisttener;

    public void setBacklisttener(ItemClickBacklisttener backlisttener) {
        mBacklisttener = backlisttener;
    }

    /**
     * Removes by index. Only an empty list is guarded, so position must lie within the list or
     * remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        if (mTopicModels != null && mTopicModels.size() > 0) {
            mTopicModels.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * @desc 点赞提交
     * @param ver
     * @param position
     * @param urlId
     */
    private void postPicture(final boolean ver, final int position, final String urlId) {
        // Like counterpart of postCollected, with the same preconditions and status handling. It
        // differs in that each outcome rebinds only the tapped position.
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) {
            notifyItemChanged(position, "点赞");
            return;
        }
        if (urlId == null || urlId.isEmpty()) {
            notifyItemChanged(position, "点赞");
            return;
        }
        String strurl = null;
        // ver holds the praise state before the tap, so true sends the cancel request.
        if (ver) {
            strurl = DiscussMethod.postCancelPraise(studentId, urlId);
        } else {
            strurl = DiscussMethod.postPraise(studentId, urlId);
        }
        if (strurl == null || strurl.isEmpty()) {
            notifyItemChanged(position, "点赞");
            return;
        }
        new HttpUtil().sendToKenPostAsyncRequest(strurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(info.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        // Same guard as for collect: the server data must be "true" and the
                        // captured position must still hold urlId before the model changes.
                        if (resultModel.getData().equals("true") && isSameTopic(position, urlId)) {
                            if (!ver) {
                                TopicModel topicModel = mTopicModels.get(position);
                                topicModel.setIsPraised(true);
                                topicModel.setPraiseCount(topicModel.getPraiseCount() + 1);

                                mTopicModels.set(position, topicModel);

                            } else {
                                TopicModel topicModel = mTopicModels.get(position);
                                topicModel.setIsPraised(false);
                                // The unpraise count floors at zero, just as the collect count
                                // does.
                                topicModel.setPraiseCount(topicModel.getPraiseCount() != 0 ? (topicModel.getPraiseCount() - 1) : 0);

                                mTopicModels.set(position, topicModel);
                            }
                            notifyItemChanged(position, "点赞");
                        } else {
                            notifyItemChanged(position, "点赞");
                        }

                    } else if (resultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(mActivity);
                        notifyItemChanged(position, "点赞");
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData().toString());
                        notifyItemChanged(position, "点赞");
                    }
                } catch (JsonSyntaxException e) {
                    notifyItemChanged(position, "点赞");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    notifyItemChanged(position, "点赞");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyItemChanged(position, "点赞");
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
            }
        });
    }
    /**
     * Width used for the picture grid: screen width less 20 px, a narrower margin than the 60 px
     * used for covers.
     */
    private int getWindowsWidth(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        return screenWidth - 20;
    }

    private boolean isSameTopic(int position, String topicId) {
        // Checks the range first so get cannot throw, then compares ids. topicId is non-null here
        // because both callers return earlier on null.
        return position >= 0 && position < mTopicModels.size()
                && topicId.equals(mTopicModels.get(position).getId());
    }
    @Override
    public int getItemCount() {
        // Row count; both branches return the list size.
        return mTopicModels.size() != 0 ? mTopicModels.size() : 0;
    }

    /**
     * 条目里面的控件添加点击监听的接口
     */
    public interface ItemClickBacklisttener {
        /**
         * Called with the bound position, topic id and topic type when the owner taps the edit
         * area. Removing the row is left to the implementer, for example through deleteItem or
         * delDynamicOrBlogModel.
         */
        void removeItem(int position, String topicId, int type);
    }
}
