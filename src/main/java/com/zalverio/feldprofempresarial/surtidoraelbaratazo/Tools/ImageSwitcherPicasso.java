/*
 * Picasso target that shows a downloaded bitmap in an ImageSwitcher. The bitmap is wrapped in a
 * BitmapDrawable built with the context's resources, so screen density is applied. The prepare and
 * failure callbacks do nothing, so the switcher keeps whatever image it already showed.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageSwitcherPicasso implements Target {
    private ImageSwitcher mImageSwitcher;
    private Context mContext;

    public ImageSwitcherPicasso(Context context, ImageSwitcher imageSwitcher) {
        mImageSwitcher = imageSwitcher;
        mContext = context;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        mImageSwitcher.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    /**
     * A failed load leaves the switcher unchanged and shows no error image.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {

    }

}
