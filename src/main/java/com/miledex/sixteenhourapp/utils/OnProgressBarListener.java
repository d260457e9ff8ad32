package com.miledex.sixteenhourapp.utils;

/**
 * NumberProgressBar进度条的监听
 *
 */
public interface OnProgressBarListener {
    /**
     * 进度变化回调方法
     * @param current 当前进度
     * @param max     最大进度
     */
    void onProgressChange(int current, int max);
}
