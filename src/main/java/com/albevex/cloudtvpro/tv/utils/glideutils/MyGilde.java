/*
 * Configures Glide for the whole app: it logs errors only and stores the Glide request under the
 * R.id.GlideTag view tag.
 */
package com.albevex.cloudtvpro.tv.utils.glideutils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.albevex.cloudtvpro.R;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * Glide module that sets the log level and hands R.id.GlideTag to ViewTarget.
 */
@GlideModule
public final class MyGilde extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setLogLevel(Log.ERROR);
        // With a dedicated tag id, Glide no longer uses the view's plain setTag slot, so that slot
        // stays free for adapters and other code.
        ViewTarget.setTagId(R.id.GlideTag);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
