/*
 * Lists local wallpapers from one of two places and emits them as one list. With isMm true, it
 * wraps the files in AppInitializer.localVideos into beans whose localPreview is the file path and
 * keeps those whose file exists. Otherwise it reads cached video records from VideoCacheManager
 * and keeps those whose url file exists. In both branches the work runs on the IO scheduler and
 * the list is delivered on the main thread.
 */
package com.evrevio.videopaper.part.home.source;

import android.content.Context;
import android.util.Log;

import com.evrevio.videopaper.cache.AppInitializer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.preview.download.VideoCacheManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalWallpaperLoader implements LocalWallpaperSource {
	@Override
    public Observable<List<VideoBean>> getLocalWallpapers(Context context, boolean isMm)
    {
    	if(isMm)
		{	
    		// Starting from just(context) delays reading the shared list until subscription, so it
    		// is read on the IO thread at that moment.
    		return Observable.just(context).flatMap(new Function<Context, ObservableSource<VideoBean>>()
            {
                @Override
                public ObservableSource<VideoBean> apply(Context context) throws Exception
                {
                	if(AppInitializer.localVideos == null)
                	{
                		Log.i("double", "getLocalWallpaper========ObservableSource=========mm=null==");
                	}else
                	{
                		Log.i("double", "getLocalWallpaper========ObservableSource=========mm=nonull==");
                	}
                    // toVideoBeans returns an empty list when there are no files, so the subscriber
                    // gets an empty list rather than an error.
                    return Observable.fromIterable(toVideoBeans(context,AppInitializer.localVideos));
                }
            }).filter(new Predicate<VideoBean>() {
				
				@Override
				public boolean test(VideoBean video) throws Exception {
					// localPreview holds the video file's own path here. Entries whose file is
					// gone are dropped.
					return new File(video.localPreview).exists();
				}
			}).toList().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
		}else
		{
            
            return Observable.just(context).flatMap(new Function<Context, ObservableSource<VideoBean>>()
            {
                @Override
                public ObservableSource<VideoBean> apply(Context context) throws Exception
                {
                    return Observable.fromIterable(VideoCacheManager.getVideoCache(context));
                }
            }).filter(new Predicate<VideoBean>()
            {
                @Override
                public boolean test(VideoBean video) throws Exception
                {
                	// Treats url as a local file path, and records whose file is gone are dropped.
                	return new File(video.url).exists();
                }
            }).toList().toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
		
		}    
    }

	/**
	 * Wraps each file in a VideoBean with only localPreview set. A null or empty input returns
	 * an empty list.
	 */
	private ArrayList<VideoBean> toVideoBeans(Context context,ArrayList<File> videos) {
		Log.i("double", "getLocalWallpaper=============size=====mm===");
		ArrayList<VideoBean> list = new ArrayList<VideoBean>();      
		if(videos != null && videos.size() > 0){
     		for(File file : videos) {
     			VideoBean bean = new VideoBean();
     			// Only localPreview is set; other fields keep their defaults, for example fromtag
     			// stays "default".
     			bean.localPreview = file.getAbsolutePath();
     			
     			list.add(bean);
     			  Log.i("double", "getLocalWallpaper=============file========" +file.getAbsolutePath());
     		}
     	}else{
     	return list;
		}

     	return list;
	}  
}
