package com.lantalor.listeners;

import android.view.View;

import com.lantalor.entities.Good;

/**
 * 购物车新增商品时 的回调
 */
public interface OnGoodAddListener {
         /**
         * @param fromView 点击的View
         * @param dropToGoods 要添加的商品
         */
        void onGoodAdd(Good dropToGoods, View fromView);
}
