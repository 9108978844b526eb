/*
 * Makes this RequestManager hand out GlideRequest builders and GlideRequests instances instead of
 * the base types, so chained calls stay in the typed API. The as method is where every
 * GlideRequest is built; the as*, load and download methods reach it through the superclass, and
 * their results are cast back. setRequestOptions keeps the stored defaults a GlideOptions by
 * converting any other RequestOptions first.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The {@link RequestManager} for use with the generated Glide API.
 */
public class GlideRequests extends RequestManager {

    /**
     * The lifecycle starts, pauses and clears this manager's requests along with its owner.
     */
    public GlideRequests(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions toSet) {
        // A GlideOptions can be stored as is; any other type is copied into a new GlideOptions, so
        // the stored defaults always have this type.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Because a new object is stored, later changes to the caller's instance don't reach
            // this manager.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @Override

    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Loads the untransformed source into the disk cache and yields the cached File.
     */
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(
            Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override

    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Every cast to GlideRequest in this class relies on this override, because the superclass
        // builds its requests through as.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Drawable> load(
            Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(
            Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequest<Drawable> load(
            String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    @Deprecated
    public GlideRequest<Drawable> load(
            URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public GlideRequest<Drawable> load(
            Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(
            File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public GlideRequest<Drawable> load(
            Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequest<Drawable> load(
            byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(
            Object model) {
        // Untyped models are resolved by Glide's registered model loaders; an unsupported type
        // fails when the load runs.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            RequestOptions requestOptions) {
        // Replaces the defaults entirely; synchronized so requests being built concurrently never
        // see a half-updated set.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            RequestOptions requestOptions) {
        // Merges the given options into the current defaults instead of replacing them, keeping
        // fields it doesn't set.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }
}
