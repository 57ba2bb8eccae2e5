package com.cyrolix.train.common.customize;

/**
 * Implemented by an adapter to apply drag moves and swipe dismissals to its own data.
 */
public interface ItemTouchHelperAdapter {

    /**
     * @param fromPosition 从哪儿来拖动的ID
     * @param toPosition 到哪儿去
     * 底层会自动调用notifyItemMoved方法,不需要手动调用
     * （原因：底层会处理Drag行为，Drag回调的viewHolder其实是底层的viewHolder，因此调用adapter的notifyItemMoved和底层的冲突了，会崩溃。）
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * @param position position是刚刚拖动的的ID
     * 底层会自动调用notifyItemRemoved方法,不需要手动调用
     */
    void onItemDismiss(int position);
}
