/*
 * Two no-argument callbacks, onRefresh and onLoadMoring, for implementers to supply.
 */
package com.belvevex.ega.childwatch.widget;

/**
 * 下拉刷新 之回调
 */
public interface OnRefreshListener {
    public void onRefresh();
    public void onLoadMoring();
}
