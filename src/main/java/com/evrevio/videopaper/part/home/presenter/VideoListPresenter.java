/*
 * Loads a paged list of remote videos for a LoadCallback view. loadVideos fetches the first page.
 * loadNextPage follows the next link carried in the last response's meta, kept in nextUrl. Both
 * cancel the running request first, so disposable holds at most one live subscription. A null or
 * empty page is reported to the view the same way as a failure.
 */
package com.evrevio.videopaper.part.home.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.evrevio.videopaper.part.home.bean.VideoBean;
import com.evrevio.videopaper.part.home.bean.VideoEntity;
import com.evrevio.videopaper.part.home.source.VideoRemoteSource;
import com.evrevio.videopaper.part.home.source.VideoRemoteSourceImpl;
import com.evrevio.videopaper.part.home.a.LoadCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenter
{
	private LoadCallback view;

	private VideoRemoteSource source;

	/**
	 * Set by each new subscription in onSubscribe and disposed by cancelRequest.
	 */
	private Disposable disposable;

	/**
	 * Next-page address from the latest response. It is null when meta was absent or had no next
	 * link, which makes loadNextPage stop.
	 */
	private String nextUrl;

	public VideoListPresenter(LoadCallback view)
	{
		this.disposable = null;
		this.view = view;
		this.source = VideoRemoteSourceImpl.create();
	}

	public void loadVideos(String url)
	{
		Log.i("dxx", "=======url=========" + url);
		// Drop any running request so an older response cannot reach the view after this load
		// starts.
		cancelRequest();
		source.fetchVideo(url).map(new Function<VideoEntity, ArrayList<VideoBean>>()
		{
			@Override
			public ArrayList<VideoBean> apply(VideoEntity result) throws Exception
			{
				// Reset before reading meta, so a response without meta ends paging.
				nextUrl = null;
				if (result.meta != null)
				{
					nextUrl = result.meta.next;
				}
				return result.list;
			}
		}).subscribe(new Observer<ArrayList<VideoBean>>()
		{
			@Override
			public void onNext(ArrayList<VideoBean> videos)
			{
				handleVideos(videos);
			}

			@Override
			public void onSubscribe(Disposable d)
			{
				disposable = d;
			}

			@Override
			public void onError(Throwable e)
			{
				view.onInitError();
			}

			@Override
			public void onComplete()
			{
			}

			public void handleVideos(ArrayList<VideoBean> videos)
			{
				if (videos == null || videos.isEmpty())
				{
					// An empty page goes down the init-error path with a null throwable.
					onError(null);
					return;
				}
				view.onInitSuccess(videos);
			}

		});
	}

	public void loadNextPage()
	{
		cancelRequest();
		if (TextUtils.isEmpty(nextUrl))
		{
			// With no next link, the view gets the end-of-list message and no request is made.
			view.onLoadError("没有更多内容了");
			return;
		}
		source.fetchVideo(nextUrl).map(new Function<VideoEntity, ArrayList<VideoBean>>()
		{
			@Override
			public ArrayList<VideoBean> apply(VideoEntity result) throws Exception
			{
				nextUrl = null;
				if (result.meta != null)
				{
					nextUrl = result.meta.next;
				}
				// Next pages are cut to an even count, for example 7 items become 6. The first
				// page is not trimmed.
				trimToEven(result.list);
				return result.list;
			}
		}).subscribe(new Observer<ArrayList<VideoBean>>()
		{
			@Override
			public void onNext(ArrayList<VideoBean> videos)
			{
				handleVideos(videos);
			}

			@Override
			public void onSubscribe(Disposable d)
			{
				disposable = d;
			}

			@Override
			public void onError(Throwable e)
			{
				view.onLoadError(null);
			}

			@Override
			public void onComplete()
			{
			}

			public void handleVideos(ArrayList<VideoBean> videos)
			{
				if (videos == null || videos.isEmpty())
				{
					onError(null);
					return;
				}
				view.onLoadSuccess(videos);
			}

		});
	}

	/**
	 * Removes size % 2 items from the end of the list in place, so gap is 0 or 1. Null and
	 * even-sized lists are left alone. A one-item list becomes empty and is then reported as an
	 * error.
	 */
	private <T> void trimToEven(List<T> videos)
	{
		if (videos == null)
		{
			return;
		}
		int gap = videos.size() % 2;
		if (gap != 0)
		{
			videos.subList(videos.size() - gap, videos.size()).clear();
		}
	}

	public void cancelRequest()
	{
		if (disposable != null && !disposable.isDisposed())
		{
			disposable.dispose();
		}
	}
}
