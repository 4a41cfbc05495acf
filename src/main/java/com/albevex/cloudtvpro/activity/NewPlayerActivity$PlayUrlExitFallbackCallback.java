package com.albevex.cloudtvpro.activity;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;

import okhttp3.Request;

import api.HttpClient;

/**
 * This matches PlayUrlExitRetryCallback, and any failure or null body is terminal. Only non-null
 * data goes on to handlePlayUrlFromTask; everything else toasts and schedules the finish.
 */
class NewPlayerActivity$PlayUrlExitFallbackCallback
    extends HttpClient.HttpCallback<DataPlayUrl> {
    final NewPlayerActivity activity;

    NewPlayerActivity$PlayUrlExitFallbackCallback(NewPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request call, Exception exception) {
        ToastHelper.show(R.string.CanNotPlayWillExit);
        NewPlayerActivity.scheduleFinishFromTrack(activity);
    }

    @Override
    public void onSuccess(DataPlayUrl data) {
        if (data == null) {
            ToastHelper.show(R.string.CanNotPlayWillExit);
            NewPlayerActivity.scheduleFinishFromTrack(activity);
            return;
        }
        NewPlayerActivity.handlePlayUrlFromTask(activity, data);
    }
}
