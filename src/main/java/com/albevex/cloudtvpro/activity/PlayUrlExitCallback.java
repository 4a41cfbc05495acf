/*
 * Handles a play URL request whose failure ends playback: an error or a null answer shows the
 * CanNotPlayWillExit toast and schedules the player screen to finish, while data goes on to
 * handlePlayUrlFromTask. On failure the stack trace is printed before the toast.
 */
package com.albevex.cloudtvpro.activity;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;

import okhttp3.Request;

import app.api2.HttpClient;

class PlayUrlExitCallback
    extends HttpClient.HttpCallback<DataPlayUrl> {
    final NewPlayerActivity activity;

    PlayUrlExitCallback(NewPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request call, Exception exception) {
        exception.printStackTrace();
        ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
        NewPlayerActivity.scheduleFinishFromTrack(activity);
    }

    @Override
    public void onSuccess(DataPlayUrl data) {
        if (data == null) {
            ToastHelper.showToastSafe(R.string.CanNotPlayWillExit);
            NewPlayerActivity.scheduleFinishFromTrack(activity);
            return;
        }
        NewPlayerActivity.handlePlayUrlFromTask(activity, data);
    }
}
