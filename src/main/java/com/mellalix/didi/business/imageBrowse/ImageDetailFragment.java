/*
 * Shows one image inside ImageBrowserAct's pager, with pinch zoom through PhotoViewAttacher and a
 * progress bar while loading. The URL goes into the fragment arguments in newInstance and is read
 * back in onCreate. onCreateView builds the views and loaders, and onActivityCreated starts the
 * load. Addresses containing "http" go through AsyncImageLoader with LargeImageCallback. Anything
 * else is treated as a local path and goes through ImageLoader with ThumbImageCallback. Both
 * callbacks switch the progress bar and refresh the attacher. Tapping the photo closes the
 * activity.
 */
package com.mellalix.didi.business.imageBrowse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.image.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览
 */
public class ImageDetailFragment extends Fragment{

    private String imageUrl;

    ProgressBar progressBar;//加载进度条
    PhotoViewAttacher photoAttacher;//图片缩放附着器
    private ImageView imageView;//普通视图显示加载的图片
    private AsyncImageLoader storage;
    private ImageLoader imageLoader;
    
    //构造器
    public static ImageDetailFragment newInstance(String url) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Keeping the URL in the arguments Bundle lets the system rebuild the fragment through the
        // empty constructor and still find its URL.
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    public ImageDetailFragment() {}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is null only when no arguments were set. onActivityCreated calls contains on it,
        // so newInstance must be used.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        this.imageView = (ImageView) v.findViewById(R.id.image);
        // The attacher is created after the ImageView exists. The load callbacks call update on it
        // so the zoom matrix matches the loaded bitmap.
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
    	progressBar = (ProgressBar) v.findViewById(R.id.loading);
    	this.storage = AsyncImageLoader.getInstance(getActivity());
    	this.storage.setSizeType(ImageLoader.ImageSizeType.BIG);
    	this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.setSizeType(ImageLoader.ImageSizeType.BIG);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedState) {
    	super.onActivityCreated(savedState);
    	// A URL containing "http" loads as a large remote image. Anything else loads as a local
    	// file.
    	if (imageUrl.contains("http")) {
    		this.storage.displayImage(imageUrl, imageView, new LargeImageCallback(this));
    	} else {
    		// A target size of 0 by 0 is set before this local load.
    		this.imageLoader.setTargetSize(0, 0);
    		this.imageLoader.displayImage(imageUrl, imageView, new ThumbImageCallback(this));
    	}
    }
}
