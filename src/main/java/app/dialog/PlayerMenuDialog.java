/*
 * Builds a bottom-anchored playback options dialog with display-mode, decoding, audio-track and
 * subtitle choices, and reports each pick by position to a PlayerMenuListener. The constructor
 * hands loadOptions to TaskExecutor, which builds the four name lists and reads the saved display
 * and decode indexes. onCreate inflates the layout and calls initViews, which posts setupAdapters
 * to the root view so that it runs on the UI thread. setupAdapters reads the lists and indexes
 * that loadOptions fills, so loadOptions must have finished before it runs. showMenu then shows
 * the dialog and shows or hides the display and decode sections, depending on the caller's flag.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;
import adapter.TextGridAdapter;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataAudio;
import com.albevex.cloudtvpro.vod.data.DataSubtitle;

import concurrent.TaskExecutor;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class PlayerMenuDialog extends Dialog {

    /**
     * Callback for menu picks; each method receives the zero-based position in the matching list,
     * in the order loadOptions added the names.
     */
    public interface PlayerMenuListener {
        void onResolutionSelected(int position);
        void onSubtitleSelected(int position);
        void onDecodeModeSelected(int position);
        void onAudioSelected(int position);
    }

    private final Context context;
    private final PlayerMenuListener listener;

    private LinearLayout rootLayout, subtitleLayout, resolutionLayout, codecLayout, audioLayout;
    private LinearLayout subtitleInnerLayout;
    private GridView resolutionGrid, subtitleGrid, codecGrid, audioGrid;

    private TextGridAdapter resolutionAdapter, subtitleAdapter, codecAdapter, audioAdapter;

    private ArrayList<String> resolutionNames, subtitleNames, decodeNames, audioNames;

    /**
     * Saved selections read from Prefs in loadOptions and applied as the starting highlight in
     * setupAdapters.
     */
    private int resolutionIndex, decodeIndex;
    /**
     * Caller-supplied starting selections; each is applied only when it is smaller than the size
     * of its name list.
     */
    private int initialSubtitleIndex, initialAudioIndex;

    public PlayerMenuDialog(@NonNull Context context,
                            ArrayList<DataAudio> audioList,
                            ArrayList<DataSubtitle> subtitleList,
                            int initialAudioIndex,
                            int initialSubtitleIndex,
                            PlayerMenuListener listener) {

        super(context, R.style.CustomDialog);

        this.initialAudioIndex = initialAudioIndex;
        this.initialSubtitleIndex = initialSubtitleIndex;
        this.listener = listener;
        this.context = context;

        // Window placement is set before onCreate, so the dialog opens at the bottom edge using
        // the menu animation style.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        // The option lists are built through TaskExecutor; setupAdapters later reads them once the
        // layout code posts it after onCreate.
        TaskExecutor.getInstance().execute(() -> {
            loadOptions(subtitleList,audioList);
        });
    }

    private void initViews() {
        // Widens the window to the full screen width reported by AutoSizeConfig, so the bottom
        // menu spans the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AutoSizeConfig.getInstance().getScreenWidth();
        getWindow().setAttributes(params);

        audioGrid = findViewById(R.id.playMenu_list_audio);
        resolutionGrid = findViewById(R.id.playMenu_list_resolution);
        subtitleGrid = findViewById(R.id.playMenu_list_subtitle);
        subtitleInnerLayout = findViewById(R.id.playMenu_ll_subtitleInner);
        codecGrid = findViewById(R.id.playMenu_list_codec);
        audioLayout = findViewById(R.id.playMenu_ll_audio);
        resolutionLayout = findViewById(R.id.playMenu_ll_resolution);
        subtitleLayout = findViewById(R.id.playMenu_ll_subtitle);
        codecLayout = findViewById(R.id.playMenu_ll_codec);
        rootLayout = findViewById(R.id.playMenu_ll_root);
        // View.post queues setupAdapters on the UI thread, where adapters and visibility must be
        // changed, after all the views above have been found.
        TaskExecutor.getInstance().execute(() -> rootLayout.post(this::setupAdapters));
    }

    /**
     * Fills the four name lists and reads the saved indexes; the order of the add calls defines
     * the positions later sent to the listener.
     */
    private void loadOptions(ArrayList<DataSubtitle> subtitleList, ArrayList<DataAudio> audioList) {
        audioNames = new ArrayList<>();
        resolutionNames = new ArrayList<>();
        subtitleNames = new ArrayList<>();
        decodeNames = new ArrayList<>();

        decodeNames.add(context.getResources().getString(R.string.hardware));
        decodeNames.add(context.getResources().getString(R.string.software));

        resolutionNames.add(context.getResources().getString(R.string.display_full));
        resolutionNames.add(context.getResources().getString(R.string.display_source));
        resolutionNames.add(context.getResources().getString(R.string.display_4_3));
        resolutionNames.add(context.getResources().getString(R.string.display_16_9));

        // A null subtitle list leaves subtitleNames empty, and setupAdapters then hides the
        // subtitle section instead of binding it.
        for (int i = 0; subtitleList != null && i < subtitleList.size(); i++) {
            subtitleNames.add(subtitleList.get(i).getName());
        }

        {
            audioNames = new ArrayList<>();

            // A null audio list likewise leaves audioNames empty, which hides the audio section.
            for (int i = 0; audioList != null && i < audioList.size(); i++) {
                audioNames.add(audioList.get(i).getName());
            }
        }
        // The default of 3 selects the fourth display entry, the 16:9 name, when no display mode
        // has been saved.
        resolutionIndex = Prefs.getInt(context, AppConfig.zoomModeKey, 3);
        // When nothing is stored under this key, the decode default comes from
        // DeviceUtil.getAltDecodeType.
        decodeIndex = Prefs.getInt(context, "DECODESH_1", DeviceUtil.getAltDecodeType());
    }

    /**
     * Binds each name list to its grid, marks the saved or initial choice and wires clicks; a
     * section with no entries is hidden instead of bound.
     */
    private void setupAdapters() {
        resolutionAdapter = new TextGridAdapter(getContext(), resolutionNames);
        resolutionGrid.setAdapter(resolutionAdapter);
        // Display-mode clicks move the highlight and notify the listener, and the dialog stays
        // open.
        resolutionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resolutionAdapter.setSelectedPosition(position);
                listener.onResolutionSelected(position);
            }
        });
        resolutionAdapter.setSelectedPosition(resolutionIndex);

        codecAdapter = new TextGridAdapter(getContext(), decodeNames);
        codecGrid.setAdapter(codecAdapter);
        // Unlike the other sections, a decode change closes the dialog and shows a toast after
        // notifying the listener.
        codecGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                codecAdapter.setSelectedPosition(position);
                listener.onDecodeModeSelected(position); // 0 for Hardware, 1 for Software
                dismiss();
                ToastHelper.showToastSafe("Switching video decoding mode");
            }
        });
        codecAdapter.setSelectedPosition(decodeIndex);

        if (audioNames.size() > 0) {

            audioAdapter = new TextGridAdapter(getContext(), audioNames);
            audioGrid.setAdapter(audioAdapter);
            audioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    audioAdapter.setSelectedPosition(position);
                    listener.onAudioSelected(position);
                }
            });
            // The starting highlight is skipped when the index is out of range; for example, two
            // tracks with index 2 leave nothing marked.
            if(audioNames.size()>initialAudioIndex) {
                audioAdapter.setSelectedPosition(initialAudioIndex);
            }

        } else {
            audioLayout.setVisibility(View.GONE);
        }

        if (subtitleNames.size() > 0) {
            // Long subtitle lists get a taller area: 15 to 21 names get 110pt. Above 21 both
            // checks run and the second wins, so 25 names end at 160pt. Fourteen or fewer keep the
            // layout height.
            if(subtitleNames.size()>14) {
                subtitleInnerLayout.getLayoutParams().height = AutoSizeUtils.pt2px(context, 110);
            }
            if(subtitleNames.size()>21) {
                subtitleInnerLayout.getLayoutParams().height = AutoSizeUtils.pt2px(context, 160);
            }
            subtitleAdapter = new TextGridAdapter(getContext(), subtitleNames);
            subtitleGrid.setAdapter(subtitleAdapter);
            subtitleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subtitleAdapter.setSelectedPosition(position);
                    listener.onSubtitleSelected(position);
                }
            });
            if(subtitleNames.size()>initialSubtitleIndex) {
                subtitleAdapter.setSelectedPosition(initialSubtitleIndex);
            }
        } else {
            subtitleLayout.setVisibility(View.GONE);
        }
    }

    public void showMenu(boolean isPlayerOSD) {
        // super.show runs onCreate the first time, so the layout views exist before their
        // visibility is changed below.
        super.show();
        // In player overlay mode the display and decode rows are shown on the a0 background;
        // otherwise they are hidden and the root turns black.
        if(isPlayerOSD) {
            resolutionLayout.setVisibility(View.VISIBLE);
            codecLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.a0));
        } else {
            resolutionLayout.setVisibility(View.GONE);
            codecLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must follow setContentView, since it looks up views in this layout.
        setContentView(R.layout.dialog_player_menu);
        initViews();
    }
}
