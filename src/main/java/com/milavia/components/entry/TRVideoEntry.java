/*
 * Holds one video post (an id, owner id, type tag and creation time) plus a nested VideoInfo
 * carrying media links, engagement counters and per-quality size records, so it can be passed
 * between Android components as a Parcelable. Each class writes its fields to a Parcel in a fixed
 * order and reads them back in that same order in its Parcel constructor, reached through its
 * CREATOR. Equality and hashing depend on id alone, so entries with the same id count as one in
 * sets and maps.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class TRVideoEntry implements Parcelable{

	private long id;
	private long userId;
	/**
	 * Starts as "video" only for instances built with the no-arg constructor; the Parcel
	 * constructor replaces it with whatever string was written, including null.
	 */
	private String dataType = "video";
	private String createTime;
	/**
	 * Written as a nested Parcelable; a null value is carried through writeParcelable and
	 * readParcelable as null.
	 */
	private VideoInfo videoInfo;
	
	/**
	 * Its Parcel layout is four strings, seven ints, five strings, then four TRSize objects, and
	 * writeToParcel and the Parcel constructor must list them identically.
	 */
	public static class VideoInfo implements Parcelable{
		private String videoDesc;
		private String videoImage;
		private String videoThumbnail;
		private String videoUrl;
		private int videoPlays;
		private int videoLikes;
		private int videoComments;
		private int videoShares;
		private int videoDownloads;
		private int videoForwards;
		private int videoCollects;
		private String videoImageSize;
		private String videoThumbnailSize;
		private String videoUrlSizeL;
		private String videoUrlSizeM;
		private String videoUrlSizeH;
		private TRSize videoSizeImg;
		private TRSize videoSizeL;
		private TRSize videoSizeM;
		private TRSize videoSizeH;
		public String getVideoDesc() {
			return videoDesc;
		}
		public void setVideoDesc(String videoDesc) {
			this.videoDesc = videoDesc;
		}
		public String getVideoImage() {
			return videoImage;
		}
		public void setVideoImage(String videoImage) {
			this.videoImage = videoImage;
		}
		public String getVideoThumbnail() {
			return videoThumbnail;
		}
		public void setVideoThumbnail(String videoThumbnail) {
			this.videoThumbnail = videoThumbnail;
		}
		public String getVideoUrl() {
			return videoUrl;
		}
		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}
		public int getVideoPlays() {
			return videoPlays;
		}
		public void setVideoPlays(int videoPlays) {
			this.videoPlays = videoPlays;
		}
		public int getVideoLikes() {
			return videoLikes;
		}
		public void setVideoLikes(int videoLikes) {
			this.videoLikes = videoLikes;
		}
		public int getVideoComments() {
			return videoComments;
		}
		public void setVideoComments(int videoComments) {
			this.videoComments = videoComments;
		}
		public int getVideoShares() {
			return videoShares;
		}
		public void setVideoShares(int videoShares) {
			this.videoShares = videoShares;
		}
		public int getVideoDownloads() {
			return videoDownloads;
		}
		public void setVideoDownloads(int videoDownloads) {
			this.videoDownloads = videoDownloads;
		}
		public int getVideoForwards() {
			return videoForwards;
		}

		public void setVideoForwards(int videoForwards) {
			this.videoForwards = videoForwards;
		}

		public int getVideoCollects() {
			return videoCollects;
		}

		public void setVideoCollects(int videoCollects) {
			this.videoCollects = videoCollects;
		}

		public String getVideoImageSize() {
			return videoImageSize;
		}

		public void setVideoImageSize(String videoImageSize) {
			this.videoImageSize = videoImageSize;
		}

		public String getVideoThumbnailSize() {
			return videoThumbnailSize;
		}

		public void setVideoThumbnailSize(String videoThumbnailSize) {
			this.videoThumbnailSize = videoThumbnailSize;
		}

		public String getVideoUrlSizeL() {
			return videoUrlSizeL;
		}
		public void setVideoUrlSizeL(String videoUrlSizeL) {
			this.videoUrlSizeL = videoUrlSizeL;
		}
		public String getVideoUrlSizeM() {
			return videoUrlSizeM;
		}
		public void setVideoUrlSizeM(String videoUrlSizeM) {
			this.videoUrlSizeM = videoUrlSizeM;
		}
		public String getVideoUrlSizeH() {
			return videoUrlSizeH;
		}
		public void setVideoUrlSizeH(String videoUrlSizeH) {
			this.videoUrlSizeH = videoUrlSizeH;
		}
		public TRSize getVideoSizeImg() {
			return videoSizeImg;
		}
		public void setVideoSizeImg(TRSize videoSizeImg) {
			this.videoSizeImg = videoSizeImg;
		}
		public TRSize getVideoSizeL() {
			return videoSizeL;
		}
		public void setVideoSizeL(TRSize videoSizeL) {
			this.videoSizeL = videoSizeL;
		}
		public TRSize getVideoSizeM() {
			return videoSizeM;
		}
		public void setVideoSizeM(TRSize videoSizeM) {
			this.videoSizeM = videoSizeM;
		}
		public TRSize getVideoSizeH() {
			return videoSizeH;
		}
		public void setVideoSizeH(TRSize videoSizeH) {
			this.videoSizeH = videoSizeH;
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.videoDesc);
			dest.writeString(this.videoImage);
			dest.writeString(this.videoThumbnail);
			dest.writeString(this.videoUrl);
			dest.writeInt(this.videoPlays);
			dest.writeInt(this.videoLikes);
			dest.writeInt(this.videoComments);
			dest.writeInt(this.videoShares);
			dest.writeInt(this.videoDownloads);
			dest.writeInt(this.videoForwards);
			dest.writeInt(this.videoCollects);
			dest.writeString(this.videoImageSize);
			dest.writeString(this.videoThumbnailSize);
			dest.writeString(this.videoUrlSizeL);
			dest.writeString(this.videoUrlSizeM);
			dest.writeString(this.videoUrlSizeH);
			dest.writeParcelable(this.videoSizeImg, flags);
			dest.writeParcelable(this.videoSizeL, flags);
			dest.writeParcelable(this.videoSizeM, flags);
			dest.writeParcelable(this.videoSizeH, flags);
		}

		public VideoInfo() {
		}

		/**
		 * Reads fields in exactly the order writeToParcel wrote them; adding, removing or
		 * reordering a field on only one side shifts every later read, so ints would be read from
		 * string data.
		 */
		protected VideoInfo(Parcel in) {
			this.videoDesc = in.readString();
			this.videoImage = in.readString();
			this.videoThumbnail = in.readString();
			this.videoUrl = in.readString();
			this.videoPlays = in.readInt();
			this.videoLikes = in.readInt();
			this.videoComments = in.readInt();
			this.videoShares = in.readInt();
			this.videoDownloads = in.readInt();
			this.videoForwards = in.readInt();
			this.videoCollects = in.readInt();
			this.videoImageSize = in.readString();
			this.videoThumbnailSize = in.readString();
			this.videoUrlSizeL = in.readString();
			this.videoUrlSizeM = in.readString();
			this.videoUrlSizeH = in.readString();
			// Passes TRSize's class loader so the nested Parcelable's class can be resolved while
			// unmarshalling.
			this.videoSizeImg = in.readParcelable(TRSize.class.getClassLoader());
			this.videoSizeL = in.readParcelable(TRSize.class.getClassLoader());
			this.videoSizeM = in.readParcelable(TRSize.class.getClassLoader());
			this.videoSizeH = in.readParcelable(TRSize.class.getClassLoader());
		}

		/**
		 * Reached by the framework and by readParcelable in TRVideoEntry's Parcel constructor to
		 * rebuild a VideoInfo; newArray only allocates an empty array of the requested length.
		 */
		public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
			@Override
			public VideoInfo createFromParcel(Parcel source) {
				return new VideoInfo(source);
			}

			@Override
			public VideoInfo[] newArray(int size) {
				return new VideoInfo[size];
			}
		};
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public VideoInfo getVideoInfo() {
		return videoInfo;
	}
	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
	/**
	 * Returns the nested videoUrl; videoInfo must be set, since a null videoInfo makes this throw
	 * NullPointerException.
	 */
	public String getLocalVideoPath() {
		return getVideoInfo().getVideoUrl();
	}

	/**
	 * Two entries are equal when both are TRVideoEntry with the same id, whatever their other
	 * fields hold; instanceof also makes a null argument compare unequal.
	 */
	@Override
	public boolean equals(Object o) {
		return (o == this) ||
				o instanceof TRVideoEntry && ((TRVideoEntry)o).id == id;
	}

	/**
	 * Folds the 64-bit id into 32 bits by XORing its high half into its low half, matching equals;
	 * for id 0x100000002 the shift gives 1, the XOR gives 0x100000003, and the int cast keeps 3.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is id, userId, createTime, dataType, videoInfo, and the Parcel constructor reads the
	 * same sequence; createTime comes before dataType here, unlike the field declarations.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.userId);
		dest.writeString(this.createTime);
		dest.writeString(this.dataType);
		dest.writeParcelable(this.videoInfo, flags);
	}

	public TRVideoEntry() {
	}

	protected TRVideoEntry(Parcel in) {
		this.id = in.readLong();
		this.userId = in.readLong();
		this.createTime = in.readString();
		this.dataType = in.readString();
		// Uses VideoInfo's class loader so readParcelable can find VideoInfo's CREATOR for the
		// nested object.
		this.videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
	}

	public static final Creator<TRVideoEntry> CREATOR = new Creator<TRVideoEntry>() {
		@Override
		public TRVideoEntry createFromParcel(Parcel source) {
			return new TRVideoEntry(source);
		}

		@Override
		public TRVideoEntry[] newArray(int size) {
			return new TRVideoEntry[size];
		}
	};
}
