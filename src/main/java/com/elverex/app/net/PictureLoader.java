/*
 * Wraps the Universal Image Loader library behind a lazily created singleton that loads pictures
 * into ImageViews. init must run before any load call, because it builds the shared option sets
 * and configures the library's global loader with one of them as the default. Most load methods
 * pick or build an option set and go through loadOriginalImage, which rewrites relative paths into
 * an image URL on the API host from TaskMethod. loadLargePicture instead hands its URI straight to
 * the library and changes the view's scale type and progress level as loading moves on.
 */
package com.elverex.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.elverex.app.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class PictureLoader {

    private static PictureLoader sPictureLoader; 
    private Drawable mDrawableIcon;
    
    /**
     * These option sets stay null until init calls initOptions, so init has to come before the
     * load methods that read them.
     */
    private DisplayImageOptions mIconOptions = null;
    private DisplayImageOptions mImageOptions = null;

    private DisplayImageOptions mImageNoCacheOptions = null;
    private DisplayImageOptions mLargeImageOptions = null;

	private PictureLoader() {
		super();
	}

    public static PictureLoader getInstance() {
    	if (sPictureLoader == null) {
    		sPictureLoader = new PictureLoader();
    	}
    	return sPictureLoader;
    }

    /**
     * initOptions runs first because the configuration below takes mImageOptions as its default;
     * in the reverse order that default would be null.
     */
    public void init(Context context) {
		initOptions(context);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
        // Memory-cached and disk-cached images are capped at the screen size in pixels, two
        // threads do the work, and the disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
        	.memoryCacheExtraOptions(widthPixels, heightPixels)
                .threadPoolSize(2)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(13)
                .diskCacheExtraOptions(widthPixels, heightPixels, null)
                .defaultDisplayImageOptions(mImageOptions)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

	private void initOptions(Context context) {

		mDrawableIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
		// Icons show the launcher drawable while loading and for an empty address, and are cached
		// both in memory and on disk.
		mIconOptions = new DisplayImageOptions.Builder()
        		.showImageOnLoading(mDrawableIcon)
        		.showImageForEmptyUri(mDrawableIcon)
        		.showImageOnLoading(mDrawableIcon)
        		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        		.cacheInMemory(true)
        		.bitmapConfig(Bitmap.Config.ARGB_8888)
        		.cacheOnDisk(true)
        		.considerExifParams(true)
        		.build();
		
		// The common set uses one placeholder for loading, an empty address and failure, a 100 ms
		// fade-in after a 10 ms delay, and caching in memory and on disk.
		mImageOptions = new DisplayImageOptions.Builder()
        		.showImageOnLoading(R.drawable.pictures_no)
        		.showImageForEmptyUri(R.drawable.pictures_no)
        		.showImageOnFail(R.drawable.pictures_no)
        		.displayer(new FadeInBitmapDisplayer(100))
        		.delayBeforeLoading(10)
        		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        		.cacheInMemory(true)
        		.bitmapConfig(Bitmap.Config.ARGB_8888)
        		.cacheOnDisk(true)
        		.considerExifParams(true)
        		.build();

		mImageNoCacheOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pictures_no)
		.showImageForEmptyUri(R.drawable.pictures_no)
		.showImageOnFail(R.drawable.pictures_no)
		.displayer(new FadeInBitmapDisplayer(100))
		.delayBeforeLoading(10)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheOnDisk(false)
		.considerExifParams(false)
		.build();

		// No placeholders and no memory cache, only the disk cache, so a large bitmap is not kept
		// in the memory cache after display.
		mLargeImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(true)
                .considerExifParams(false)
		.build();
	}

	public void loadIcon(String image_url, ImageView imageView) {
		// Null becomes an empty string, which loadOriginalImage passes on unchanged, so the
		// empty-address placeholder, here the launcher icon, is shown.
		if (image_url == null) {
			image_url = "";
		}
		loadOriginalImage(image_url, imageView, mIconOptions);
	}

	public void loadMiddleImage(String uri, ImageView imageView) {
		if (uri == null) {
			uri = "";
		}
		DisplayImageOptions options = mImageOptions;
		if (uri.startsWith("file://")) {
			options = mImageNoCacheOptions;
		}
		loadOriginalImage(uri, imageView, options);
	}

	public void loadImImage(String uri, ImageView imageView) {
		// Built anew on each call, with memory cache only and no placeholders; there is no null
		// guard, so a null uri reaches the library unchanged.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .considerExifParams(true)
        .cacheOnDisk(false)
		.build();
		loadOriginalImage(uri, imageView, options);
	}

	public void loadImage(String uri, ImageView imageView, int res) {
		// The caller's res is shown for an empty address and on failure, and nothing is kept in
		// the memory cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(res)
    		.showImageOnFail(res)
    		.cacheInMemory(false)
    		.bitmapConfig(Bitmap.Config.ARGB_8888)
    		.cacheOnDisk(true)
    		.build();
		loadOriginalImage(uri, imageView, options);
	}

    public void loadLargePicture(String uri, ImageView imageView) {
    	loadLargePicture(uri, imageView, mLargeImageOptions);
    }

	/**
	 * The uri goes straight to the library, so it must be a full address; relative paths are not
	 * expanded here.
	 */
	public void loadLargePicture(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
			private AnimationDrawable animation = null;

			@Override
			public void onLoadingStarted(String imageUri,
										 View view) {
			    ImageView iv = (ImageView) view;
			    // CENTER while loading keeps the placeholder or progress drawable at its own size;
			    // each end state below switches back to FIT_CENTER.
			    iv.setScaleType(ImageView.ScaleType.CENTER);
			}

			@Override
			public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {
			    ImageView iv = (ImageView) view;
			    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			@Override
			public void onLoadingComplete(String imageUri,
										  View view,
										  Bitmap loadedImage) {
			    ImageView iv = (ImageView) view;
			    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			@Override
			public void onLoadingCancelled(String imageUri,
										   View view) {
			    if (null != view) { 
			    	ImageView iv = (ImageView) view;
			    	iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			    }
		    }
		}, new ImageLoadingProgressListener() {
	         @Override
	         public void onProgressUpdate(String imageUri, View view, int current, int total) {

	        		ImageView iview = (ImageView)view;
	        		Drawable drawable = iview.getDrawable();
	        		if (drawable instanceof LevelListDrawable) {
		        		// Integer division maps progress to levels 0 to 5. For example, 300 of
		        		// 1000 gives 1500 / 1000 = 1, and a finished download gives 5; only a
		        		// LevelListDrawable is updated.
		        		drawable.setLevel(current * 5 / total);
	        		}
	        	}
        	});
	}

    private boolean isOriginalExist(String imgurl) {
    	
    	return false;
    }

    private void loadOriginalImage(String imgurl, ImageView imageView, DisplayImageOptions options) {

    	String www_imgurlString = imgurl;
    	// An address counts as relative when it is non-empty and has no scheme separator. For
    	// example, a/b c.jpg is encoded to a%2Fb%20c.jpg and placed in picsrc. Any TaskMethod
    	// constant gives the same host; CART_ADD only serves to reach getHost.
    	if (!TextUtils.isEmpty(imgurl) && !imgurl.contains("://")) {
    		// relative paths are served by the API host's image endpoint; an empty one shows the empty-address image
    		www_imgurlString = String.format("%s/member/image?normid=orig&picsrc=%s", TaskMethod.CART_ADD.getHost(), Uri.encode(imgurl));
    	}
    	ImageLoader.getInstance().displayImage(www_imgurlString, imageView, options);
    }
}
