/*
 * Pairs a small and a big photo reference with a size string and makes the triple Parcelable, so
 * ZhiyouPostDetail can write it inside its own parcel. writeToParcel and the private Parcel
 * constructor move the three strings in the same order, and the two must stay aligned.
 */
package buildjob.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZhiyouPostUrl implements Parcelable {
	
	private String samllPhoto = "";
	private String bigPhoto = "";
	private String size = "";

	public String getSmallPhoto() {
		return samllPhoto;
	}

	public void setSmallPhoto(String samllPhoto) {
		this.samllPhoto = samllPhoto;
	}

	public String getBigPhoto() {
		return bigPhoto;
	}

	public void setBigPhoto(String bigPhoto) {
		this.bigPhoto = bigPhoto;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public ZhiyouPostUrl() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(samllPhoto);
		dest.writeString(bigPhoto);
		dest.writeString(size);
	}

	/**
	 * CREATOR is the field Android's readParcelable looks up to rebuild this class.
	 */
	public static final Parcelable.Creator<ZhiyouPostUrl> CREATOR = new Parcelable.Creator<ZhiyouPostUrl>() {
		public ZhiyouPostUrl createFromParcel(Parcel in) {
			return new ZhiyouPostUrl(in);
		}

		public ZhiyouPostUrl[] newArray(int size) {
			return new ZhiyouPostUrl[size];
		}
	};

	private ZhiyouPostUrl(Parcel in) {
		samllPhoto = in.readString();
		bigPhoto = in.readString();
		size = in.readString();
	}
}
