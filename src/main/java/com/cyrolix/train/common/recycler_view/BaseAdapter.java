package com.cyrolix.train.common.recycler_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView 适配器基类：持有数据列表 mds，子类只需创建 ViewHolder 并绑定一条数据。
 * <p>
 * mds is never null: initMDatas(null) leaves it empty. The adapter keeps its own copy of the
 * list, so later changes to the caller's list do not reach it.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected ArrayList<T> mds = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 用新数据替换全部条目并刷新
     */
    public void initMDatas(ArrayList<T> datas) {
        mds.clear();
        if (datas != null) {
            mds.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空全部条目并刷新
     */
    public void deleteMDatas() {
        mds.clear();
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindDataViewHolder(holder, position, mds.get(position));
    }

    @Override
    public int getItemCount() {
        return mds.size();
    }

    protected abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDataViewHolder(VH holder, int position, T t);
}
