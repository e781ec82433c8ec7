/*
 * apply builds a fresh filter for an id through create and hands it back through the listener
 * before returning. The caller can then wrap that filter in a FilterAdjuster and pass seek bar
 * progress to adjust. adjust finds the concrete filter type and sets its one parameter, mapped
 * linearly by range. No state is shared between calls, so each apply starts from the filter's own
 * defaults.
 */
package com.tormevia.photoeffect.viewids;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The gallery's 21 filters, one GPUImage filter class each, and the seek bar's adjuster.
 */
public final class FilterEffects {

    /**
     * Told the filter that was made.
     */
    public interface FilterSelectListener {
        /**
         * Called on the caller's thread before apply returns.
         */
        void onFilterSelected(GPUImageFilter filter);
    }

    /**
     * Makes filter id (1 to 21) and hands it to the listener; any other id gives the plain,
     * unchanged picture.
     */
    public static void apply(Context context, FilterSelectListener listener, int id) {
        // A new instance each time, so settings made through an adjuster on an earlier filter do
        // not carry over.
        listener.onFilterSelected(create(id));
    }

    /**
     * Ids 1 to 21 each pick one class; 0, negatives and 22 and up fall through to the default.
     */
    private static GPUImageFilter create(int id) {
        switch (id) {
            case 1: return new GPUImageSepiaToneFilter();
            case 2: return new GPUImageGrayscaleFilter();
            case 3: return new GPUImageSketchFilter();
            case 4: return new GPUImageToonFilter();
            case 5: return new GPUImagePosterizeFilter();
            case 6: return new GPUImageContrastFilter();
            case 7: return new GPUImageBrightnessFilter();
            case 8: return new GPUImageSaturationFilter();
            case 9: return new GPUImageExposureFilter();
            case 10: return new GPUImageGammaFilter();
            case 11: return new GPUImageHueFilter();
            case 12: return new GPUImageEmbossFilter();
            case 13: return new GPUImageColorInvertFilter();
            case 14: return new GPUImagePixelationFilter();
            case 15: return new GPUImageVignetteFilter();
            case 16: return new GPUImageSharpenFilter();
            case 17: return new GPUImageGaussianBlurFilter();
            case 18: return new GPUImageHazeFilter();
            case 19: return new GPUImageMonochromeFilter();
            case 20: return new GPUImageOpacityFilter();
            case 21: return new GPUImageHighlightShadowFilter();
            // The base GPUImageFilter draws its input unchanged.
            default: return new GPUImageFilter();
        }
    }

    /**
     * Maps a 0..100 seek bar onto the filter's own setting.
     */
    public static class FilterAdjuster {
        /**
         * Holds the same filter object it was given, so adjust changes the instance the caller
         * already uses.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * False for the plain filter and for grayscale, sketch and colour invert, which have no
         * setting.
         */
        public boolean isAdjustable() {
            // An exact class check is needed for the plain filter, because every filter here is an
            // instance of GPUImageFilter and instanceof would reject them all. That leaves 18 of
            // the 21 ids adjustable, and each has a branch in adjust.
            return filter.getClass() != GPUImageFilter.class && !(filter instanceof GPUImageGrayscaleFilter
                    || filter instanceof GPUImageSketchFilter || filter instanceof GPUImageColorInvertFilter);
        }

        /**
         * percent is not clamped: brightness at 150 gives -1 + 2 * 1.5 = 2, past the 0..100 bar's
         * range. Posterize truncates to an int, so 50 gives 1 + 49 * 0.5 = 25.5, then 25.
         */
        public void adjust(int percent) {
            // A filter with no branch here, such as grayscale, is left as it is.
            if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) filter).setThreshold(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percent, 1f, 50f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -10f, 10f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percent, 0f, 3f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0f, 4f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4f, 4f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageHazeFilter) {
                ((GPUImageHazeFilter) filter).setDistance(range(percent, -0.3f, 0.3f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageOpacityFilter) {
                ((GPUImageOpacityFilter) filter).setOpacity(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percent, 0f, 1f));
            }
        }

        /**
         * Linear map from 0..100 onto start..end. For hue, 50 gives 0 + 360 * 50 / 100 = 180. For
         * brightness, 0, 50 and 100 give -1, 0 and 1.
         */
        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }
}
