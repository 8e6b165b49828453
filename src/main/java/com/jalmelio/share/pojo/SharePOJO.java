package com.jalmelio.share.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容：标题、分类、描述、图片地址、分享链接。由调用方放进"SHAREPOJO"交给分享界面。
 */
public class SharePOJO implements Parcelable {

	private final String title;
	private final String cateId;
	private final String description;
	private final String imageUrl;
	private final String shareUrl;

	/**
	 * The fifth and seventh arguments (callers pass null and "false") are read by nothing, so they
	 * are not kept.
	 */
	public SharePOJO(String title, String cateId, String description, String imageUrl,
			String unusedImagePath, String shareUrl, String unusedFlag) {
		this.title = title;
		this.cateId = cateId;
		this.description = description;
		this.imageUrl = imageUrl;
		this.shareUrl = shareUrl;
	}

	private SharePOJO(Parcel in) {
		title = in.readString();
		cateId = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		shareUrl = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public String getCateId() {
		return cateId;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(cateId);
		dest.writeString(description);
		dest.writeString(imageUrl);
		dest.writeString(shareUrl);
	}

	public static final Creator<SharePOJO> CREATOR = new Creator<SharePOJO>() {
		@Override
		public SharePOJO createFromParcel(Parcel in) {
			return new SharePOJO(in);
		}

		@Override
		public SharePOJO[] newArray(int size) {
			return new SharePOJO[size];
		}
	};
}
