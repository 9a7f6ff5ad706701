/*
 * Loads images by URL through Glide using an ImageLoadConfig, which options() and strategy() turn
 * into Glide request options. The main loadImage picks one of three request paths: bitmap, gif, or
 * plain drawable. The bitmap and drawable paths add a cross-fade, a square thumbnail and a result
 * listener when asked. The second loadImage builds a config from defaultConfig and calls the
 * first. loadBitmap delivers a decoded bitmap to a listener instead of a view. All of them first
 * check canLoad, so a null context or a destroyed activity starts no load.
 */
package com.zentalia.lpmsrecyclerview.util.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images by URL with Glide, as an ImageLoadConfig says.
 */
public class ImageLoader {

    /** The base the pages build their configs from: cached on disk, cross-faded. */
    public static final ImageLoadConfig defaultConfig = ImageLoadConfig.parseBuilder(null)
            .setCrossFade(true)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .build();

    /**
     * Shows url in view; the listener (may be null) hears of the end of a bitmap load.
     */
    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config,
                                 final BitmapLoadingListener listener) {
        // When nothing loads here, the listener is not called at all.
        if (view == null || !canLoad(context)) return;
        if (config == null) config = defaultConfig;
        RequestManager manager = Glide.with(context);
        RequestOptions options = options(config);
        // An empty or null URL makes no request. The error image, if any, is set directly and the
        // listener hears onError at once.
        if (TextUtils.isEmpty(url)) {
            if (config.getErrorResId() != 0) {
                view.setImageResource(config.getErrorResId());
            }
            if (listener != null) listener.onError();
            return;
        }
        // asBitmap is checked first, so it wins when both asBitmap and asGif are set.
        if (config.isAsBitmap()) {
            RequestBuilder<Bitmap> request = manager.asBitmap().load(url).apply(options);
            if (config.isCrossFade()) request = request.transition(BitmapTransitionOptions.withCrossFade());
            if (config.getThumbnailSize() > 0) {
                // The thumbnail loads the same URL at a square size, for example 100 by 100 for
                // thumbnailSize 100, and is shown until the full image arrives. It does not carry
                // the placeholder, error or cache options.
                request = request.thumbnail(manager.asBitmap().load(url)
                        .override(config.getThumbnailSize(), config.getThumbnailSize()));
            }
            if (listener != null) {
                request = request.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        listener.onError();
                        // Returning false lets Glide still apply its own handling to the target,
                        // such as showing the error image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        listener.onSuccess(resource);
                        return false;
                    }
                });
            }
            request.into(view);
        } else if (config.isAsGif()) {
            // Gif loads take only the request options: no cross-fade, no thumbnail, and the
            // listener is never called.
            manager.asGif().load(url).apply(options).into(view);
        } else {
            RequestBuilder<Drawable> request = manager.load(url).apply(options);
            if (config.isCrossFade()) request = request.transition(DrawableTransitionOptions.withCrossFade());
            if (config.getThumbnailSize() > 0) {
                request = request.thumbnail(manager.load(url)
                        .override(config.getThumbnailSize(), config.getThumbnailSize()));
            }
            if (listener != null) {
                request = request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        listener.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Only bitmap-backed results can be handed on. A gif gives its first
                        // frame, and any other drawable is reported as onError even though it is
                        // shown in the view.
                        if (resource instanceof BitmapDrawable) {
                            listener.onSuccess(((BitmapDrawable) resource).getBitmap());
                        } else if (resource instanceof GifDrawable) {
                            listener.onSuccess(((GifDrawable) resource).getFirstFrame());
                        } else {
                            listener.onError();
                        }
                        return false;
                    }
                });
            }
            request.into(view);
        }
    }

    /**
     * Shows url in view with the default config, placeholderResId while it loads and when it fails.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderResId,
                                 BitmapLoadingListener listener) {
        // The same resource serves as both placeholder and error image, and 0 leaves both unset.
        loadImage(context, view, url, ImageLoadConfig.parseBuilder(defaultConfig)
                .setPlaceHolderResId(placeholderResId)
                .setErrorResId(placeholderResId)
                .build(), listener);
    }

    /**
     * Loads url as a bitmap and hands it to listener.
     */
    public static void loadBitmap(Context context, String url, ImageLoadConfig config,
                                  final BitmapLoadingListener listener) {
        // Without a listener the bitmap has nowhere to go, so no load is started.
        if (!canLoad(context) || listener == null) return;
        if (TextUtils.isEmpty(url)) {
            listener.onError();
            return;
        }
        if (config == null) config = defaultConfig;
        Glide.with(context).asBitmap().load(url).apply(options(config))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        listener.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onError();
                    }

                    // Nothing is held here beyond the bitmap already handed to the listener, so
                    // clearing needs no work.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private static boolean canLoad(Context context) {
        if (context == null) return false;
        // Contexts that are not activities, such as the application context, always pass.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    private static RequestOptions options(ImageLoadConfig config) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(config.isSkipMemoryCache())
                .diskCacheStrategy(strategy(config.getDiskCacheStrategy()));
        // A resource id of 0 means none, so that option is left unset.
        if (config.getPlaceHolderResId() != 0) options = options.placeholder(config.getPlaceHolderResId());
        if (config.getErrorResId() != 0) options = options.error(config.getErrorResId());
        return options;
    }

    private static DiskCacheStrategy strategy(ImageLoadConfig.DiskCache cache) {
        // SOURCE keeps only the downloaded data (Glide's DATA), RESULT keeps only the decoded
        // image (RESOURCE), and ALL and any other value keep both.
        switch (cache) {
            case SOURCE:
                return DiskCacheStrategy.DATA;
            case RESULT:
                return DiskCacheStrategy.RESOURCE;
            case NONE:
                return DiskCacheStrategy.NONE;
            case ALL:
            default:
                return DiskCacheStrategy.ALL;
        }
    }
}
