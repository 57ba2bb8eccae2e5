/*
 * Binds a list of job submissions into cards that show the submitter's photo, name and time, an
 * optional type label, either a score badge or a tappable more area, and a grid of attached files.
 * The host fills the list with addModels and registers an ItemClickListener. The nested grid is
 * rebuilt on each bind, with its column count taken from the number of files and its cell size
 * from the screen width minus 32, divided by that count.
 */
package com.cyrolix.train.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.lord.adapter.DetailsFileAdapter;
import com.cyrolix.train.personalcenter.model.JTrainjobFileModel;
import com.cyrolix.train.personalcenter.model.JTrainjobModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DetailsJobAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<JTrainjobModel> trainJoblistModels;
    private Context mContext;
    private ItemClickListener mListener;
    public DetailsJobAdpater(Context context){
        mContext = context;
        trainJoblistModels = new ArrayList<>();
    }

    /**
     * Replaces every row with the given list, but returns early on null or empty input, so an
     * empty result leaves the previous rows on screen instead of clearing them.
     */
    public void addModels(ArrayList<JTrainjobModel> data){
        if (data == null || data.size() == 0){
            return;
        }
        trainJoblistModels.clear();
        trainJoblistModels.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.details_train_job_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final JTrainjobModel model = trainJoblistModels.get(position);
        ImageLoader.getInstance().displayImage(model.getHeadPhoto(), ((ViewHolder) holder).mImgHead);
        ((ViewHolder) holder).mTvStudentName.setText(model.getStudentName());
        ((ViewHolder) holder).mTvDate.setText(model.getAddtime());
        // The label is shown only when the type name is non-empty; hiding it otherwise stops a
        // recycled card from keeping an earlier row's label.
        if (!TextUtils.isEmpty(model.getDicName())){
            ((ViewHolder) holder).mTypeName.setText(model.getDicName());
            ((ViewHolder) holder).mTypeName.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder) holder).mTypeName.setVisibility(View.GONE);
        }

        // Isscore "1" marks a scored job: the badge is shown and the more area hidden. Any other
        // value shows the more area and wires its click instead.
        if (model.getIsscore().equals("1")){
            // Score codes "0", "1" and "2" each pick their own badge image; any other code sets no
            // image.
            if (model.getScore().equals("0")){
                ((ViewHolder) holder).mImgScore.setImageResource(R.mipmap.icon_youxiu);
            }else if (model.getScore().equals("1")){
                ((ViewHolder) holder).mImgScore.setImageResource(R.mipmap.icon_lianghao);
            }else if (model.getScore().equals("2")){
                ((ViewHolder) holder).mImgScore.setImageResource(R.mipmap.icon_hege);
            }
            ((ViewHolder) holder).mImgScore.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).llMore.setVisibility(View.GONE);
        }else{
            ((ViewHolder) holder).mImgScore.setVisibility(View.GONE);
            ((ViewHolder) holder).llMore.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one registered after binding still
                    // receives this row's captured model and the tapped more view.
                    if (mListener != null){
                        mListener.itemClick(model, ((ViewHolder) holder).llMore);
                    }
                }
            });
        }

        // Visibility is set on every bind, so a recycled card hides a grid left over from an
        // earlier row.
        ArrayList<JTrainjobFileModel> modelFile = model.getJTrainjobFile();

        ((ViewHolder) holder).mRecyclerView.setVisibility((modelFile != null && modelFile.size() > 0)
                ? View.VISIBLE : View.GONE);
        // A new GridLayoutManager and DetailsFileAdapter are built on each bind, and nested
        // scrolling is turned off so the inner grid does not scroll on its own inside the outer
        // list.
        if (modelFile != null && modelFile.size() > 0) {

            int span = 2;
            int maxRecore = 9;

            // at most 9 files decide the grid's column count
            maxRecore = modelFile.size() <= maxRecore ? modelFile.size() : maxRecore;

            // Columns for the capped count: 1 gives 1, 2 gives 2, 4 gives 2 (4 % 4 is 0), 6 gives
            // 3 (even and divisible by 3), 8 gives 3 (8 % 8 is 0). The odd counts 3, 5, 7 and 9
            // reach the last branch and give 3, and 12 files are capped to 9 and also give 3.
            if (maxRecore == 1) {
                span = 1;
            } else if (maxRecore == 2) {
                span = 2;
            } else if ((maxRecore % 8) == 0) {
                span = 3;
            } else if ((maxRecore % 4) == 0) {
                span = 2;
            } else if ((maxRecore % 2) == 0) {
                if ((maxRecore % 3) == 0) {
                    span = 3;
                } else {
                    span = 2;
                }
            } else {
                span = 3;
            }
            // Integer division: a screen width of 1080 becomes 1048 after getWindowsWidth, and
            // 1048 / 3 is 349. The same value is passed for both size arguments of
            // DetailsFileAdapter.
            int width = getWindowsWidth(mContext) / span;
            ((ViewHolder) holder).mRecyclerView.setHasFixedSize(true);
            ((ViewHolder) holder).mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, span));
            ((ViewHolder) holder).mRecyclerView.setAdapter(new DetailsFileAdapter(mContext, modelFile, width, width));
            ((ViewHolder) holder).mRecyclerView.setNestedScrollingEnabled(false);
        }

    }

    @Override
    public int getItemCount() {
        return trainJoblistModels.size();
    }

    /**
     * Subtracts a fixed 32 from the width ScreenUtils reports, in whatever units it returns.
     */
    private int getWindowsWidth(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        return screenWidth - 32;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MyCircleImageView mImgHead;
        TextView mTvStudentName;
        TextView mTvDate;
        ImageView mImgScore;
        TextView mTypeName;
        RecyclerView mRecyclerView;
        LinearLayout llMore;

        public ViewHolder(View itemView) {
            super(itemView);

            mImgHead = (MyCircleImageView) itemView.findViewById(R.id.img_head);
            mTvStudentName = (TextView) itemView.findViewById(R.id.tv_student_name);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mImgScore = (ImageView) itemView.findViewById(R.id.img_score);
            mTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);

        }
    }
    public void setItemClickListener(ItemClickListener l){
        mListener = l;
    }
    /**
     * Called with the tapped row's model and its more view, only for rows that are not scored.
     */
    public interface ItemClickListener {
        void itemClick(JTrainjobModel model, LinearLayout view);
    }
}
