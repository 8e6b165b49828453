package com.prisanex.generalrefreshview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 下拉刷新和上拉加载更多接口
 */

public interface IGeneralRefreshView {
    /**
     * 加载更多数据
     */
    void onMoreLoading();

    /**
     * 刷新数据
     */
    void onRefreshLoading();

    /**
     * 加载更多行请求完成后处理
     * @param bean 行数据
     */
    void onMoreLoadFinish(@NonNull List bean);

    /**
     * 刷新列表成功后处理
     * @param beans 刷新后的所有行数据
     */
    void onRefreshLoadFinish(@NonNull List beans);

    /**
     * 加载更多出错后处理
     * @param errorMsg 错误信息
     */
    void onMoreLoadError(@Nullable String errorMsg);

    /**
     * 刷新列表失败
     * @param errorMsg 错误信息
     */
    void onRefreshLoadError(@Nullable String errorMsg);

}
