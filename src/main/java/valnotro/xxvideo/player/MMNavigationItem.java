package valnotro.xxvideo.player;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one drawer entry's label and icon; either may be null, and nothing is
 * validated.
 */
public class MMNavigationItem {
	private String mText;
	private Drawable mDrawable; // this can also be done with resource-id (int) instead of Drawable - whichever you prefer

	public MMNavigationItem(String text, Drawable drawable) {
		super();
		this.mText = text;
		this.mDrawable = drawable;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public void setDrawable(Drawable drawable) {
		this.mDrawable = drawable;
	}
}
