/*
 * Passes a fetched play URL to handlePlayUrlFromTask, while a failed request or a null answer
 * shows the CanNotPlayWillExit toast and schedules the player screen to finish, without a retry
 * and without logging the exception.
 */
package com.albevex.cloudtvpro.activity;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;

import okhttp3.Request;

import app.api2.HttpClient;

class PlayUrlExitFallbackCallback
    extends HttpClient.HttpCallback<DataPlayUrl> {
    final NewPlayerActivity activity;

    PlayUrlExitFallbackCallback(NewPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request call, Exception exception) {
        ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
        NewPlayerActivity.scheduleFinishFromTrack(activity);
    }

    @Override
    public void onSuccess(DataPlayUrl data) {
        // A null answer is treated like a failure, so handlePlayUrlFromTask never receives null.
        if (data == null) {
            ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
            NewPlayerActivity.scheduleFinishFromTrack(activity);
            return;
        }
        NewPlayerActivity.handlePlayUrlFromTask(activity, data);
    }
}
