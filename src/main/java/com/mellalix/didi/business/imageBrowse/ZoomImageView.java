package com.mellalix.didi.business.imageBrowse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 缩放视图
 */
public class ZoomImageView extends ImageView {

    /**
     * Although final, this is still null while ImageView's constructor runs. Every override that
     * the constructor can reach checks it for null.
     */
    private final ImageViewAttacher attacher;//附着器

    /**
     * This has no initializer on purpose. A value stashed during super() would be wiped by "=
     * null", since field initializers run after the super constructor.
     */
    private ImageView.ScaleType pendingScaleType;

    public ZoomImageView(Context context, Button backButton) {
        this(context, null, backButton);
    }

    public ZoomImageView(Context context, AttributeSet attrs, Button backButton) {
        this(context, attrs, 0, backButton);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle, Button backButton) {
        super(context, attrs, defStyle);
        // Calls super directly so ImageView itself draws in MATRIX mode. Callers see the
        // attacher's scale type instead.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        // The attacher is created only after MATRIX is in place.
        attacher = new ImageViewAttacher(this, backButton);

        // Replays a scale type requested by ImageView's constructor before the attacher existed.
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Reports the attacher's type, not ImageView's internal MATRIX.
        return attacher.getScaleType();
    }
    /**
     * 设置缩放
     */
    public void setScale(float scale) {
    	// PageDispatchHandler passes 1.0 here to undo zoom when pages change.
    	attacher.setScale(scale);
    }

    /**
     * Any of these setters can run from ImageView's constructor before attacher is assigned, hence
     * the null checks.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Update the attacher with the new image
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Update the attacher with the new image
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // Update the attacher with the new image
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * Long clicks go to the attacher instead of View's own listener slot.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        attacher.setOnLongClickListener(listener);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {

        // Have we an attacher (which in turn depends on us)?
        if (attacher != null) {
            attacher.setScaleType(scaleType);
        } else {
            // We haven't got an attacher (most likely because we're being
            // called by ImageView's constructor). Stash the args and call
            // through in on our initializer instead
            pendingScaleType = scaleType;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clear ourselves from the attacher
        attacher.cleanup();
        // Cleanup runs before super, while the view is still attached.
        super.onDetachedFromWindow();
    }
}
