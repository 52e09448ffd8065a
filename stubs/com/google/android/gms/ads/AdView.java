package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view: a plain text view that AdLoader fills with a placeholder.
 */
public class AdView extends TextView {
	/**
	 * A text view in this stub; the real AdView is a view group.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
