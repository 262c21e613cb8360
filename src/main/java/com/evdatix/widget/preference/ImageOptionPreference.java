/*
 * A non-persistent preference row that shows an image on its right side, inflated from its own
 * preference_image layout. setImage() stores a bitmap and calls notifyChanged(), which makes the
 * list rebind the row. onBindView() then shows the bitmap if one is set, otherwise the right-image
 * drawable.
 */
package com.evdatix.widget.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdatix.widget.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageOptionPreference extends Preference
{
    private ImageView            imageView;
    private int                  rightImage;
    private Drawable             mRightImageDrawable;
    private Bitmap               mBitmap          = null;
    private int                  OPEN_ALBUM       = 0;

    private PreferenceActivity   parent;

    // 加载图片
    protected ImageLoader        imageLoader      = ImageLoader.getInstance();
    // DisplayImageOption参数设置
    protected DisplayImageOptions options         = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).build();

    public ImageOptionPreference(Context context)
    {
        super(context);
    }

    public ImageOptionPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ImageOptionPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setActivity(PreferenceActivity activity)
    {
        parent = activity;
    }

    @Override
    public boolean isPersistent()
    {
        // Returning false means nothing is read from or written to shared preferences for this
        // key.
        return false;
    }

    /**
     * The body is empty, so a click has no built-in action, though a click listener set on the
     * preference still runs.
     */
    @Override
    protected void onClick()
    {}

    public void setImage(Bitmap b)
    {
        mBitmap = b;
        notifyChanged();
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_image, parent, false);

        return view;
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        imageView = (ImageView) view.findViewById(R.id.RightImage);
        // When no bitmap has been set, the view falls back to mRightImageDrawable.
        if (mBitmap != null)
            imageView.setImageBitmap(mBitmap);
        else
            imageView.setImageDrawable(mRightImageDrawable);
    }
}
