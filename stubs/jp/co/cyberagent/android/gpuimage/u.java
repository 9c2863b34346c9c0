/*
 * Stand-in for a filter of the image-filter renderer (see a_2), as ImageFilterView sets it up
 * (by the range of its setting, likely saturation).
 */
package jp.co.cyberagent.android.gpuimage;

public class u extends GPUImageFilter {
}
