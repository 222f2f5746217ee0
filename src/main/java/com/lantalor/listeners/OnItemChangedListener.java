package com.lantalor.listeners;

/**
 * 购物车商品数量或选择状态发生改变时的回调
 */
public interface OnItemChangedListener {

         /**
         * 商品被选中或取消选中
         *
         * @param position 在列表中的位置
         * @param isChecked
         */
        public void onItemCheckChanged(int position, boolean isChecked);

         /**
         * 商品数量变化
         *
         * @param position 在列表中的位置
         */
        public void onItemChanged(int position);

        /**
         * 删除某一件商品
         */
        public void onItemDel();
}
