/*
 * Adapts the shared PlayerMenuDialog to one callback. Each of the four group callbacks forwards
 * the picked position together with a fixed group number, so a single listener handles every pick
 * and tells the groups apart by that number.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.content.Context;

import com.albevex.cloudtvpro.vod.data.DataAudio;
import com.albevex.cloudtvpro.vod.data.DataSubtitle;

import java.util.ArrayList;

import app.dialog.PlayerMenuDialog;

/**
 * The older player's track menu: the player menu, each pick reported with its group as type
 * (0 zoom mode, 1 audio track, 2 subtitle, 3 decode mode).
 */
public class TrackSelectDialog extends PlayerMenuDialog {

    public interface SettingSelectListener {
        void onSelected(int position, int type);
    }

    public TrackSelectDialog(Context context, int theme, ArrayList<DataAudio> audios,
                             ArrayList<DataSubtitle> subtitles, SettingSelectListener listener) {
        // The anonymous listener captures the caller's listener, so that listener must not be null
        // when a pick arrives; a null one throws on the first pick.
        super(context, audios, subtitles, 0, 0, new PlayerMenuListener() {
            @Override
            public void onResolutionSelected(int position) {
                // A pick in the resolution group is reported as group 0.
                listener.onSelected(position, 0);
            }

            @Override
            public void onAudioSelected(int position) {
                listener.onSelected(position, 1);
            }

            @Override
            public void onSubtitleSelected(int position) {
                listener.onSelected(position, 2);
            }

            @Override
            public void onDecodeModeSelected(int position) {
                listener.onSelected(position, 3);
            }
        });
    }
}
