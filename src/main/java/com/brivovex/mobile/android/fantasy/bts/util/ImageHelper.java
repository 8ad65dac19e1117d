package com.brivovex.mobile.android.fantasy.bts.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivovex.mobile.android.fantasy.bts.BTSApplication;
import com.brivovex.mobile.android.fantasy.bts.R;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequest;
import com.brivovex.mobile.android.lib.bamnet_services.data.DataRequestBuilder;
import com.brivovex.mobile.android.lib.bamnet_services.data.OnResponse;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Static helpers that load images over the network into image views and resolve bundled team logo
 * drawables by name.
 */
public class ImageHelper {
    private static final String TAG = "ImageHelper";
    private static final String RESOURCE_TYPE_DRAWABLE = "drawable";

    private static final String RESOURCE_NAME_LOGO_SMALL = "logo_small_%s_%s";
    private static final String RESOURCE_NAME_LOGO_MEDIUM = "logo_medium_%s_%s";
    private static final String RESOURCE_NAME_LOGO_HEADER = "logo_header_%s_%s";
    private static final String RESOURCE_NAME_LOGO_FAVORITE = "logo_favorite_%s_%s";
    private static final String RESOURCE_NAME_LOGO_WHITE_SMALL = "logo_w_small_%s_%s";

    private static final String RESOURCE_NAME_BALLPARK_LOGO = "ballpark_logo_%s";
    private static final String RESOURCE_NAME_BALLPARK_PHOTO = "ballpark_photo_%s";

    private static final String WARNING_TEAM_LOGO_FETCH_FAILED = "Failed to fetch the team logo for resource %s, defaulting to null.";
    private static final String WARNING_BALLPARK_PHOTO_FETCH_FAILED = "Failed to fetch the ballpark photo for resource %s, defaulting to null.";

    /** Uses default cache expiration */
    public static void setImage(ImageView image, String url, Handler handler) {
        // Uses the default callback, which sets the bitmap on the view and fades it in, and keeps
        // the default cache expiry.
        setImage(image, url, handler, null);
    }

    /**
     * Passing -1 keeps the request's default cache expiry.
     */
    public static void setImage(ImageView image, String url, Handler handler, boolean showAnim) {
        setImage(image, url, handler, null, -1, null, showAnim);
    }

    public static void setImage(ImageView image, String url, Handler handler, OnResponse onResponse) {
        setImage(image, url, handler, onResponse, -1);
    }

    public static void setImage(ImageView image, String url, Handler handler, OnResponse onResponse, int cacheExpTime) {
        setImage(image, url, handler, onResponse, cacheExpTime, null);
    }

    public static void setImage(ImageView image, String url, Handler handler, OnResponse onResponse, int cacheExpTime, String reqTag) {
        setImage(image, url, handler, onResponse, cacheExpTime, reqTag, true);
    }

    /**
     * Fetches the image at the given URL and hands it to the callback, cancelling any fetch still pending for the image view.
     *
     * @param imageView - The imageview to set the image within. - usually if you used a callback this is just a dummy... but need it for a reference
     * @param imageUrl - The URL to go and fetch.
     * @param handler - The handler that is used for the callback
     * @param onResponse - Optional.. but this will pass off the callback work to this callback. if not passed.. just tries to set the imageview to the image.
     * @param expirationTime - This is the cache length time for how long before refreshing the image. Negative keeps the default.
     * @param reqTag - Tag assigned to the request.
     * @param showAnim - Whether the default callback fades the image in.
     */
    public static void setImage(ImageView imageView, String imageUrl, Handler handler, OnResponse onResponse, int expirationTime, String reqTag, final boolean showAnim) {
        // This overload keeps the pending fetch in the view's plain tag, so callers must not store
        // their own data with setTag() on these views. Cancelling the earlier fetch keeps a
        // slower, older response from overwriting the newer image when a view is reused.
        Object future = imageView.getTag();
        if (future instanceof Future) {
            ((Future) future).cancel(true);
        }
        if (onResponse == null) {
            onResponse = new OnResponse() {
                @Override
                public void success(Object result, Map<?, ?> params) {
                    // The view is held weakly so a pending request does not keep it, or its
                    // context, alive. If it has been collected, the result is dropped.
                    WeakReference<ImageView> imageViewRef = (WeakReference<ImageView>) params.get("imageView");
                    if (imageViewRef == null || imageViewRef.get() == null) {
                        LogHelper.d(TAG, "Unable to find imageview...");
                        return;
                    }
                    ImageView image = imageViewRef.get();
                    image.setImageBitmap((Bitmap) result);
                    if (showAnim) {
                        image.startAnimation(AnimationUtils.loadAnimation(image.getContext(), R.anim.fade_in_long));
                    }
                }

                @Override
                public void failure(Exception e, Map<?, ?> params) {
                }
            };
        }
        // The callback is delivered through this handler. The default callback touches the view,
        // so the handler has to post to the main thread.
        onResponse.setHandler(handler);

        LogHelper.d(TAG, "ImageHelper url is :" + imageUrl);
        WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(imageView);
        DataRequest request = DataRequestBuilder.request("image")
            .setUrl(imageUrl)
            .withParams("imageView", imageViewRef)
            .setCallback(onResponse)
            .setTag(reqTag);
        // Any negative value, such as the -1 the shorter overloads pass, leaves the request's own
        // cache expiry in place.
        if (expirationTime >= 0) {
            request.setCacheExpireTime(expirationTime);
        }
        Future newFuture = request.fetchAsync();
        // The future is stored only after the fetch has started, so the next call on this view can
        // cancel it.
        imageView.setTag(newFuture);
    }

    /**
     * Same as above, but the default callback only draws the image when the image view is still tagged with the given position.
     *
     * @param imageView - The imageview to set the image within. - usually if you used a callback this is just a dummy... but need it for a reference
     * @param imageUrl - The URL to go and fetch.
     * @param handler - The handler that is used for the callback
     * @param onResponse - Optional.. but this will pass off the callback work to this callback. if not passed.. just tries to set the imageview to the image.
     * @param expirationTime - This is the cache length time for how long before refreshing the image. Negative keeps the default.
     * @param reqTag - Tag assigned to the request.
     * @param position - The position of the image with a listview or collection for validation of the position
     */
    public static void setImage(ImageView imageView, String imageUrl, Handler handler, OnResponse onResponse, int expirationTime, String reqTag, final int position) {
        // This overload keeps its future under a keyed tag, leaving the plain tag free. Each
        // overload cancels only the fetch stored in its own slot.
        Object future = imageView.getTag(R.string.futureKey);
        if (future instanceof Future) {
            ((Future) future).cancel(true);
        }
        if (onResponse == null) {
            onResponse = new OnResponse() {
                @Override
                public void success(Object result, Map<?, ?> params) {
                    WeakReference<ImageView> imageViewRef = (WeakReference<ImageView>) params.get("imageView");
                    // Always present, because the request below sets "position" on every call.
                    int location = (Integer) params.get("position");
                    if (imageViewRef == null || imageViewRef.get() == null) {
                        LogHelper.d(TAG, "Unable to find imageview...");
                        return;
                    }
                    ImageView image = imageViewRef.get();
                    // The caller must tag the view with R.string.positionKey before fetching. If
                    // the tag is absent, nothing is drawn. In a recycled list row now showing
                    // another position, the stale image is dropped.
                    Integer tag = (Integer) image.getTag(R.string.positionKey);
                    if (tag == null || tag.intValue() != location) {
                        LogHelper.d(TAG, "Positions do not match. Will not draw image.");
                        return;
                    }
                    image.setImageBitmap((Bitmap) result);
                    // Unlike the other overload, this one always fades in.
                    image.startAnimation(AnimationUtils.loadAnimation(image.getContext(), R.anim.fade_in_long));
                }

                @Override
                public void failure(Exception e, Map<?, ?> params) {
                }
            };
        }
        onResponse.setHandler(handler);

        LogHelper.d(TAG, "ImageHelper url is :" + imageUrl);
        WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(imageView);
        DataRequest request = DataRequestBuilder.request("image")
            .setUrl(imageUrl)
            .withParams("imageView", imageViewRef)
            .withParams("position", position)
            .setCallback(onResponse)
            .setTag(reqTag);
        if (expirationTime >= 0) {
            request.setCacheExpireTime(expirationTime);
        }
        Future newFuture = request.fetchAsync();
        imageView.setTag(R.string.futureKey, newFuture);
    }

    /**
     * Builds the drawable name from both codes. For example, "ABC" and "XYZ" give
     * "logo_favorite_abc_xyz". Both codes are lowercased because Android resource names are
     * lowercase. It returns null if either code is null or empty.
     */
    public static Drawable getTeamLogoFavorite(String team1, String team2) {
        Drawable returnableDrawable = null;
        boolean team1HasContent = team1 != null && team1.length() > 0;
        boolean team2HasContent = team2 != null && team2.length() > 0;
        if (team1HasContent && team2HasContent) {
            Resources resources = BTSApplication.getInstance().getResources();
            String resourceName = String.format(RESOURCE_NAME_LOGO_FAVORITE, team1.toLowerCase(), team2.toLowerCase());
            // getIdentifier returns 0 when no drawable has that name. getDrawable(0) then throws
            // NotFoundException, which is caught below, and null is returned.
            int id = resources.getIdentifier(resourceName, RESOURCE_TYPE_DRAWABLE, BTSApplication.getInstance().getPackageName());
            try {
                returnableDrawable = resources.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                LogHelper.w(TAG, String.format(WARNING_TEAM_LOGO_FETCH_FAILED, resourceName), e);
            }
        }
        return returnableDrawable;
    }

    /**
     * Same lookup as getTeamLogoFavorite, using the "logo_header_" name. It returns null for empty
     * codes or a missing drawable.
     */
    public static Drawable getTeamLogoHeader(String team1, String team2) {
        Drawable returnableDrawable = null;
        boolean team1HasContent = team1 != null && team1.length() > 0;
        boolean team2HasContent = team2 != null && team2.length() > 0;
        if (team1HasContent && team2HasContent) {
            Resources resources = BTSApplication.getInstance().getResources();
            String resourceName = String.format(RESOURCE_NAME_LOGO_HEADER, team1.toLowerCase(), team2.toLowerCase());
            int id = resources.getIdentifier(resourceName, RESOURCE_TYPE_DRAWABLE, BTSApplication.getInstance().getPackageName());
            try {
                returnableDrawable = resources.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                LogHelper.w(TAG, String.format(WARNING_TEAM_LOGO_FETCH_FAILED, resourceName), e);
            }
        }
        return returnableDrawable;
    }

    /**
     * Same lookup as getTeamLogoFavorite, using the "logo_medium_" name. It returns null for empty
     * codes or a missing drawable.
     */
    public static Drawable getTeamLogoMedium(String team1, String team2) {
        Drawable returnableDrawable = null;
        boolean team1HasContent = team1 != null && team1.length() > 0;
        boolean team2HasContent = team2 != null && team2.length() > 0;
        if (team1HasContent && team2HasContent) {
            Resources resources = BTSApplication.getInstance().getResources();
            String resourceName = String.format(RESOURCE_NAME_LOGO_MEDIUM, team1.toLowerCase(), team2.toLowerCase());
            int id = resources.getIdentifier(resourceName, RESOURCE_TYPE_DRAWABLE, BTSApplication.getInstance().getPackageName());
            try {
                returnableDrawable = resources.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                LogHelper.w(TAG, String.format(WARNING_TEAM_LOGO_FETCH_FAILED, resourceName), e);
            }
        }
        return returnableDrawable;
    }

    /**
     * Same lookup as getTeamLogoFavorite, using the "logo_small_" name. It returns null for empty
     * codes or a missing drawable.
     */
    public static Drawable getTeamLogoSmall(String team1, String team2) {
        Drawable returnableDrawable = null;
        boolean team1HasContent = team1 != null && team1.length() > 0;
        boolean team2HasContent = team2 != null && team2.length() > 0;
        if (team1HasContent && team2HasContent) {
            Resources resources = BTSApplication.getInstance().getResources();
            String resourceName = String.format(RESOURCE_NAME_LOGO_SMALL, team1.toLowerCase(), team2.toLowerCase());
            int id = resources.getIdentifier(resourceName, RESOURCE_TYPE_DRAWABLE, BTSApplication.getInstance().getPackageName());
            try {
                returnableDrawable = resources.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                LogHelper.w(TAG, String.format(WARNING_TEAM_LOGO_FETCH_FAILED, resourceName), e);
            }
        }
        return returnableDrawable;
    }

    /**
     * Gets team logo white small drawable from resources.
     */
    public static Drawable getTeamLogoWhiteSmall(String team1, String team2) {
        // Same lookup as getTeamLogoFavorite, using the "logo_w_small_" name.
        Drawable returnableDrawable = null;
        boolean team1HasContent = team1 != null && team1.length() > 0;
        boolean team2HasContent = team2 != null && team2.length() > 0;
        if (team1HasContent && team2HasContent) {
            Resources resources = BTSApplication.getInstance().getResources();
            String resourceName = String.format(RESOURCE_NAME_LOGO_WHITE_SMALL, team1.toLowerCase(), team2.toLowerCase());
            int id = resources.getIdentifier(resourceName, RESOURCE_TYPE_DRAWABLE, BTSApplication.getInstance().getPackageName());
            try {
                returnableDrawable = resources.getDrawable(id);
            } catch (Resources.NotFoundException e) {
                LogHelper.w(TAG, String.format(WARNING_TEAM_LOGO_FETCH_FAILED, resourceName), e);
            }
        }
        return returnableDrawable;
    }
    
    /**
     * Creates a bitmap based on team logo white small drawable file from resources.
     */
    public static Bitmap getTeamLogoWhiteSmallAsBitmap(String team1, String team2) {
        Bitmap returnableBitmap = null;
        boolean team1HasContent = team1 != null && team1.length() > 0;
        boolean team2HasContent = team2 != null && team2.length() > 0;
        if (team1HasContent && team2HasContent) {
            Resources resources = BTSApplication.getInstance().getResources();
            // Uses the same name pattern as getTeamLogoWhiteSmall, so the bitmap and drawable
            // forms resolve to one resource.
            String resourceName = String.format(RESOURCE_NAME_LOGO_WHITE_SMALL, team1.toLowerCase(), team2.toLowerCase());
            int id = resources.getIdentifier(resourceName, RESOURCE_TYPE_DRAWABLE, BTSApplication.getInstance().getPackageName());
            returnableBitmap = BitmapFactoryInstrumentation.decodeResource(resources, id);
        }
        return returnableBitmap;
    }
}
