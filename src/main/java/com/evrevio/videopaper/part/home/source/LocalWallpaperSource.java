/*
 * Supplies local wallpapers as a single list, with isMm choosing which local set is returned.
 */
package com.evrevio.videopaper.part.home.source;

import android.content.Context;

import com.evrevio.videopaper.part.home.bean.VideoBean;

import io.reactivex.Observable;

import java.util.List;

public interface LocalWallpaperSource
{
    Observable<List<VideoBean>> getLocalWallpapers(Context context, boolean isMm);
}
