/*
 * Stand-in for a filter of the image-filter renderer (see a_2), as ImageFilterView sets it up
 * (by the range of its setting, likely sepia).
 */
package jp.co.cyberagent.android.gpuimage;

public class t extends GPUImageFilter {
}
