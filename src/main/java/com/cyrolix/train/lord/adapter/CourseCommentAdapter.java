/*
 * Shows a question paper as a scrolling list. Adapter position 0 is a header describing the
 * course, and each later position p shows question p-1, either as tappable option rows or as a
 * text box. addModels loads the paper and its questions. A tap on an option goes out through
 * QustionsCallBack and comes back in getChangeQuestionModels, while typed text goes through
 * EditInputCallBack, which is handed this adapter as its EditWatcherInterface. Chosen options are
 * kept as StudentAnswerModel objects in mAnswerModelHashMap, keyed by the question's paper id, and
 * typed text is kept in editInputModel, keyed by question index; the host reads both back through
 * verificationQuestionNum, getShortAnswerLength, getLocationIndex and getAnswerModels.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.lord.EditInputCallBack;
import com.cyrolix.train.lord.EditWatcherInterface;
import com.cyrolix.train.lord.QuestionsCallBackInterface;
import com.cyrolix.train.lord.QustionsCallBack;
import com.cyrolix.train.lord.model.StudentAnswerModel;
import com.cyrolix.train.lord.model.StudentPaperModel;
import com.cyrolix.train.lord.model.StudentQuestionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements both callback interfaces so the per-row listeners it creates can report back to this
 * one adapter.
 */
public class CourseCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements QuestionsCallBackInterface, EditWatcherInterface {

    private Context mContext;
    /**
     * Questions in display order; index i is shown at adapter position i+1. addModels refills it
     * in place, but getChangeQuestionModels replaces it by reference.
     */
    private ArrayList<StudentQuestionModel> mQuestionModels;
    /**
     * View-type ids returned by getItemViewType; a question type other than 0, 1 or 2 yields 0,
     * which matches none of them.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ONE = 2;
    private static final int TYPE_TWO = 3;
    /**
     * Answer records keyed by getPaperId() of their question, so a later put with the same key
     * replaces the earlier record. Filled by getChangeQuestionModels, by initSelItem during
     * binding and by getAnswerModels.
     */
    HashMap<String, StudentAnswerModel> mAnswerModelHashMap;

    /**
     * Returns the live map rather than a copy, so the caller and this adapter see the same
     * entries.
     */
    public HashMap<String, StudentAnswerModel> getAnswerModelHashMap() {
        return mAnswerModelHashMap;
    }

    private StudentPaperModel mStudentPaperModel;
    /**
     * When false, option rows get no click listener and text boxes cannot take focus, so the paper
     * can only be read.
     */
    private boolean isComment = true;
    /**
     * Lets the header row be counted and filled even when no paper model has been set.
     */
    private boolean isPeriod = false;//是否是期数列表的套题

    /**
     * mPaperType selects the header layout in onBindViewHolder and is copied into every
     * StudentAnswerModel built here.
     */
    public CourseCommentAdapter(Context mContext,boolean isComment,boolean isPeriod,int mPaperType) {
        this.mContext = mContext;
        mQuestionModels = new ArrayList<>();
        mAnswerModelHashMap = new HashMap<>();
        editInputModel = new HashMap<>();
        this.isComment = isComment;
        this.isPeriod = isPeriod;
        this.mPaperType = mPaperType;
    }
    //整个套题模型
    public void addModels(StudentPaperModel mStudentPaperModel,String mCourseTableId){
        // With a null paper the old questions stay in the list; only the paper reference and table
        // id change.
        this.mStudentPaperModel = mStudentPaperModel;
        this.mCourseTableId = mCourseTableId;
        if (this.mStudentPaperModel != null) {
            // Clearing first stops a reload from appending to the previous questions, while the
            // list object itself is kept.
            mQuestionModels.clear();
            this.mQuestionModels.addAll(mStudentPaperModel.getStudentQuestionList());
        }
        // A full refresh is needed because both the header and the row count depend on the paper.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_HEAD) {
            // View.inflate with a null root drops the root layout params of the item XML, so
            // RecyclerView applies its default params.
            view = View.inflate(parent.getContext(), R.layout.course_comment_head_item, null);
            return new HeadViewHolder(view);
        } else if (viewType == TYPE_ONE) {
            view = View.inflate(parent.getContext(), R.layout.course_comment_one_item, null);
            return new OneViewHolder(view);
        } else if (viewType == TYPE_TWO) {
            view = View.inflate(parent.getContext(), R.layout.course_comment_two_item, null);
            return new TwoViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Adapter position minus the header row gives the question index; for example, position 3
        // shows mQuestionModels.get(2).
        int mPosition = position-1;
        if (holder instanceof HeadViewHolder) {
            if (mStudentPaperModel != null) {
                String mTitle = mStudentPaperModel.getTitle();//试卷标题
                ((HeadViewHolder) holder).mTxtCourseName.setText(mTitle != null ?mTitle:"");//课程名称
                String timespan = mStudentPaperModel.getTimespan();//上课时间
                if (!TextUtils.isEmpty(timespan)) {
                    ((HeadViewHolder) holder).mTxtClassTime.setText("上课时间："+timespan);
                } else {
                    ((HeadViewHolder) holder).mTxtClassTime.setText("");
                }
                // Type 2 swaps the address line for the class name and relabels the time with
                // 跟岗时间. Types 0 and 3 hide the address but keep its space, and they replace the
                // title with getTerName(). Any other type shows the address line.
                if (mPaperType == 2){
                    ((HeadViewHolder) holder).tvClassName.setVisibility(View.VISIBLE);
                    ((HeadViewHolder) holder).llAddress.setVisibility(View.GONE);
                    ((HeadViewHolder) holder).tvClassName.setText(mStudentPaperModel.getFollowClassName());
                    if (!TextUtils.isEmpty(timespan)) {
                        ((HeadViewHolder) holder).mTxtClassTime.setText("跟岗时间："+timespan);
                    } else {
                        ((HeadViewHolder) holder).mTxtClassTime.setText("");
                    }

                }else if (mPaperType == 0){
                    ((HeadViewHolder) holder).llAddress.setVisibility(View.INVISIBLE);
                    // Overwrites the paper title set at the top of this branch.
                    String courseName = LocalRescources.getInstance().getTerName();//课程名称
                    ((HeadViewHolder) holder).mTxtCourseName.setText(courseName != null ?courseName:"");//课程名称
                    ((HeadViewHolder) holder).tvClassName.setVisibility(View.GONE);
                }else if (mPaperType == 3){
                    ((HeadViewHolder) holder).llAddress.setVisibility(View.INVISIBLE);
                    String courseName = LocalRescources.getInstance().getTerName();//课程名称
                    ((HeadViewHolder) holder).mTxtCourseName.setText(courseName != null ?courseName:"");//课程名称
                    ((HeadViewHolder) holder).tvClassName.setVisibility(View.GONE);
                }else {
                    ((HeadViewHolder) holder).tvClassName.setVisibility(View.GONE);
                    ((HeadViewHolder) holder).llAddress.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(timespan)) {
                        ((HeadViewHolder) holder).mTxtClassTime.setText("上课时间："+timespan);
                    } else {
                        ((HeadViewHolder) holder).mTxtClassTime.setText("");
                    }
                }
                // Lecturer and place are filled for every paper type, even when the address line
                // is hidden.
                String coureLecturerName = mStudentPaperModel.getLecturerName();//老师
                ((HeadViewHolder) holder).mTxtLecturer.setText(coureLecturerName != null ? coureLecturerName : "");//老师
                String coursePlace = mStudentPaperModel.getCoursePlace();
                ((HeadViewHolder) holder).mTxtAddress.setText(coursePlace != null ? coursePlace : "");//上课地点
            } else {
                // With no paper, only period lists get header text; otherwise the header keeps
                // whatever an earlier bind put there.
                if (isPeriod){
                    String courseName = LocalRescources.getInstance().getTerName();//课程名称
                    ((HeadViewHolder) holder).llAddress.setVisibility(View.INVISIBLE);
                    ((HeadViewHolder) holder).mTxtCourseName.setText(courseName != null ?courseName:"");//课程名称
                }

            }
        } else if (holder instanceof OneViewHolder) {
            StudentQuestionModel mStudentQuestionModel = mQuestionModels.get(mPosition);
            mStudentQuestionModel.getPaperId();
            mStudentQuestionModel.getQuestionId();
            String questionContent = mStudentQuestionModel.getQuestionContent();//题目内容
            mStudentQuestionModel.getOrderNum();
            mStudentQuestionModel.isIsAnswer();
            String answer = mStudentQuestionModel.getAnswer();//答案
            mStudentQuestionModel.getAnswerTime();
            ((OneViewHolder) holder).mTxtQuestion.setText(questionContent != null ? position + "、 " + questionContent : "");
            List<StudentQuestionModel.StudentQuestionItemModel> mQuestionOneItemModels = mStudentQuestionModel.getQuestionItems();//答案列表
            if (mQuestionOneItemModels != null && mQuestionOneItemModels.size() > 0) {
                addChildView(((OneViewHolder) holder), mQuestionOneItemModels,mPosition,answer,isComment,mStudentQuestionModel);
            }
        } else if (holder instanceof TwoViewHolder) {
            StudentQuestionModel mStudentQuestionModel = mQuestionModels.get(mPosition);
            mStudentQuestionModel.getPaperId();
            mStudentQuestionModel.getQuestionId();
            String questionContent = mStudentQuestionModel.getQuestionContent();//题目内容
            mStudentQuestionModel.getOrderNum();
            mStudentQuestionModel.isIsAnswer();
            String answer = mStudentQuestionModel.getAnswer();//答案
            mStudentQuestionModel.getAnswerTime();
            List<StudentQuestionModel.StudentQuestionItemModel> mQuestionOneItemModels = mStudentQuestionModel.getQuestionItems();//答案列表
            // The previous watcher is kept in the tag. Removing it before setText stops this
            // question's text from being reported under the index that the recycled holder showed
            // before.
            if (((TwoViewHolder) holder).mEditQuestion.getTag() instanceof EditInputCallBack) {
                ((TwoViewHolder) holder).mEditQuestion.removeTextChangedListener((TextWatcher)((TwoViewHolder) holder).mEditQuestion.getTag());
            }
            // Once any text has been typed, every text row shows only typed text from
            // editInputModel, blank for a question with none, instead of the model's saved answer.
            if (editInputModel != null && editInputModel.size() > 0) {
                String s = editInputModel.get(mPosition);
                ((TwoViewHolder) holder).mTxtQuestion.setText(questionContent != null ? position + "、 " + questionContent : "");
                ((TwoViewHolder) holder).mEditQuestion.setText(s != null ? s : "");
            }else {
                ((TwoViewHolder) holder).mTxtQuestion.setText(questionContent != null ? position + "、 " + questionContent : "");
                ((TwoViewHolder) holder).mEditQuestion.setText(answer != null ? answer : "");
            }
            // The new watcher is added after setText, so filling the box here is not reported as
            // input; the tag lets the next bind remove it.
            if (isComment) {
                ((TwoViewHolder) holder).mEditQuestion.setFocusable(true);
                ((TwoViewHolder) holder).mEditQuestion.setFocusableInTouchMode(true);
                EditInputCallBack editInputCallBack = new EditInputCallBack(mPosition,this);
                ((TwoViewHolder) holder).mEditQuestion.addTextChangedListener(editInputCallBack);
                ((TwoViewHolder) holder).mEditQuestion.setTag(editInputCallBack);
            } else {
                ((TwoViewHolder) holder).mEditQuestion.setFocusable(false);
                ((TwoViewHolder) holder).mEditQuestion.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * llAddress wraps the whole address line so it can be hidden as a unit.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtCourseName, mTxtClassTime, mTxtLecturer, mTxtAddress;
        LinearLayout mLlCourse,llAddress;
        TextView tvClassName;

        public HeadViewHolder(View itemView) {
            super(itemView);
            llAddress = (LinearLayout) itemView.findViewById(R.id.ll_address);
            mTxtCourseName = (TextView) itemView.findViewById(R.id.txt_course_name);
            mLlCourse = (LinearLayout) itemView.findViewById(R.id.ll_course);
            mTxtClassTime = (TextView) itemView.findViewById(R.id.txt_class_time);
            mTxtLecturer = (TextView) itemView.findViewById(R.id.txt_lecturer);
            mTxtAddress = (TextView) itemView.findViewById(R.id.txt_address);
            tvClassName = (TextView) itemView.findViewById(R.id.tv_class_name);
        }
    }

    /**
     * mLlQuestionItem is the container that addChildView empties and refills on every bind.
     */
    class OneViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtQuestion;
        LinearLayout mLlQuestionItem;

        public OneViewHolder(View itemView) {
            super(itemView);
            mTxtQuestion = (TextView) itemView.findViewById(R.id.txt_question);
            mLlQuestionItem = (LinearLayout) itemView.findViewById(R.id.ll_question_item);
        }
    }

    class TwoViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtQuestion;
        EditText mEditQuestion;

        public TwoViewHolder(View itemView) {
            super(itemView);
            mTxtQuestion = (TextView) itemView.findViewById(R.id.txt_question);
            mEditQuestion = (EditText) itemView.findViewById(R.id.edit_question);
            // setFilters replaces any filters from the layout, capping a typed answer at 200
            // characters.
            mEditQuestion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }
    }

    /**
     * Rebuilds the option rows from scratch, because a recycled holder still holds the previous
     * question's rows. When the saved answer equals an option's id, it records that answer into
     * the map again.
     */
    private void addChildView(OneViewHolder mViewHolder, List<StudentQuestionModel.StudentQuestionItemModel> mQuestionItemModels,final int mPosition,String answer,boolean isComment,StudentQuestionModel model) {
        mViewHolder.mLlQuestionItem.removeAllViews();
        int mSize = mQuestionItemModels.size();
        for (int i = 0; i < mSize; i++) {
            StudentQuestionModel.StudentQuestionItemModel itemModel = mQuestionItemModels.get(i);
            createChildView(mViewHolder,itemModel,mPosition,answer,i,isComment);
            // Only an id match is recorded here; a numeric answer can still show a check in
            // createChildView without creating a map entry.
            if (answer != null && answer.equals(itemModel.getId())) {//已选择答案回显
                initSelItem(model,itemModel);
            }

        }
    }

    /**
     * Builds one option row: a letter or a check mark, then the option text taking the rest of the
     * width. mCount is the option's index in the item list.
     */
    private void createChildView(OneViewHolder mViewHolder, final StudentQuestionModel.StudentQuestionItemModel itemModel, final int mPosition, String answer, int mCount, boolean isComment) {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 36 gap is not scaled by screen density.
        mLayoutParams.setMargins(0, 36, 0, 0);
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setLayoutParams(mLayoutParams);
        mViewHolder.mLlQuestionItem.addView(mLayout, mLayoutParams);

        LinearLayout.LayoutParams mIndexParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams mContentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //制作下标
        TextView mTxtIndex = new TextView(mContext);
        mTxtIndex.setLayoutParams(mIndexParams);
        mTxtIndex.setTextColor(Color.parseColor("#333333"));
        // orderNum 1 to 5 maps to the letters A to E; any other value leaves the index text empty.
        switch (itemModel.getOrderNum()) {
            case 1:
                mTxtIndex.setText("A、");
                break;
            case 2:
                mTxtIndex.setText("B、");
                break;
            case 3:
                mTxtIndex.setText("C、");
                break;
            case 4:
                mTxtIndex.setText("D、");
                break;
            case 5:
                mTxtIndex.setText("E、");
                break;
        }
        //选中状态
        mLayout.addView(mTxtIndex, mIndexParams);
        ImageView mImgSelType = new ImageView(mContext);//打钩
        mImgSelType.setImageResource(R.mipmap.success);
        mImgSelType.setLayoutParams(mIndexParams);
        mImgSelType.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden until the answer check below picks this option.
        mImgSelType.setVisibility(View.GONE);
        mLayout.addView(mImgSelType, mIndexParams);
        //回显选择答案
        try {
            // A numeric answer is matched against orderNum. For example, answer "2" puts the check
            // on the option with orderNum 2 and shows letters on all the others.
            if (Integer.parseInt(answer) == itemModel.getOrderNum()) {
                mTxtIndex.setVisibility(View.GONE);
                mImgSelType.setVisibility(View.VISIBLE);
            } else {
                mTxtIndex.setVisibility(View.VISIBLE);
                mImgSelType.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            // parseInt throws for null and for non-numeric text alike. A non-empty answer is then
            // compared with the option id, and a null or empty answer leaves the defaults: letter
            // shown, check hidden.
            if (answer != null&&!answer.isEmpty()){
                if (answer.equals(itemModel.getId())) {
                    mTxtIndex.setVisibility(View.GONE);
                    mImgSelType.setVisibility(View.VISIBLE);
                } else {
                    mTxtIndex.setVisibility(View.VISIBLE);
                    mImgSelType.setVisibility(View.GONE);
                }
            }

        }

        //制作内容
        TextView mTxtContent = new TextView(mContext);
        mContentParams.setMargins(10, 0, 0, 0);
        // Weight 1 lets the option text fill the width left over after the index.
        mContentParams.weight = 1;
        mTxtContent.setLayoutParams(mContentParams);
        mTxtContent.setText(itemModel.getItemContent()!=null?itemModel.getItemContent():"");
        mTxtContent.setTextColor(Color.parseColor("#4d4d4d"));
        mLayout.addView(mTxtContent, mContentParams);
        // The option index given here lets getChangeQuestionModels pick the tapped item out of
        // getQuestionItems().
        if (isComment) {
            mLayout.setOnClickListener(new QustionsCallBack(mPosition,mQuestionModels,mCount,this));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the questions plus one header row when a paper or a period list is present; for
        // example, 3 questions give 4 rows. With questions but neither of these, the count is 0.
        // With no questions, only the header shows, and only if a paper is set.
        if (mQuestionModels != null&&mQuestionModels.size()>0 &&(mStudentPaperModel != null||isPeriod)) {
            return mQuestionModels.size() + 1;
        }else if ((mQuestionModels != null&&mQuestionModels.size()>0)){

        }else if ((mQuestionModels == null||mQuestionModels.size()==0) &&(mStudentPaperModel != null||isPeriod)) {
            if (mStudentPaperModel != null) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (position == 0) {
            viewType = TYPE_HEAD;
        } else if (mQuestionModels != null&&mQuestionModels.size()>0){
            // Question types 0 and 2 use the option layout and type 1 uses the text box; any other
            // type returns 0.
            if (mQuestionModels.get(position - 1).getQuestionType() == 0 || mQuestionModels.get(position - 1).getQuestionType() == 2) {
                viewType = TYPE_ONE;
            } else if (mQuestionModels.get(position - 1).getQuestionType() == 1) {
                viewType = TYPE_TWO;
            }
        }
        return viewType;
    }

    /**
     * Called back after an option tap, with position being a question index, not an adapter
     * position. It adopts the list passed in, redraws row position+1, and records the chosen
     * option. The answer text itself is read from that question model.
     */
    @Override
    public void getChangeQuestionModels(ArrayList<StudentQuestionModel> questionModels, int position, int mCount) {
        // Any failure, such as an option index out of range, is only logged. By that point the
        // list has already been replaced and the row refreshed.
        try {
            this.mQuestionModels = questionModels;
            notifyItemChanged(position + 1);
            StudentQuestionModel mQuestionModel = this.mQuestionModels.get(position);

            StudentQuestionModel.StudentQuestionItemModel questionItemModel = mQuestionModel.getQuestionItems().get(mCount);
            StudentAnswerModel answerModel = new StudentAnswerModel();
            // Each call makes a fresh random id, so choosing the same option again still produces
            // a new answer object.
            answerModel.setId(UUID.randomUUID().toString());
            answerModel.setPaperId(mQuestionModel.getPaperId());
            answerModel.setStudentId(LocalRescources.getInstance().getStduentId());
            answerModel.setCourseTableId(mCourseTableId);
            answerModel.setPaperType(mPaperType);
            answerModel.setAnswer(mQuestionModel.getAnswer());
            answerModel.setAnswerId(questionItemModel.getId());
            answerModel.setScore(questionItemModel.getScore());
            answerModel.setQuestionId(mQuestionModel.getQuestionId());
            answerModel.setTermId(LocalRescources.getInstance().getSelTermId());
            mAnswerModelHashMap.put(mQuestionModel.getPaperId(), answerModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private int mPaperType;
    /**
     * Set by addModels and null until then; it is copied into every answer record.
     */
    private String mCourseTableId;

    /**
     * Builds the same answer record as getChangeQuestionModels but without a refresh, because it
     * runs while a row is being bound. It restores a saved choice so that the choice counts as
     * answered.
     */
    private void initSelItem(StudentQuestionModel mQuestionModel, StudentQuestionModel.StudentQuestionItemModel questionItemModel) {
        try {
            StudentAnswerModel answerModel = new StudentAnswerModel();
            answerModel.setId(UUID.randomUUID().toString());
            answerModel.setPaperId(mQuestionModel.getPaperId());
            answerModel.setStudentId(LocalRescources.getInstance().getStduentId());
            answerModel.setPaperType(mPaperType);
            answerModel.setCourseTableId(mCourseTableId);
            answerModel.setAnswer(mQuestionModel.getAnswer());
            answerModel.setAnswerId(questionItemModel.getId());
            answerModel.setScore(questionItemModel.getScore());
            answerModel.setQuestionId(mQuestionModel.getQuestionId());
            answerModel.setTermId(LocalRescources.getInstance().getSelTermId());
            mAnswerModelHashMap.put(mQuestionModel.getPaperId(), answerModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Typed answers keyed by question index (adapter position minus one); only non-empty text is
     * kept.
     */
    HashMap<Integer, String> editInputModel;

    @Override
    public void editWatcherCallBack(int position, String s) {
        try {
            if (!TextUtils.isEmpty(s)){
                editInputModel.put(position, s);
            }else {
                if (editInputModel.containsKey(position)){
                    editInputModel.remove(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns false as soon as any typed answer is shorter than 2 characters, for example a lone
     * "a", and returns true when nothing has been typed. Because empty text is never stored, the
     * failing case is exactly one character.
     */
    public boolean getShortAnswerLength(){
        boolean isStateLength = true;
        if(editInputModel!=null&&editInputModel.size()>0){
            Iterator<Map.Entry<Integer, String>> iterator = editInputModel.entrySet().iterator();
            String text;
            while (iterator.hasNext()){
                text = iterator.next().getValue();
                if (text.length()<2){
                    isStateLength =  false;
                    break;
                }
            }
        }
        return isStateLength;
    }
    /**
     * Finds the first question in list order with no answer record under its paper id. The loop
     * runs backward and overwrites, so the last hit is the lowest index: with gaps at indices 1
     * and 2 it sets 2, then 1. Returns 0 when no records exist, and -1 when there are no questions
     * or every question has a record.
     */
    public int getLocationIndex() {
        int locationIndex = -1;

        if (mQuestionModels != null && mQuestionModels.size() > 0) {
            if (mAnswerModelHashMap != null && mAnswerModelHashMap.size() > 0) {
                for (int i = mQuestionModels.size(); i > 0; i--) {
                    if (mAnswerModelHashMap.get(mQuestionModels.get(i - 1).getPaperId()) == null) {
                        locationIndex = i-1;
                    }
                }
            }else {
                locationIndex = 0;
            }
        }
        return locationIndex;
    }
    /**
     * Merges typed text into the answer map as records with an empty answerId. When nothing was
     * typed, it instead adds blank records for questions without options. It then returns every
     * map value as a new list in HashMap order.
     */
    public ArrayList<StudentAnswerModel> getAnswerModels() {
        ArrayList<StudentAnswerModel> answerModels = new ArrayList<>();
        if (editInputModel != null && editInputModel.size() > 0) {
            Iterator<Map.Entry<Integer, String>> iterator = editInputModel.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer, String> entry = iterator.next();
                Integer key = entry.getKey();
                String value = entry.getValue();
                // The key is a question index, so it maps straight back to its question.
                StudentQuestionModel mQuestionModel = mQuestionModels.get(key);
                StudentAnswerModel answerModel = new StudentAnswerModel();
                answerModel.setId(UUID.randomUUID().toString());
                answerModel.setPaperId(mQuestionModel.getPaperId());
                answerModel.setStudentId(LocalRescources.getInstance().getStduentId());
                answerModel.setCourseTableId(mCourseTableId);
                answerModel.setPaperType(mPaperType);
                answerModel.setAnswer(value);
                answerModel.setAnswerId("");
                answerModel.setQuestionId(mQuestionModel.getQuestionId());
                answerModel.setTermId(LocalRescources.getInstance().getSelTermId());
                mAnswerModelHashMap.put(mQuestionModel.getPaperId(), answerModel);
            }
        } else {
            // Runs only when no text was typed: each question with no options gets a blank record,
            // so it still has an entry.
            if (mQuestionModels != null && mQuestionModels.size() > 0) {
                for (StudentQuestionModel mQuestionModel : mQuestionModels) {
                    if (mQuestionModel.getQuestionItems() == null || mQuestionModel.getQuestionItems().size() == 0) {
                        StudentAnswerModel answerModel = new StudentAnswerModel();
                        answerModel.setId(UUID.randomUUID().toString());
                        answerModel.setPaperId(mQuestionModel.getPaperId());
                        answerModel.setStudentId(LocalRescources.getInstance().getStduentId());
                        answerModel.setCourseTableId(mCourseTableId);
                        answerModel.setPaperType(mPaperType);
                        answerModel.setAnswer("");
                        answerModel.setAnswerId("");
                        answerModel.setQuestionId(mQuestionModel.getQuestionId());
                        answerModel.setTermId(LocalRescources.getInstance().getSelTermId());
                        mAnswerModelHashMap.put(mQuestionModel.getPaperId(), answerModel);
                    }
                }
            }
        }
        // The map is never cleared here, so repeated calls return the same entries again, with the
        // typed ones replaced by fresh objects.
        for (Map.Entry<String, StudentAnswerModel> next : mAnswerModelHashMap.entrySet()) {
            answerModels.add(next.getValue());
        }
        return answerModels;
    }

    /**
     * Adds the typed-answer count to the record count and reports the paper done when the sum
     * reaches the question count; for example, 5 questions with 2 typed and 3 chosen gives 5, so
     * true. The sizes are simply added, so a typed answer already copied into the map by
     * getAnswerModels counts twice, and a paper with no questions is never done.
     */
    public boolean verificationQuestionNum() {
        boolean isFinishQuestion = false;//题目是否做完
        int count = 0;
        if (editInputModel != null && editInputModel.size() > 0) {
            count = editInputModel.size();
        }
        if (mAnswerModelHashMap.size() > 0) {
            count += mAnswerModelHashMap.size();
        }
        if (mQuestionModels.size() == 0) {
            isFinishQuestion = false;
        } else if (count >= mQuestionModels.size()) {
            isFinishQuestion = true;
        }
        return isFinishQuestion;
    }
}
