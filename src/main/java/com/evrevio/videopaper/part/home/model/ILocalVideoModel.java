/*
 * Contract for loading local videos or wallpapers as an observable list of VideoBean items.
 */
package com.evrevio.videopaper.part.home.model;

import android.content.Context;

import com.evrevio.videopaper.part.home.bean.VideoBean;

import io.reactivex.Observable;

import java.util.List;

public interface ILocalVideoModel {
    Observable<List<VideoBean>> initData(Context context, boolean isWallPaper);
}
