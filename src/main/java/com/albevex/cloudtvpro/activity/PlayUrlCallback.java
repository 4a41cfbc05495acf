/*
 * Handles the answer to a request for a free play URL on the player screen, keeping a fallback HLS
 * address and the DataPlayUrl that started the request for retries. A usable URL is stored with
 * HLS switched on, while a null or empty one stores the fallback instead; either way handler
 * message 3 is sent at once. Failures retry through handlePlayUrlFromTask until the activity's
 * selected index passes 2.
 */
package com.albevex.cloudtvpro.activity;

import android.text.TextUtils;

import com.albevex.cloudtvpro.bean.FreePlayUrlBean;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;

import okhttp3.Request;

import app.api2.HttpClient;

class PlayUrlCallback
    extends HttpClient.HttpCallback<FreePlayUrlBean> {
    final NewPlayerActivity activity;
    final String fallbackUrl;
    final DataPlayUrl playUrl;

    PlayUrlCallback(NewPlayerActivity activity,
            String hlsUrl, DataPlayUrl dataPlayUrl) {
        this.activity = activity;
        this.fallbackUrl = hlsUrl;
        this.playUrl = dataPlayUrl;
    }

    @Override
    public void onFailure(Request call, Exception exception) {
        NewPlayerActivity newActivity = activity;
        // Each failure adds one before the check: if the index is 0 beforehand, the third failure
        // brings it to 3 and ends the retries.
        NewPlayerActivity.setSelectedIndex(newActivity, NewPlayerActivity.getSelectedIndex(newActivity) + 1);
        // After more than two failed attempts, play the fallback URL instead of retrying
        if (NewPlayerActivity.getSelectedIndex(activity) > 2) {
            exception.printStackTrace();
            NewPlayerActivity.setUrl(activity, fallbackUrl);
            NewPlayerActivity.getHandler(activity).sendEmptyMessageDelayed(3, 0L);
            return;
        }
        NewPlayerActivity.handlePlayUrlFromTask(activity, playUrl);
    }

    @Override
    public void onSuccess(FreePlayUrlBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            NewPlayerActivity.setUrl(activity, fallbackUrl);
            NewPlayerActivity.getHandler(activity).sendEmptyMessageDelayed(3, 0L);
            return;
        }
        NewPlayerActivity.setHlsEnabled(activity, true);
        NewPlayerActivity.setUrl(activity, bean.getUrl());
        NewPlayerActivity.getHandler(activity).sendEmptyMessageDelayed(3, 0L);
    }
}
