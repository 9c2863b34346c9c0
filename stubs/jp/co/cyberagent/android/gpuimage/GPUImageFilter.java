/*
 * Stand-in for the base filter type of the image-filter renderer (see a_2): it only keeps the one
 * setting each filter is given.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
	float value;

	/**
	 * Sets the filter's one adjustable setting.
	 */
	public void a(float value) {
		this.value = value;
	}
}
