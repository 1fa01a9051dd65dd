package valnotro.xxvideo.player;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one drawer entry's label and icon; either may be null, and nothing is
 * validated.
 */
public class MMNavigationItem {
	private String mmmText;
	private Drawable mmmDrawable; // this can also be done with resource-id (int) instead of Drawable - whichever you prefer

	public MMNavigationItem(String text, Drawable drawable) {
		super();
		this.mmmText = text;
		this.mmmDrawable = drawable;
	}

	public String getText() {
		return mmmText;
	}

	public void setText(String text) {
		this.mmmText = text;
	}

	public Drawable getDrawable() {
		return mmmDrawable;
	}

	public void setDrawable(Drawable drawable) {
		this.mmmDrawable = drawable;
	}
}
