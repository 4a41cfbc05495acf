/*
 * Adapts Android Uri models to a loader of UrlModel. handles accepts only the exact schemes "http"
 * and "https", and a Uri without a scheme yields null and is rejected. buildLoadData turns the Uri
 * into its string form and delegates with the same size and options. The factory gets the
 * UrlModel-to-InputStream delegate from the registry it is given.
 */
package net.oblafen;

import android.net.Uri;

import app.request.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> ALLOWED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(
                    "http",
                    "https")));
    private final ModelLoader<UrlModel, Data> delegate;

    public UriLoader(ModelLoader<UrlModel, Data> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        UrlModel uriModel = new UrlModel(model.toString());
        return delegate.buildLoadData(uriModel, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return ALLOWED_SCHEMES.contains(uri.getScheme());
    }

    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        public UriLoaderFactory() {
        }

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry registry) {
            return new UriLoader<InputStream>(
                    registry.build(UrlModel.class, InputStream.class));
        }
    }
}
