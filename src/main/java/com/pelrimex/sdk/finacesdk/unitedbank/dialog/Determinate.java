package com.pelrimex.sdk.finacesdk.unitedbank.dialog;

/**
 * Allows a {@link LoadingDialog} instance to set the
 * values within a {@link android.widget.ProgressBar}.
 * 
 */
public interface Determinate {

	/**
	 * Holds the max value within a {@link android.widget.ProgressBar}.
	 * 
	 * @param max
	 *            The max value within the {@link android.widget.ProgressBar}.
	 */
	void setMax(int max);

	/**
	 * Holds the progress value within a {@link android.widget.ProgressBar}.
	 * 
	 * @param progress
	 *            The progress value within the {@link android.widget.ProgressBar}.
	 */
	void setProgress(int progress);
	
}
