/*
 * Gives typed GlideRequests for an activity, bound to its lifecycle by Glide.with.
 */
package app.glide;

import android.app.Activity;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static GlideRequests with(Activity activity) {
        // This cast holds only while Glide is set up to create GlideRequests managers.
        return (GlideRequests) Glide.with(activity);
    }
}
