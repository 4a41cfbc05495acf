/*
 * Handles the VOD detail request that the info screen sent to one server url. On success it stores
 * the answer, builds the film detail from it, copies the ids and slide image, then sends handler
 * message 1. A failure with servers left calls loadVodInfo again; otherwise, as with a null
 * answer, message 6 then 5 is sent.
 */
package com.albevex.cloudtvpro.activity;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;

import okhttp3.Request;

import app.api2.HttpClient;

class VodDetailCallback
    extends HttpClient.HttpCallback<DataDiversityNew> {
    final NewVODInfoActivity activity;
    final String url;

    VodDetailCallback(NewVODInfoActivity
            activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Drop the failed server and try the next one, if any remain
        MyApp.serverUrls.remove(url);
        if (!MyApp.serverUrls.isEmpty()) {
            NewVODInfoActivity.loadVodInfo(activity);
            return;
        }
        e.printStackTrace();
        NewVODInfoActivity.getHandler(activity).sendEmptyMessageDelayed(6, 0L);
        NewVODInfoActivity.getHandler(activity).sendEmptyMessage(5);
    }

    @Override
    public void onSuccess(DataDiversityNew result) {
        if (result == null) {
            NewVODInfoActivity.getHandler(activity).sendEmptyMessageDelayed(6, 0L);
            NewVODInfoActivity.getHandler(activity).sendEmptyMessage(5);
            return;
        }
        NewVODInfoActivity.setDiversityData(activity, result);
        // This reads the diversity data stored just above, so that setter must come first.
        NewVODInfoActivity.setFilmDetail(activity,
                NewVODInfoActivity.buildFilmDetailOf(activity, NewVODInfoActivity.getDiversityData(activity), NewVODInfoActivity.getRequestUrl(activity)));
        NewVODInfoActivity.setVodId(activity, "" + result.getData().getVod_id());
        NewVODInfoActivity.setCategoryId(activity, "" + result.getData().getVod_cid());
        activity.bgImageUrl = result.getData().getVod_pic_slide();
        NewVODInfoActivity.getHandler(activity).sendEmptyMessage(1);
    }
}
