package com.obtavel.xinghe.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose scroll duration ignores what callers ask for.
 */
public class FixedDurationScroller extends Scroller {

	private int duration;

	/**
	 * Both overloads pass this.duration, so every scroll runs for the same time.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	/**
	 * Every scroll runs for the given duration, in milliseconds.
	 */
	protected FixedDurationScroller(Context context, int duration) {
		super(context);
		this.duration = duration;
	}

}
