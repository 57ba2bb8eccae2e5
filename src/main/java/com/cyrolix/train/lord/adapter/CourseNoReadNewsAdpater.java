/*
 * Shows unread course messages as rows and lets the user either act on a message or ignore it.
 * mMessageModels feeds onBindViewHolder, which picks each row's icons and action label from the
 * message type and read flag. The edit icon opens a one-option popup, and choosing that option
 * sends an ignore request through postShieldInformation; a confirmed result removes the row
 * through removeItem. Tapping a row opens CourseCommentActivity with a paper type mapped from the
 * message type, or CoursePromptInformationActivity for an unread type-2 message.
 */
package com.cyrolix.train.lord.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.CustomOperationPopWindow;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.utils.ConvertDpAndPx;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.E_Message_Type;
import com.cyrolix.train.lord.model.E_Paper_Type;
import com.cyrolix.train.lord.model.MessageModel;
import com.cyrolix.train.lord.ui.CourseCommentActivity;
import com.cyrolix.train.lord.ui.CoursePromptInformationActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CourseNoReadNewsAdpater extends RecyclerView.Adapter<CourseNoReadNewsAdpater.ViewHolder> {

    /**
     * Used only as the log tag when the ignore request returns an unexpected status.
     */
    private final static String TAG = CourseNoReadNewsAdpater.class.getName();
    private ArrayList<MessageModel> mMessageModels;
    /**
     * Passed as the second argument to showScreenPopWindow each time the edit popup opens.
     */
    private ImageView mImageView;
    /**
     * The single entry shown in the edit popup; its click callback does not check which entry was
     * tapped, so any click counts as ignore.
     */
    private final static String[] IGNORE_ITEMS = { "忽略本条提醒" };
    /**
     * Used as the context for popups and intents, and passed to the login prompt when the session
     * has expired.
     */
    private Activity mActivity;

    public CourseNoReadNewsAdpater(Activity activity, ImageView imageView){
        mMessageModels = new ArrayList<>();
        this.mActivity = activity;
        this.mImageView = imageView;
    }

    /**
     * Empties the list and redraws; an already empty list returns early and skips the refresh.
     */
    public void delItemModels(){
        if (null == mMessageModels || 0 == mMessageModels.size()){
            return;
        }
        mMessageModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with a copy of the given entries. Null or empty input leaves the
     * current rows untouched, so this cannot clear the list; delItemModels does that.
     */
    public void addModels(ArrayList<MessageModel> messageModels){
        if (null == messageModels || 0 == messageModels.size()){
            return;
        }
        mMessageModels.clear();
        mMessageModels.addAll(messageModels);
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent ViewGroup, unlike CoursePopSelAdpater, which passes the parent
        // with attachToRoot false.
        View view = View.inflate(parent.getContext(), R.layout.no_read_news_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // The bind-time position i and the fields read here are captured by the click listeners
        // below and used when a click happens.
        final MessageModel messageModel = mMessageModels.get(i);
        final String content = messageModel.getMessageContent();
        final String messageId = messageModel.getMessageId();
        final String typeTitle = messageModel.getMessageTitle();
        // 控件信息
        holder.mTxtMessage.setText(content);
        final int messageType = messageModel.getMessageType();
        final boolean isRead = messageModel.isIsRead();
        // Reset before the switch because holders are reused; case 2 changes this label's
        // visibility and text, so they must be restored for the other types.
        holder.mImgEdit.setVisibility(View.VISIBLE);
        holder.toEvaluate.setText("去评价"); // a reused row drops type 2's "查看"
        // Type 0 shows the top image and hides the edit icon. Types 1, 3 and 4 show the edit icon
        // and show the action label only while unread. Type 2 shows the label with the view text
        // whether read or not.
        switch (messageType) {
            case 0:
                holder.imgTop.setVisibility(View.VISIBLE);
                holder.mImgEdit.setVisibility(View.GONE);
                if (isRead){
                    holder.toEvaluate.setVisibility(View.GONE);
                } else {
                    holder.toEvaluate.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                holder.imgTop.setVisibility(View.GONE);
                holder.mImgEdit.setVisibility(View.VISIBLE);
                if (isRead){
                    holder.toEvaluate.setVisibility(View.GONE);
                } else {
                    holder.toEvaluate.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                holder.imgTop.setVisibility(View.GONE);
                holder.mImgEdit.setVisibility(View.VISIBLE);
                holder.toEvaluate.setVisibility(View.GONE);
                holder.toEvaluate.setVisibility(View.VISIBLE);
                holder.toEvaluate.setText("查看");
                break;
            case 3:
                holder.imgTop.setVisibility(View.GONE);
                holder.mImgEdit.setVisibility(View.VISIBLE);
                if (isRead){
                    holder.toEvaluate.setVisibility(View.GONE);
                } else {
                    holder.toEvaluate.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                holder.imgTop.setVisibility(View.GONE);
                holder.mImgEdit.setVisibility(View.VISIBLE);
                if (isRead){
                    holder.toEvaluate.setVisibility(View.GONE);
                } else {
                    holder.toEvaluate.setVisibility(View.VISIBLE);
                }
                break;
        }
        // 编辑点击
        holder.mImgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup spans the full screen width and a fixed 55dp height, converted to
                // pixels for the current density.
                final int width = ScreenUtils.getScreenWidth(mActivity);
                final int height = ConvertDpAndPx.Dp2Px(mActivity, 55.0F);
                final CustomOperationPopWindow popWindow = new CustomOperationPopWindow(mActivity, IGNORE_ITEMS, width, height);
                popWindow.showScreenPopWindow(v, mImageView);
                // The callback is set after the popup is shown; it sends the ignore request for
                // the position and id captured at bind time, then closes the popup.
                popWindow.setClickCallBack(new CustomOperationPopWindow.ClickCallBack() {
                    @Override
                    public void click(View view) {
                        postShieldInformation(i, messageId);
                        popWindow.dismiss();
                    }
                });
            }
        });

        // RecyclerView 事项点击
        holder.reItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every type except the notice ordinal goes to the evaluation page. The chain
                // below picks the questionnaire type, and it falls back to the course-evaluation
                // paper when no branch matches.
                if (messageType != E_Message_Type.通知公告.ordinal()){ // 跳转到评价页面
                    Intent intent = new Intent(mActivity, CourseCommentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    int paper_type = E_Paper_Type.课程评价.ordinal(); // 评价调查问卷
                    if (messageType == E_Message_Type.期次评价.ordinal()){
                        paper_type = E_Paper_Type.整体评价.ordinal(); // 整体评价
                    } else if (messageType == E_Message_Type.课程评价.ordinal()){
                        paper_type = E_Paper_Type.课程评价.ordinal(); // 课程评价
                    } else if (messageType == E_Message_Type.跟岗评价.ordinal()){
                        paper_type = E_Paper_Type.跟岗评价.ordinal(); // 跟岗评价
                    } else if (messageType == E_Message_Type.返岗评价.ordinal()){
                        paper_type = E_Paper_Type.返岗问卷.ordinal(); // 返岗评价
                    }
                    // CourseCommentActivity reads the paper type under this exact key, spelled
                    // "pager_type".
                    bundle.putInt("pager_type", paper_type);
                    bundle.putString("TYPE_COURSE_ID", messageId);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else { // 跳转到通知公告页面
                    // Only an unread message of type 2 opens the notice page; a read one does
                    // nothing on tap. Because of that check, the read flag is always sent as
                    // false.
                    if (messageType == 2 && !isRead){
                        Intent intent = new Intent(mActivity, CoursePromptInformationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putString("TYPE_MESSAGE_ID", messageId);
                        bundle.putString("TYPE_MESSAGE_CONTENT", content);
                        bundle.putBoolean("TYPE_MESSAGE_IS_READ", false);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns silently, with no request and no toast, when the message id is null, no student id
     * is stored, or CourseMethod yields no URL.
     */
    private void postShieldInformation(final int position, final String messageId){
        if (messageId == null) return;
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) return;
        final String url = CourseMethod.postIgnoreMessage(studentId, messageId);
        if (url == null || url.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        // The request is asynchronous, so the row is removed only after the server answers.
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try{
                    String strResult = response.result.trim();
                    final HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(strResult);
                    // Status 1 means the call was handled, and the data string "true" means the
                    // message was ignored. Status 4 triggers the login prompt. Any other status is
                    // only logged.
                    if (httpResultModel.getResponseStatus() == 1){

                        if (httpResultModel.getData().equals("true")){
                            ToastUtils.toastMsg("忽略成功！");
                            removeItem(position);
                        } else {
                            ToastUtils.toastMsg("忽略失败！");
                        }

                    } else if (httpResultModel.getResponseStatus() == 4){ // 登录失效跳入登录
                        GrowingUtil.getInstance().isPromptGoLogin(mActivity);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastMsg("网络异常");
            }
        });
    }

    /**
     * Removes the entry at the given index and redraws every row. For example, with three entries
     * and position 1, the second entry goes and the third moves to index 1. An index outside the
     * list removes nothing but still triggers the refresh.
     */
    private void removeItem(int position){
        if (mMessageModels != null){
            int itemCount = mMessageModels.size();
            for (int i = 0 ; i < itemCount; i++){
                if (i == position){
                    mMessageModels.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields 0.
        return mMessageModels.size() > 0 ? mMessageModels.size() : 0;
    }

    /**
     * Looks up the row views once per holder so that binding only sets their state.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout mLlEdit;
        ImageView mImgAvatar, mImgEdit, imgTop;
        TextView mTxtMessage, toEvaluate;
        RelativeLayout reItem;

        public ViewHolder(View itemView) {
            super(itemView);
            reItem = (RelativeLayout) itemView.findViewById(R.id.re_prompt_item);
            imgTop = (ImageView) itemView.findViewById(R.id.img_top);
            mImgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            mImgEdit = (ImageView) itemView.findViewById(R.id.img_edit); // 事件编辑
            mLlEdit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
            mTxtMessage = (TextView) itemView.findViewById(R.id.txt_message); // 消息内容
            toEvaluate = (TextView) itemView.findViewById(R.id.txt_to_evaluate);
        }
    }
}
