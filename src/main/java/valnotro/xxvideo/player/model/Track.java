/*
 * Holds one video's five strings and carries them between screens as an intent extra through
 * Parcelable. The parcel constructor reads the strings back in the exact order writeToParcel
 * writes them.
 */
package valnotro.xxvideo.player.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video: its MediaStore id, title, file path, type and channel title (the folder it lies in).
 */
public class Track implements Parcelable {

	private String id;
	private String title;
	private String path;
	private String type;
	private String channelTitle;

	/**
	 * Leaves every field null; callers fill the id and title with the setters, as
	 * CategoryActivityTest does.
	 */
	public Track() {
	}

	public Track(String id, String title, String path, String type, String channelTitle) {
		this.id = id;
		this.title = title;
		this.path = path;
		this.type = type;
		this.channelTitle = channelTitle;
	}

	/**
	 * Must read the id, title, path, type and channel title in that order; reordering either side
	 * shifts every field.
	 */
	protected Track(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The name shown to the user: the title. */
	public String getName() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeString(type);
		dest.writeString(channelTitle);
	}

	/**
	 * Parcelable needs this static CREATOR to rebuild a Track, as getParcelableExtra does.
	 */
	public static final Creator<Track> CREATOR = new Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		@Override
		public Track[] newArray(int size) {
			return new Track[size];
		}
	};
}
