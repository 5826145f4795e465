package com.apps.library.manga_reading_view.bigimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.ImageViewFactory;

/**
 * The served BigImageView with the getters its callers read: the library only has setters for the
 * factory, tap-to-retry and loader callback, so each setter here also keeps the value it was given.
 * The image view is the colour-overlay one made by AppImageViewFactory; a view made before a factory
 * was set is not one, and then there is none to colour.
 */
public class BigImageView extends com.github.piasy.biv.view.BigImageView {
    /**
     * This is kept here because the library has no getter. It is null until a factory is set.
     */
    private ImageViewFactory imageViewFactory;
    /**
     * Reported as true until setTapToRetry is called.
     */
    private boolean tapToRetry = true;
    private ImageLoader.Callback imageLoaderCallback;

    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewFactory getImageViewFactory() {
        return imageViewFactory;
    }

    @Override
    public void setImageViewFactory(ImageViewFactory viewFactory) {
        // Each setter stores the value and then passes it on, so the getters report what the
        // library was last given.
        imageViewFactory = viewFactory;
        super.setImageViewFactory(viewFactory);
    }

    public boolean getTapToRetry() {
        return tapToRetry;
    }

    @Override
    public void setTapToRetry(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        super.setTapToRetry(tapToRetry);
    }

    public ImageLoader.Callback getImageLoaderCallback() {
        return imageLoaderCallback;
    }

    @Override
    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        // Null is stored too, so the getter then reports no callback.
        imageLoaderCallback = callback;
        super.setImageLoaderCallback(callback);
    }

    /**
     * This narrows the return type. The cast is checked, so it never throws.
     */
    @Override
    public ColorScaleImageView getSSIV() {
        SubsamplingScaleImageView ssiv = super.getSSIV();
        // Null when there is no view yet or it was not made by AppImageViewFactory, so callers
        // check before colouring.
        return ssiv instanceof ColorScaleImageView ? (ColorScaleImageView) ssiv : null;
    }
}
