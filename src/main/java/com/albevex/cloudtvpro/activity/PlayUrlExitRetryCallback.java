/*
 * Hands a fetched play URL to handlePlayUrlFromTask; when the request fails or answers null, the
 * CanNotPlayWillExit toast is shown and the player screen is scheduled to finish, with no retry
 * and no logging.
 */
package com.albevex.cloudtvpro.activity;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;

import okhttp3.Request;

import app.api2.HttpClient;

class PlayUrlExitRetryCallback
    extends HttpClient.HttpCallback<DataPlayUrl> {
    final NewPlayerActivity activity;

    PlayUrlExitRetryCallback(NewPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request call, Exception exception) {
        ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
        NewPlayerActivity.scheduleFinishFromTrack(activity);
    }

    @Override
    public void onSuccess(DataPlayUrl data) {
        // A null answer takes the failure path, so handlePlayUrlFromTask is only called with data.
        if (data == null) {
            ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
            NewPlayerActivity.scheduleFinishFromTrack(activity);
            return;
        }
        NewPlayerActivity.handlePlayUrlFromTask(activity, data);
    }
}
