/*
 * An ImageView that greys its image whenever it is disabled.
 */
package com.torsavo.pass.common;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The ball's icon; greyed out while disabled.
 */
public class FloatIconView extends ImageView {
	public FloatIconView(Context context) {
		super(context);
	}

	public void setIconEnabled(boolean enable) {
		setEnabled(enable);
		if (enable) {
			clearColorFilter();
		} else {
			ColorMatrix grey = new ColorMatrix();
			// Saturation 0 turns each colour into its grey. Enabling removes the filter, so the
			// bitmap's own colours return.
			grey.setSaturation(0);
			setColorFilter(new ColorMatrixColorFilter(grey));
		}
	}
}
