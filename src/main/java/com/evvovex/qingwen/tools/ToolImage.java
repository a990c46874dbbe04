package com.evvovex.qingwen.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image loading through Universal Image Loader, which the application initializes.
 */
public class ToolImage {

    /**
     * Options that show the given images while loading, for an empty url and on failure, cache in
     * memory and on disk, and fade the loaded image in.
     */
    public static DisplayImageOptions getFadeOptions(int loadingImage, int emptyImage, int failImage) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(emptyImage)
                .showImageOnFail(failImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
