/*
 * Scrolls a TextView's text upward with a Runnable that reposts itself on a main-thread Handler.
 * Each tick moves the view one pixel, and the view jumps back to the top once the scroll offset
 * reaches the layout's height. setDuration starts or restarts the loop, and a stopMarquee call
 * from outside TextView clears the running flag and the pending tick.
 */
package com.alvaza.trivia;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text scrolls slowly upward, one pixel every duration ms, starting again from
 * the top once all of it has passed.
 */
public class VerticalMarqueeTextView extends TextView {

	private Handler handler = new Handler();
	private int duration = 50;
	private boolean running = false;

	private Runnable ticker = new Runnable() {
		public void run() {
			Layout layout = getLayout();
			if (layout != null) {
				// For a layout 300 px high, 300 ticks bring scrollY to 300, and the next tick
				// resets it to 0.
				if (getScrollY() >= layout.getHeight())
					scrollTo(0, 0);
				else
					scrollBy(0, 1);
			}
			if (running)
				handler.postDelayed(this, duration);
		}
	};

	public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the delay in ms between one-pixel steps and starts the scrolling. */
	public void setDuration(int duration) {
		this.duration = duration > 0 ? duration : 1;
		// Dropping any pending tick first keeps two tickers from running at once, which would
		// double the speed.
		handler.removeCallbacks(ticker);
		running = true;
		handler.postDelayed(ticker, this.duration);
	}

	/** Stops the scrolling. TextView also calls this itself, for its own marquee, whenever it makes a new
	 *  layout: such a call is handed on to TextView and leaves the scrolling running. */
	@Override
	public void stopMarquee() {
		// Element 1 of a fresh stack trace is this method's caller, so a call made by TextView's
		// own code is recognised by its class name.
		if (TextView.class.getName().equals(new Throwable().getStackTrace()[1].getClassName())) {
			super.stopMarquee();
			return;
		}
		running = false;
		handler.removeCallbacks(ticker);
	}
}
