/*
 * Handles the play URL request of the VOD info screen. A null answer shows a play_error toast and
 * nothing else; a failure sends only handler message 6. On success it sends message 5, looks up
 * the saved play position and, when the URL differs, rewrites it and reloads the player.
 */
package com.albevex.cloudtvpro.activity;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;

import okhttp3.Request;

import app.collection.CollectionDatabase;

import app.api2.UrlSigner;
import app.api2.HttpClient;

class VodPlayUrlCallback
    extends HttpClient.HttpCallback<DataPlayUrl> {
    final NewVODInfoActivity activity;

    VodPlayUrlCallback(NewVODInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request call, Exception exception) {
        NewVODInfoActivity.getHandler(activity).sendEmptyMessageDelayed(6, 0L);
    }

    @Override
    public void onSuccess(DataPlayUrl data) {
        if (data == null) {
            ToastHelper.showToastSafe(R.string.play_error);
            return;
        }
        NewVODInfoActivity.getHandler(activity).sendEmptyMessage(5);
        // The history database is opened for this one lookup and closed before the URL check; the
        // position is keyed by category id, VOD id and part index.
        NewVODInfoActivity.setHistoryDb(activity, CollectionDatabase.getInstance(activity));
        NewVODInfoActivity.setResumePart(activity, NewVODInfoActivity.getHistoryDb(activity).getPlayTime(NewVODInfoActivity.getCategoryId(activity),
                NewVODInfoActivity.getVodId(activity), NewVODInfoActivity.getPartIndex(activity)));
        NewVODInfoActivity.getHistoryDb(activity).close();
        // Only reload the player when the URL actually changed
        if (!data.getData().getUrl().equals(NewVODInfoActivity
                .getPlayUrl(activity))) {
            NewVODInfoActivity.setPlayUrl(activity, new UrlSigner().rewriteUrl(data.getData().getUrl(), activity.requestUrl));
            NewVODInfoActivity.reloadPlayer(activity);
        }
    }
}
