package com.zentalia.lpmsrecyclerview.util.glide;

/**
 * How ImageLoader loads one image: as bitmap or gif, placeholder and error images, caching,
 * cross-fade and a low-resolution thumbnail first. Made with parseBuilder(base)...build().
 */
public class ImageLoadConfig {

    public enum DiskCache {
        /** Keep both the downloaded data and the decoded image. */
        ALL,
        /** Keep only the downloaded data. */
        SOURCE,
        /** Keep only the decoded image. */
        RESULT,
        NONE
    }

    private boolean asBitmap;
    private boolean asGif;
    private boolean crossFade;
    private boolean skipMemoryCache;
    private int placeHolderResId;
    private int errorResId;
    /** Width and height of a thumbnail shown first, 0 for none. */
    private int thumbnailSize;
    private DiskCache diskCacheStrategy = DiskCache.ALL;

    public static Builder parseBuilder(ImageLoadConfig base) {
        return new Builder(base);
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public static class Builder {
        private final ImageLoadConfig config = new ImageLoadConfig();

        /** Starts from a copy of base (or the defaults when base is null). */
        Builder(ImageLoadConfig base) {
            if (base != null) {
                config.asBitmap = base.asBitmap;
                config.asGif = base.asGif;
                config.crossFade = base.crossFade;
                config.skipMemoryCache = base.skipMemoryCache;
                config.placeHolderResId = base.placeHolderResId;
                config.errorResId = base.errorResId;
                config.thumbnailSize = base.thumbnailSize;
                config.diskCacheStrategy = base.diskCacheStrategy;
            }
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            config.asGif = asGif;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            config.crossFade = crossFade;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            config.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setPlaceHolderResId(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            config.errorResId = resId;
            return this;
        }

        public Builder setThumbnailSize(int size) {
            config.thumbnailSize = size;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache strategy) {
            config.diskCacheStrategy = strategy != null ? strategy : DiskCache.ALL;
            return this;
        }

        public ImageLoadConfig build() {
            return config;
        }
    }
}
