/*
 * Stacks a player photo under a text overlay. setPlayerId loads the photo from the URL built for
 * that id, and the setBanner methods set the overlay's background and text.
 */
package com.brivovex.mobile.android.fantasy.bts.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.fantasy.bts.util.ImageHelper;
import com.brivovex.mobile.android.fantasy.bts.util.UrlHelper;

public class PlayerImageView extends FrameLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public PlayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's views to this frame before they are looked up.
        inflate(context, R.layout.image_batterimage, this);
        this.mImageView = (ImageView) findViewById(R.id.batterImage);
        this.mTextView = (TextView) findViewById(R.id.batterOverlay);


        this.invalidate();
        this.requestLayout();
    }


    public void setPlayerId(String playerId, Handler h) {
        // Clearing first leaves the view empty until ImageHelper sets the new picture, instead of
        // showing the previous one.
        this.mImageView.setImageDrawable(null);
        ImageHelper.setImage(this.mImageView, UrlHelper.getMugshotImageUrl(playerId)
                , h);
    }

    public void setBannerDrawable(int resourceId) {
        this.mTextView.setBackgroundDrawable(this.getResources().getDrawable(resourceId));


        this.invalidate();
        this.requestLayout();
    }

    public void setBannerText(String text) {
        // Null hides the overlay, but an empty string still shows it.
        if (text != null) {
            this.mTextView.setText(text);
            this.mTextView.setVisibility(View.VISIBLE);
        } else {
            this.mTextView.setText("");
            this.mTextView.setVisibility(View.GONE);
        }

        this.invalidate();
        this.requestLayout();
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 pixels.
     */
    public static final int dpsToPixels(Context context, int dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }
}
