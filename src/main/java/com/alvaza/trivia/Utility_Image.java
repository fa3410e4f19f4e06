/*
 * Configures the process-wide Universal Image Loader singleton once, with default display options
 * that show the stock gallery icon while an image loads, when its URI is empty and when loading
 * fails, and that keep loaded bitmaps in memory; getImageLoader hands back that same singleton.
 */
package com.alvaza.trivia;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader (Universal Image Loader) for the category and movie grids.
 */
public class Utility_Image {

	public static DisplayImageOptions OPTIONS_FOR_PROFILE_PIC = new DisplayImageOptions.Builder()
			.showImageOnLoading(android.R.drawable.ic_menu_gallery)
			.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
			.showImageOnFail(android.R.drawable.ic_menu_gallery)
			.cacheInMemory(true)
			.build();

	public static void initImageLoader(Context context) {
		// The isInited check makes repeated calls harmless, because only the first call configures
		// the singleton.
		if (!ImageLoader.getInstance().isInited()) {
			// The application context is used so the long-lived singleton never holds on to an
			// Activity.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(OPTIONS_FOR_PROFILE_PIC)
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
