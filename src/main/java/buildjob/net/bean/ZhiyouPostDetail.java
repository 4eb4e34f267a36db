/*
 * Holds one post's detail: the poster fields, the floor entry's content, an image list, a reply
 * list, and counters and string flags for praise, collection and admin state. It implements
 * Parcelable, but writeToParcel and the private Parcel constructor move only applyId, personName,
 * personHead, userPermitLevel, floor, personTime, personContent and the images. Every other field
 * comes back at its initializer value after a round trip. The constructor must read in exactly the
 * order writeToParcel writes, and Android uses the CREATOR field to rebuild instances from a
 * parcel.
 */
package buildjob.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import buildjob.net.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情数据
 */
public class ZhiyouPostDetail implements Parcelable {

	private String other = "";

	private String userPermitLevel = "";
	private String applyId = "";
	private String personId = "";
	private String personHead = "";
	private String personName = "";
	private String floor = "";
	private String personTime = "";
	private String personContent = "";
	private String isContainImage = "";

	private String isShield = "";

	/**
	 * Has no initializer, so it stays null until setImages is called or a parcel supplies at least
	 * one image.
	 */
	private List<ZhiyouPostUrl> images;
	/**
	 * Null by default. replyListCount is a separate int set on its own, not derived from this
	 * list's size.
	 */
	private List<ZhiyouPostReply> replyList = null;
	private int replyListCount = 0;
	private String posId = "";
	private String postsHeadImage = "";

	private String postsNickName = "";
	private String createTime = "";
	private String isContainsAttach = "";
	private String postContent = "";
	private int dynamicCount = 0;
	private int postsPraiseCount = 0;
	private int collectCount = 0;

	/**
	 * Collection and praise state are strings, while the matching counts above are ints.
	 */
	private String postsIsCollected = "";

	private String postsIsPraised = "";
	private String praisePersonName = "";
	private String praisePersonCount = "";

	private String isAdmin = "";
	private String isBest = "";
	private String isRecommend = "";
	private String isTop = "";

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getReplyListCount() {
		return replyListCount;
	}

	public void setReplyListCount(int replyListCount) {
		this.replyListCount = replyListCount;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getUserPermitLevel() {
		return userPermitLevel;
	}

	public void setUserPermitLevel(String userPermitLevel) {
		this.userPermitLevel = userPermitLevel;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonHead() {
		return personHead;
	}

	public void setPersonHead(String personHead) {
		this.personHead = personHead;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getPersonTime() {
		return personTime;
	}

	public void setPersonTime(String personTime) {
		this.personTime = personTime;
	}

	public String getPersonContent() {
		return personContent;
	}

	public void setPersonContent(String personContent) {
		this.personContent = personContent;
	}

	public List<ZhiyouPostReply> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ZhiyouPostReply> replyList) {
		this.replyList = replyList;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getPraisePersonName() {
		return praisePersonName;
	}

	public void setPraisePersonName(String praisePersonName) {
		this.praisePersonName = praisePersonName;
	}

	public String getPraisePersonCount() {
		return praisePersonCount;
	}

	public void setPraisePersonCount(String praisePersonCount) {
		this.praisePersonCount = praisePersonCount;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getPostsNickName() {
		return postsNickName;
	}

	public void setPostsNickName(String postsNickName) {
		this.postsNickName = postsNickName;
	}

	public String getPostsHeadImage() {
		return postsHeadImage;
	}

	public void setPostsHeadImage(String postsHeadImage) {
		this.postsHeadImage = postsHeadImage;
	}

	public String getIsContainImage() {
		return isContainImage;
	}

	public void setIsContainImage(String isContainImage) {
		this.isContainImage = isContainImage;
	}

	public List<ZhiyouPostUrl> getImages() {
		return images;
	}

	public void setImages(List<ZhiyouPostUrl> images) {
		this.images = images;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsContainsAttach() {
		return isContainsAttach;
	}

	public void setIsContainsAttach(String isContainsAttach) {
		this.isContainsAttach = isContainsAttach;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public int getPostsPraiseCount() {
		return postsPraiseCount;
	}

	public void setPostsPraiseCount(int postsPraiseCount) {
		this.postsPraiseCount = postsPraiseCount;
	}

	public String getPostsIsCollected() {
		return postsIsCollected;
	}

	public void setPostsIsCollected(String postsIsCollected) {
		this.postsIsCollected = postsIsCollected;
	}

	public String getPostsIsPraised() {
		return postsIsPraised;
	}

	public void setPostsIsPraised(String postsIsPraised) {
		this.postsIsPraised = postsIsPraised;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsBest() {
		return isBest;
	}

	public void setIsBest(String isBest) {
		this.isBest = isBest;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsShield() {
		return isShield;
	}

	public void setIsShield(String isShield) {
		this.isShield = isShield;
	}

	/**
	 * Used when building an instance field by field; every field keeps its declared default until
	 * set.
	 */
	public ZhiyouPostDetail() {

	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the parcel format: seven strings, then the image count, then each
		// image. The Parcel constructor reads the same sequence, so any field added must be
		// written and read at the same position.
		dest.writeString(applyId);
		dest.writeString(personName);
		dest.writeString(personHead);
		dest.writeString(userPermitLevel);
		dest.writeString(floor);
		dest.writeString(personTime);
		dest.writeString(personContent);
		// A null list and an empty list both write a count of 0, so both come back as a null
		// images field after unparceling.
		if (images != null) {
			int imagesSize = images.size();
			dest.writeInt(imagesSize);
			for (ZhiyouPostUrl imageInfo : images) {
				// writeParcelable records the class name before the object, and readParcelable
				// needs that name plus the ZhiyouPostUrl class loader to find its CREATOR.
				dest.writeParcelable(imageInfo, 0);
			}
		} else {
			dest.writeInt(0);
		}
	}

	/**
	 * Android looks up this exact public static field name when unparceling. newArray lets typed
	 * arrays of this class be created from a parcel.
	 */
	public static final Parcelable.Creator<ZhiyouPostDetail> CREATOR = new Parcelable.Creator<ZhiyouPostDetail>() {
		public ZhiyouPostDetail createFromParcel(Parcel in) {
			return new ZhiyouPostDetail(in);
		}

		public ZhiyouPostDetail[] newArray(int size) {
			return new ZhiyouPostDetail[size];
		}
	};

	/**
	 * Private, so instances built from parcels come only through CREATOR. The field initializers
	 * still run first, so fields not read here keep their defaults.
	 */
	private ZhiyouPostDetail(Parcel in) {
		applyId = in.readString();
		personName = in.readString();
		personHead = in.readString();

		userPermitLevel = in.readString();
		floor = in.readString();
		personTime = in.readString();
		personContent = in.readString();
		// Example: three written images give imagesSize 3, a new list and three reads. A count of
		// 0 skips the block and leaves images null.
		int imagesSize = in.readInt();
		if (imagesSize > 0) {
			images = new ArrayList<ZhiyouPostUrl>();
			for (int i = 0; i < imagesSize; i++) {
				try {
					images.add((ZhiyouPostUrl) in.readParcelable(ZhiyouPostUrl.class.getClassLoader()));
				} catch (Exception e) {
					// stop reading images after the first failure
					L.e(e.toString());
					// Returning keeps the images already added. Images are the last values in the
					// parcel, so no later field is skipped.
					return;
				}
			}
		}
	}
}
