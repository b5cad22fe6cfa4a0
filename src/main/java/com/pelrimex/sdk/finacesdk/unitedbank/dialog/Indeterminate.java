package com.pelrimex.sdk.finacesdk.unitedbank.dialog;

/**
 * Allows a {@link LoadingDialog} instance to set the
 * values within a {@link android.widget.ProgressBar}.
 * 
 */
public interface Indeterminate {

	/**
	 * Adjust the speed of an indeterminate progress bar.
	 * 
	 * @param speed
	 *            The duration of time that the animation should use to
	 *            complete.
	 */
	void setAnimationSpeed(float speed);
}
