/*
 * Narrows the return type of the chainable option methods from RequestOptions to GlideOptions, so
 * a chain started on this type keeps returning it. Each override only delegates to the superclass
 * and casts the result. The cast holds because Glide's option methods return the instance they
 * were called on, or a clone of it when autoClone is set, and a clone keeps the runtime class. The
 * class declares no fields, so all settings live in the inherited state.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestOptions} subclass for the generated Glide API.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * The strategy decides how the source is scaled down while decoding to fit the requested
     * target size.
     */
    @Override
    public GlideOptions downsample(
            DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * The optional variants skip resource classes that have no matching transformation instead of
     * failing the load, unlike fitCenter and the other required crops below.
     */
    @Override

    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * Setting the error drawable clears any error resource id set earlier, and the reverse, so the
     * last call wins.
     */
    @Override

    public GlideOptions error(
            Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override

    public GlideOptions placeholder(
            Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    /**
     * Selects which frame, in microseconds, is taken when the source is a video.
     */
    @Override
    public GlideOptions frame(
            long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    public GlideOptions transform(
            Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override

    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    /**
     * The base rejects values outside 0 to 1 with IllegalArgumentException; for example, 0.5 on a
     * 200x100 target decodes at 100x50.
     */
    @Override

    public GlideOptions sizeMultiplier(
            float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * With true, the in-memory cache is neither read nor written for this request, while the disk
     * cache still applies.
     */
    @Override

    public GlideOptions skipMemoryCache(
            boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override

    public GlideOptions useUnlimitedSourceGeneratorsPool(
            boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Returns an unlocked copy, which is how a locked instance can be changed without touching the
     * original.
     */
    @Override

    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * After autoClone, a mutating call on a locked instance works on a clone instead of throwing.
     */
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override

    public GlideOptions signature(
            Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(
            Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * Once locked, further mutating calls throw IllegalStateException unless autoClone was also
     * set.
     */
    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @Override
    public GlideOptions format(
            DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override

    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    /**
     * Only the fields that o marks as explicitly set overwrite this instance's values; its unset
     * fields leave ours unchanged.
     */
    @Override
    public GlideOptions apply(
            BaseRequestOptions<?> o) {
        return (GlideOptions) super.apply(o);
    }

    @Override

    public GlideOptions fallback(
            Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    /**
     * Registers a transformation for one resource class without making it required for the load.
     */
    @Override

    public <Y> GlideOptions optionalTransform(
            Class<Y> resourceClass,
            Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Timeout in milliseconds used by the HTTP fetcher.
     */
    @Override
    public GlideOptions timeout(int timeout) {
        return (GlideOptions) super.timeout(timeout);
    }

    @Override
    public GlideOptions decode(
            Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions theme(
            Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions optionalTransform(
            Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public GlideOptions fallback(
            int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override

    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    /**
     * Shorthand for override(size, size); for example, 300 requests a 300x300 result.
     */
    @Override

    public GlideOptions override(
            int size) {
        return (GlideOptions) super.override(size);
    }

    @Override

    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override

    public GlideOptions onlyRetrieveFromCache(
            boolean onlyRetrieveFromCache) {
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override

    public GlideOptions override(
            int width,
            int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions encodeFormat(
            Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override

    public GlideOptions error(
            int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override

    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override

    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * Quality from 0 to 100, passed to Bitmap compression when results are written to the disk
     * cache.
     */
    @Override
    public GlideOptions encodeQuality(
            int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    /**
     * Options are keyed by the Option instance, so setting the same option again replaces its
     * earlier value.
     */
    @Override
    public <Y> GlideOptions set(
            Option<Y> option,
            Y y) {
        return (GlideOptions) super.set(option, y);
    }

    @Override
    public <Y> GlideOptions transform(
            Class<Y> resourceClass,
            Transformation<Y> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @Override

    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override

    public GlideOptions useAnimationPool(
            boolean useAnimationPool) {
        return (GlideOptions) super.useAnimationPool(useAnimationPool);
    }

    @Override

    public GlideOptions placeholder(
            int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override

    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    /**
     * Several transformations are applied in the order given, each one to the output of the
     * previous one.
     */
    @SafeVarargs
    @Override
    public final GlideOptions transform(
            Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    /**
     * Chooses whether the original source, the transformed result, both or neither are written to
     * the disk cache.
     */
    @Override
    public GlideOptions diskCacheStrategy(
            DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions priority(
            Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override

    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }
}
