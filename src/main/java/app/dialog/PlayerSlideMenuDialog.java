/*
 * Shows the same playback options as a bottom-anchored dialog, but lays each option set out as a
 * horizontal RecyclerView row backed by TextMenuAdapter. The constructor hands loadOptions to
 * TaskExecutor to collect the display-mode, decode, audio and subtitle names and the saved display
 * and decode indexes. onCreate inflates slide_up_dialog, and initViews configures the four rows
 * and then posts setupAdapters to the root view so it runs on the UI thread. setupAdapters depends
 * on the lists loadOptions filled, and every click reports a zero-based position to
 * PlayerSlideMenuListener. showMenu shows the dialog and toggles the display and decode rows for
 * the player overlay.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;
import app.payment.ui.TextMenuAdapter;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataAudio;
import com.albevex.cloudtvpro.vod.data.DataSubtitle;

import concurrent.TaskExecutor;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class PlayerSlideMenuDialog extends Dialog {

    /**
     * Callback for row picks; positions index into the name lists in the order loadOptions built
     * them.
     */
    public interface PlayerSlideMenuListener {
        void onResolutionSelected(int position);
        void onSubtitleSelected(int position);
        void onDecodeModeSelected(int position);
        void onAudioSelected(int position);
    }

    private final Context context;
    private final PlayerSlideMenuListener listener;

    private LinearLayout rootLayout, subtitleLayout, resolutionLayout, codecLayout, audioLayout;
    private LinearLayout subtitleInnerLayout;
    private RecyclerView resolutionGrid, subtitleGrid, codecGrid, audioGrid;

    private TextMenuAdapter resolutionAdapter, subtitleAdapter, codecAdapter, audioAdapter;

    private ArrayList<String> resolutionNames, subtitleNames, decodeNames, audioNames;

    /**
     * Saved display and decode selections from Prefs, applied as each row's starting highlight.
     */
    private int resolutionIndex, decodeIndex;
    /**
     * Caller-supplied starting audio and subtitle selections, applied only when within the size of
     * the list.
     */
    private int initialSubtitleIndex, initialAudioIndex;

    public PlayerSlideMenuDialog(@NonNull Context context,
                                 ArrayList<DataAudio> audioList,
                                 ArrayList<DataSubtitle> subtitleList,
                                 int initialAudioIndex,
                                 int initialSubtitleIndex,
                                 PlayerSlideMenuListener listener) {
        super(context, R.style.CustomDialog);

        this.initialAudioIndex = initialAudioIndex;
        this.initialSubtitleIndex = initialSubtitleIndex;
        this.listener = listener;
        this.context = context;

        // Bottom gravity and the menu animation are set before onCreate, so they take effect on
        // the first show.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        // The name lists are built through TaskExecutor and are read later by setupAdapters.
        TaskExecutor.getInstance().execute(() -> {
            loadOptions(subtitleList,audioList);
        });
    }

    private void initViews() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Makes the window as wide as the AutoSizeConfig screen width, so the rows can scroll
        // across the whole screen.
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

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time. All four rows scroll horizontally from left
        // to right.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setReverseLayout(false);
        resolutionGrid.setLayoutManager(linearLayoutManager);

        LinearLayoutManager audioLayoutManager = new LinearLayoutManager(context);
        audioLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audioLayoutManager.setReverseLayout(false);
        audioGrid.setLayoutManager(audioLayoutManager);

        LinearLayoutManager codecLayoutManager = new LinearLayoutManager(context);
        codecLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        codecLayoutManager.setReverseLayout(false);
        codecGrid.setLayoutManager(codecLayoutManager);

        LinearLayoutManager subtitleLayoutManager = new LinearLayoutManager(context);
        subtitleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subtitleLayoutManager.setReverseLayout(false);
        subtitleGrid.setLayoutManager(subtitleLayoutManager);

        // One stateless decoration is shared by all four rows; it adds an 8pt gap to the right of
        // every item.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Clearing first keeps only the right gap, whatever offsets the base class set.
                outRect.setEmpty();
                outRect.right = AutoSizeUtils.pt2px(context, 8);
            }
        };
        resolutionGrid.addItemDecoration(decoration);
        audioGrid.addItemDecoration(decoration);
        codecGrid.addItemDecoration(decoration);
        subtitleGrid.addItemDecoration(decoration);

        // View.post runs setupAdapters on the UI thread after the rows have their layout managers
        // and spacing.
        TaskExecutor.getInstance().execute(() -> rootLayout.post(this::setupAdapters));
    }

    /**
     * Fills the four name lists and reads the saved indexes; list order fixes the positions
     * reported to the listener.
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

        // A null subtitle list yields no names, and the subtitle row is then hidden.
        for (int i = 0; subtitleList != null && i < subtitleList.size(); i++) {
            subtitleNames.add(subtitleList.get(i).getName());
        }

        {
            audioNames = new ArrayList<>();

            // A null audio list yields no names, and the audio row is then hidden.
            for (int i = 0; audioList != null && i < audioList.size(); i++) {
                audioNames.add(audioList.get(i).getName());
            }
        }
        // The default of 3 points at the fourth display entry, the 16:9 name, when nothing was
        // saved.
        resolutionIndex = Prefs.getInt(context, AppConfig.zoomModeKey, 3);
        // When this key has no stored value, the decode default comes from
        // DeviceUtil.getAltDecodeType.
        decodeIndex = Prefs.getInt(context, "DECODESH_1", DeviceUtil.getAltDecodeType());
    }

    /**
     * Creates a TextMenuAdapter per row, registers its click callback before attaching it, then
     * applies the saved or initial selection. Empty audio or subtitle lists hide their rows.
     * Subtitle rows keep their layout height however many names there are.
     */
    private void setupAdapters() {
        // Resolution adapter
        resolutionAdapter = new TextMenuAdapter(getContext(), resolutionNames);
        // Display-mode clicks update the highlight and notify the listener without closing the
        // dialog.
        resolutionAdapter.setOnItemClickListener(new TextMenuAdapter.TextMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                resolutionAdapter.setSelectedPosition(position);
                listener.onResolutionSelected(position);
            }
        });
        resolutionGrid.setAdapter(resolutionAdapter);
        resolutionAdapter.setSelectedPosition(resolutionIndex);

        // Codec adapter (Hardware/Software)
        codecAdapter = new TextMenuAdapter(getContext(), decodeNames);
        // A decode pick notifies the listener, closes the dialog and shows a toast, unlike the
        // other rows.
        codecAdapter.setOnItemClickListener(new TextMenuAdapter.TextMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                codecAdapter.setSelectedPosition(position);
                listener.onDecodeModeSelected(position);
                dismiss();
                ToastHelper.showToastSafe("Switching video decoding mode");
            }
        });
        codecGrid.setAdapter(codecAdapter);
        codecAdapter.setSelectedPosition(decodeIndex);

        // Audio adapter
        if (audioNames.size() > 0) {
            audioAdapter = new TextMenuAdapter(getContext(), audioNames);
            audioAdapter.setOnItemClickListener(new TextMenuAdapter.TextMenuClickListener() {
                @Override
                public void onItemClick(int position) {
                    audioAdapter.setSelectedPosition(position);
                    listener.onAudioSelected(position);
                }
            });
            audioGrid.setAdapter(audioAdapter);
            // An out-of-range start index leaves no audio item marked; for example, index 3 with
            // three tracks marks none.
            if (audioNames.size() > initialAudioIndex) {
                audioAdapter.setSelectedPosition(initialAudioIndex);
            }
        } else {
            audioLayout.setVisibility(View.GONE);
        }

        // Subtitle adapter
        if (subtitleNames.size() > 0) {
            subtitleAdapter = new TextMenuAdapter(getContext(), subtitleNames);
            subtitleAdapter.setOnItemClickListener(new TextMenuAdapter.TextMenuClickListener() {
                @Override
                public void onItemClick(int position) {
                    subtitleAdapter.setSelectedPosition(position);
                    listener.onSubtitleSelected(position);
                }
            });
            subtitleGrid.setAdapter(subtitleAdapter);
            // The same range check applies to subtitles; an index equal to or above the count
            // leaves nothing marked.
            if (subtitleNames.size() > initialSubtitleIndex) {
                subtitleAdapter.setSelectedPosition(initialSubtitleIndex);
            }
        } else {
            subtitleLayout.setVisibility(View.GONE);
        }
    }

    public void showMenu(boolean isPlayerOSD) {
        // super.show runs onCreate the first time, so the layouts exist before their visibility is
        // set below.
        super.show();
        // In overlay mode the display and decode rows appear on the a0 background; otherwise they
        // are hidden on black.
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
        // initViews must come after setContentView, since it looks up views in this layout.
        setContentView(R.layout.slide_up_dialog);
        initViews();
    }
}
