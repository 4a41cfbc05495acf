/*
 * Two-column channel browser overlay for the player. The left column lists channel groups beside
 * favorite, history, live type and info entries, and the right column lists the chosen group's
 * channels. PlayListManager holds the lists and current positions. setPanelVisible slides the view
 * in or out, and onAnimationFinished then restores focus and selection. Selecting a right row runs
 * showPlayTag, which can float a PlayBack/EPG tag beside it. The right key or a click on the tag
 * runs animatePanel(true), which slides the columns left and attaches a BackPlayController side
 * panel. A main-looper Handler debounces state saving, image-load resuming and a 60-second
 * auto-hide.
 */
package com.albevex.cloudtvpro.tv.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.AppState;
import app.common.DateUtil;
import app.common.DeviceUtil;
import app.common.Prefs;
import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;
import com.albevex.cloudtvpro.tv.view.element.DoubleleftViewtitleItem;
import com.albevex.cloudtvpro.tv.view.element.FocuseAgainListView;

import app.adapter.ChannelProgramAdapter;
import app.adapter.ChannelTypeAdapter;

import app.config.PlayListManager;
import app.gesture.PlayerView;
import app.playback.BackPlayController;

import dialog.ConfirmDialog;
import dialog.ReloadDialog;

import log.Logger;

import image.ImageLoader;

import app.version.AppVersion;

import java.util.List;

public class PlayListViewDouble extends RelativeLayout implements View.OnClickListener {

    /**
     * leftList shows PlayListManager.getPlayList() as groups; rightList shows one group's
     * channels, or the favorites or history list.
     */
    FocuseAgainListView leftList;
    FocuseAgainListView rightList;
    RelativeLayout rootPanel;
    LinearLayout rightPanel;
    LinearLayout leftPanel;
    TextView rightTitle;
    TextView favoriteTip;
    TextView favoriteEmptyTip;
    /**
     * leftAdapter is created lazily by toggleLeftList. rightAdapter is created the first time a
     * list reaches showRightList or loadRightListData; after that only its contents are swapped.
     */
    ChannelTypeAdapter leftAdapter;
    ChannelProgramAdapter rightAdapter;

    /**
     * Floating tag in rootPanel next to the selected right row, or null when no tag is shown. The
     * right-key handler only opens the side panel while this is non-null.
     */
    TextView backPlayTag = null;
    /**
     * Position of the selected right row; the right list's up and down keys wrap around when it is
     * 0 or the last index.
     */
    int selectedIndex = 0;
    View lastSelectedView;
    /**
     * Last clicked right row; showSidePanel falls back to it when the list reports no selected
     * item.
     */
    int lastPosition = -1;
    /**
     * Right panel width before the first slide-open, restored on close; 0 means it has not been
     * captured yet.
     */
    int savedPanelWidth = 0;
    /**
     * Top margin the tag had when created; later moves are translationY offsets from this value.
     */
    int backPlayTagY = 0;
    /**
     * Copied from the current PlayBean's playback field. "0" suppresses the tag, "1" labels it
     * PlayBack, and any other value labels it EPG; it is also handed to BackPlayController.
     */
    volatile String playbackFlag = "0";
    String titleText = "";
    /**
     * Allows the next group load to pull focus into the right list once; loadRightGroup clears it
     * after use.
     */
    boolean shouldFocusRight = true;

    View rootView;
    long lastBackTime;
    View selectedItemView;
    /**
     * PlayBean behind the selected row; for history rows it is looked up by the bean's type and
     * in-type positions.
     */
    PlayBean currentPlay;
    /**
     * Both are non-null only while the side panel is slid open; showPlayTag does nothing while
     * sidePanel is set.
     */
    BackPlayController sidePanel;
    View sidePanelView;

    DoubleleftViewtitleItem favoriteItem;
    DoubleleftViewtitleItem historyItem;
    DoubleleftViewtitleItem liveTypeItem;
    DoubleleftViewtitleItem infoItem;

    /**
     * Left row currently colored as the chosen group; it is set back to white when favorites,
     * history or another group takes over.
     */
    TextView selectedLeftView = null;
    /**
     * The first chooseLeftItem call does not mark its row selected; later calls do.
     */
    boolean firstSelection = true;
    /**
     * Entry that focus should go back to. onAnimationFinished and refreshFavoriteState compare it
     * with favoriteItem, historyItem and infoItem to decide what the right column shows.
     */
    View focusedView = null;
    /**
     * Inflated personal-info layout; it is non-null only while attached to rightPanel.
     */
    View infoView;

    /**
     * Handler message codes; every sender removes its code before re-sending, so each behaves as a
     * restartable timer.
     */
    private final static int MSG_REFRESH = 1;
    private final static int MSG_HIDE_DELAYED = 2;
    private final static int MSG_SAVE = 3;
    private final static int MSG_PLAYBACK = 4;
    final private Context context;
    private final PlayerView listener;

    /**
     * Index of the group now loaded in the right list. It is set to -1 after showing favorites,
     * history or info, so picking the same group again reloads it.
     */
    int loadedPosition;
    /**
     * Bound to the main looper, so handleMessage touches views on the UI thread wherever the
     * message was sent from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    rightAdapter.notifyDataSetChanged();
                    break;
                case MSG_HIDE_DELAYED:
                    try {
                        // Auto-hide runs a full hide animation, and any exception from it is only
                        // printed.
                        setPanelVisible(false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SAVE:
                    MyApp.getInstance().saveState();
                    break;
                case MSG_PLAYBACK:
                    // Resumes image requests only if scheduleSaveProgress had cancelled them.
                    if (ImageLoader.getInstance(MyApp.getInstance()).hasCanceledRequests()) {
                        ImageLoader.getInstance(MyApp.getInstance()).resumeRequests();
                    }
                    break;
            }
        }
    };

    public PlayListViewDouble(Context context, PlayerView listener) {
        // initViews leaves the view GONE; the right list is filled 1.5 s later, and
        // loadRightListData skips this if an adapter with rows already exists.
        super(context);
        this.context = context;
        this.listener = listener;
        this.initViews(context);
        postDelayed(new Runnable() {
            public void run() {
                loadRightListData();
            }
        }, 1500L);
    }

    /**
     * Makes the given left row the chosen group: it clears the empty tip and info view, recolors
     * rows (old white, new green) and loads the group into the right list. A null row still loads
     * the group, with no recoloring.
     */
    private void chooseLeftItem(final TextView v, final int position) {
        focusedView = leftList;
        favoriteEmptyTip.setVisibility(GONE);
        rightList.setVisibility(View.VISIBLE);
        showPersonalInfo(false);
        if (v != null) {
            // On the very first call the row is colored but not put into the selected state.
            if (!firstSelection) {
                v.setSelected(true);
            }

            firstSelection = false;
            if (selectedLeftView != null) {
                selectedLeftView.setTextColor(MyApp.getInstance().getResources().getColor(R.color.white));
            }

            leftAdapter.clearSelection();
            v.setTextColor(MyApp.getInstance().getResources().getColor(R.color.GreenLeftSave));
            selectedLeftView = v;
            // A group whose text contains "vip" (any case) is gated by adEnabled. While that flag
            // is false a ConfirmDialog opens instead of loading, and confirming calls this method
            // again with the same row and position.
            if (selectedLeftView.getText().toString().toLowerCase().contains("vip")) {
                if (!MyApp.getInstance().adEnabled) {
                    ConfirmDialog dialog = new ConfirmDialog(this.context, this.leftList.getWidth(), new ConfirmDialog.ConfirmListener() {
                        public void onCancel() {
                        }

                        public void onConfirm() {
                            PlayListViewDouble.this.chooseLeftItem(v, position);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }

        this.loadRightGroup(position);
    }

    private void animatePanel(final boolean show) {
        // Side panel width scaled from 350 units, e.g. scaleY 1.5 gives 525 px.
        final int panelWidth = (int) (MyApp.getInstance().scaleY * 350.0F);
        // Closing when no side panel is attached has nothing to undo, so it returns before any
        // animation starts.
        if (!show && this.sidePanelView == null) {
            return;
        }
        // The natural width is captured once, before the first open narrows the panel, so a later
        // close can restore it.
        if (this.savedPanelWidth == 0) {
            this.savedPanelWidth = this.rightPanel.getWidth();
        }

        // Opening shifts rootPanel left by the group column's width, hiding it; closing moves it
        // back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.rootPanel, "translationX", new float[]{show ? (float) (-this.leftPanel.getWidth()) : 0.0F});
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params = rightPanel.getLayoutParams();
                // After the open finishes, the right panel is narrowed to panelWidth and the tag
                // is removed. The side panel is then attached at panelWidth plus the left panel's
                // width.
                if (show) {
                    params.width = panelWidth;
                    rightPanel.setLayoutParams(params);
                    removeBackPlayTag();
                    showSidePanel(panelWidth);
                    scheduleMessages();
                } else {
                    // After the close finishes, the side panel is detached and the shared
                    // sortedChannels list is cleared. The root goes back to a scaled 1130 width
                    // with a transparent background, and the selected row is re-run through
                    // selectItem. That last step can show the tag again, since showPlayTag now
                    // sees sidePanel as null.
                    params.width = savedPanelWidth;
                    rightPanel.setLayoutParams(params);
                    if (sidePanelView != null) {
                        rootPanel.removeView(sidePanelView);
                        sidePanelView = null;
                        sidePanel = null;
                        MyApp.getInstance().sortedChannels = null;
                    }

                    rootPanel.getLayoutParams().width = (int) (MyApp.getInstance().scaleY * 1130.0F);
                    rootPanel.setBackgroundResource(R.color.transparence);
                    selectItem(PlayListViewDouble.this.rightList.getAdapter().getItem(PlayListViewDouble.this.rightList.getSelectedItemPosition()), PlayListViewDouble.this.rightList.getSelectedView());
                    scheduleMessages();
                }

            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Image loading is cancelled at once and resumed through MSG_PLAYBACK 150 ms after the last
     * call, so each call during fast scrolling pushes the resume back again.
     */
    private void scheduleSaveProgress() {
        ImageLoader.getInstance(MyApp.getInstance()).cancelRequests();
        handler.removeMessages(MSG_PLAYBACK);
        handler.sendEmptyMessageDelayed(MSG_PLAYBACK, 150);
    }

    /**
     * Moves the right list to the manager's current channel and focuses it.
     */
    private void restoreRightSelection() {
        final PlayListManager manager = PlayListManager.getInstance(null);
        this.rightList.setVisibility(View.VISIBLE);
        this.rightList.requestFocus();
        this.rightList.setSelection(manager.getCurrentTvPos());
        // Posted with no delay so it runs after the list has laid out the new selection.
        // getChildAt counts only visible children, hence the subtraction of the first visible
        // position.
        this.leftList.postDelayed(new Runnable() {
            public void run() {
                PlayListViewDouble.this.selectItem(PlayListViewDouble.this.rightList.getItemAtPosition(PlayListViewDouble.this.rightList.getSelectedItemPosition()), PlayListViewDouble.this.rightList.getChildAt(PlayListViewDouble.this.rightList.getSelectedItemPosition() - PlayListViewDouble.this.rightList.getFirstVisiblePosition()));
            }
        }, 0L);
    }

    /**
     * Binds the decoder radio group in the info view. getDefaultDecodeType 0 checks the system
     * player and 1 or 2 check vlc; any other value leaves nothing checked, and ijk is never
     * checked here.
     */
    private void initDecodeSelector() {
        if (this.infoView == null) {
            return;
        }

        RadioGroup decodeSelector = (RadioGroup) this.infoView.findViewById(R.id.decode_RadioGroup);
        if (this.infoView == null) {
            return;
        }

        int def = DeviceUtil.getDefaultDecodeType();
        switch (def) {
            case 0:
                decodeSelector.check(R.id.system_player);
                break;
            case 1:
            case 2:
                decodeSelector.check(R.id.vlc_player);
                break;
        }

        // Keeps D-pad focus inside the group: left from ijk jumps back to infoItem, and right on
        // the system player is swallowed.
        android.view.View.OnKeyListener decodeKeyListener = new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == 0 && v.getId() == R.id.ijk_player) {
                            if (PlayListViewDouble.this.infoItem != null) {
                                PlayListViewDouble.this.infoItem.requestFocus();
                            }

                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (v.getId() == R.id.system_player) {
                            return true;
                        }
                        break;
                }

                return false;
            }
        };
        RadioButton vlc = (RadioButton) decodeSelector.findViewById(R.id.vlc_player);
        RadioButton ijk = (RadioButton) decodeSelector.findViewById(R.id.ijk_player);
        RadioButton system = (RadioButton) decodeSelector.findViewById(R.id.system_player);
        decodeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // vlc and ijk both map to decode type 1 and the system player to 0. The value is
                // written under "DECODESH_1" and the player is hidden only when it differs from
                // the current default.
                byte decode = 0;
                if (checkedId == R.id.vlc_player || checkedId == R.id.ijk_player) {
                    decode = 1;
                }
                if (DeviceUtil.getDefaultDecodeType() != decode) {
                    Prefs.putInt(PlayListViewDouble.this.context, "DECODESH_1", decode);
                    PlayListViewDouble.this.listener.hide();
                    Logger.log("checkedId -- " + Integer.toHexString(checkedId));
                }
            }
        });
        vlc.setOnKeyListener(decodeKeyListener);
        ijk.setOnKeyListener(decodeKeyListener);
        system.setOnKeyListener(decodeKeyListener);
    }

    private void updateRightAdapter(List list, int defaultTvPos) {
        // The tag is tied to a row whose content is about to change, so it is removed before the
        // swap.
        this.removeBackPlayTag();
        this.rightAdapter.updateList(list, defaultTvPos);
    }

    /**
     * Binds the zoom radio group to the stored zoom mode: 0 Full_Screen, 1 Original_Screen, 2
     * Screen_43 and 3 Screen_169. A stored value outside 0..3 leaves nothing checked.
     */
    private void initScreenSelector() {
        if (this.infoView == null) {
            return;
        }

        RadioGroup zoomSelector = (RadioGroup) this.infoView.findViewById(R.id.Screen_RadioGroup);
        if (this.infoView == null) {
            return;
        }

        int zoomMode = Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode);
        switch (zoomMode) {
            case 0:
                zoomSelector.check(R.id.Full_Screen);
                break;
            case 1:
                zoomSelector.check(R.id.Original_Screen);
                break;
            case 2:
                zoomSelector.check(R.id.Screen_43);
                break;
            case 3:
                zoomSelector.check(R.id.Screen_169);
                break;
        }

        // Down is swallowed on every zoom button. Left from Full_Screen returns to infoItem, and
        // right on Screen_43 is swallowed.
        android.view.View.OnKeyListener decodeBtKeyListener = new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == 0 && v.getId() == R.id.Full_Screen) {
                            if (PlayListViewDouble.this.infoItem != null) {
                                PlayListViewDouble.this.infoItem.requestFocus();
                            }

                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (v.getId() == R.id.Screen_43) {
                            return true;
                        }
                        break;
                }

                return false;
            }
        };
        RadioButton fullScreen = (RadioButton) zoomSelector.findViewById(R.id.Full_Screen);
        RadioButton originalScreen = (RadioButton) zoomSelector.findViewById(R.id.Original_Screen);
        RadioButton screen169 = (RadioButton) zoomSelector.findViewById(R.id.Screen_169);
        RadioButton screen43 = (RadioButton) zoomSelector.findViewById(R.id.Screen_43);
        zoomSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id maps back to a mode, with Full_Screen as the fallback 0. Checking
                // Screen_169, for example, gives 3; that value is stored and passed to
                // listener.seekTo(3) only when the stored mode was not already 3.
                byte selectedMode = 0;
                if (checkedId == R.id.Original_Screen) {
                selectedMode=1;
               } else if (checkedId == R.id.Screen_43) {
                 selectedMode=2;
               } else if (checkedId == R.id.Screen_169) {
                selectedMode=3;
               }
                if (Prefs.getInt(MyApp.getInstance(), AppConfig.zoomModeKey, AppConfig.zoomMode) != selectedMode) {
                    Prefs.putInt(MyApp.getInstance(), AppConfig.zoomModeKey, selectedMode);
                    PlayListViewDouble.this.listener.seekTo(selectedMode);
                }
            }
        });
        fullScreen.setOnKeyListener(decodeBtKeyListener);
        originalScreen.setOnKeyListener(decodeBtKeyListener);
        screen169.setOnKeyListener(decodeBtKeyListener);
        screen43.setOnKeyListener(decodeBtKeyListener);
    }

    private void showHistoryList() {
        // Clearing the left selection and loadedPosition makes a later pick of any group reload
        // the right list.
        this.leftList.setSelection(-1);
        this.loadedPosition = -1;
        // A null or empty history shows the HistoryIsNull tip instead of the list. The -1 default
        // position becomes row 0 inside showRightList.
        if (MyApp.getInstance().historyList != null && MyApp.getInstance().historyList.size() > 0) {
            this.favoriteEmptyTip.setVisibility(GONE);
            this.rightList.setVisibility(View.VISIBLE);
            this.showRightList(MyApp.getInstance().historyList, -1);
        } else {
            this.favoriteEmptyTip.setText(R.string.HistoryIsNull);
            this.favoriteEmptyTip.setVisibility(View.VISIBLE);
            this.rightList.setVisibility(GONE);
        }
        if (this.selectedLeftView != null) {
            this.selectedLeftView.setTextColor(MyApp.getInstance().getResources().getColor(R.color.white));
            selectedLeftView.setSelected(false);
        }
    }

    /**
     * Runs 10 ms after the slide animation ends. On show, it restores the right column and focus
     * based on which left entry focusedView holds. On hide, it tears down the tag and side panel
     * and sets the view GONE.
     */
    private void onAnimationFinished(final boolean show, final boolean hasPlayList) {
        if (show) {
            try {
                // Left entries are made unfocusable while selection is restored; the finally block
                // makes them focusable again.
                this.setLeftFocusable(false);
                final PlayListManager manager = PlayListManager.getInstance(null);
                if (this.focusedView != null && this.focusedView == this.infoItem && manager.hasFavorite()) {
                    // The favorites group is the last entry of getPlayList, matching onClick. If
                    // the info page was open while that group is current, focus moves to favorites
                    // and the group is shown again.
                    if (manager.typePos == manager.getPlayList().size() - 1 && this.favoriteItem != null) {
                        Logger.log("LostFocusView -- ");
                        this.focusedView = this.favoriteItem;
                        this.rightList.setDataChangeSuccessListener(new FocuseAgainListView.DataChangeSuccessListener() {
                            public void onSuccess() {
                                PlayListViewDouble.this.restoreRightSelection();
                                // After the data lands the selection is restored, and it is
                                // reapplied if the list did not end up with the current channel at
                                // the top.
                                if (PlayListViewDouble.this.rightList.getFirstVisiblePosition() != manager.getCurrentTvPos()) {
                                    Logger.log("LostFocusView -- " + manager.getCurrentTvPos());
                                    PlayListViewDouble.this.rightList.setSelection(manager.getCurrentTvPos());
                                }

                            }
                        });
                        this.showRightList(manager.getCurrentGroup(), manager.getCurrentTvPos());
                    }
                } else if (this.focusedView != null && this.focusedView == this.favoriteItem) {
                    this.setLeftFocusable(true);
                    this.focusedView.requestFocus();
                } else if (this.focusedView != null && this.focusedView == this.historyItem) {
                    this.setLeftFocusable(true);
                    this.focusedView.requestFocus();
                    this.showHistoryList();
                } else {
                    this.shouldFocusRight = true;
                    this.focusedView = this.leftList;
                    this.focusedView.requestFocus();
                    if (this.leftList.getVisibility() == View.VISIBLE) {
                        // The left selection already matches the current group, so the right list
                        // has the right data. A notify triggers the data-change callback, which
                        // restores the selection.
                        if (this.leftList.getSelectedItemPosition() == manager.getCurrentTypePos()) {
                            this.rightList.setDataChangeSuccessListener(new FocuseAgainListView.DataChangeSuccessListener() {
                                public void onSuccess() {
                                    PlayListViewDouble.this.restoreRightSelection();
                                    PlayListViewDouble.this.scheduleMessages();
                                }
                            });
                            if (this.rightAdapter != null) {
                                this.rightAdapter.notifyDataSetChanged();
                            }
                        } else if (manager.getCurrentTypePos() - this.leftList.getFirstVisiblePosition() < 6) {
                            View child = this.leftList.getChildAt(manager.getCurrentTypePos() - this.leftList.getFirstVisiblePosition());
                            float y = 0.0F;
                            if (child != null) {
                                y = child.getY();
                                if (y < 0.0F) {
                                    y = 60.0F * MyApp.getInstance().scaleX;
                                }
                            }

                            this.leftList.setSelectionFromTop(manager.getCurrentTypePos(), (int) y);
                            this.chooseLeftItem((TextView) child, this.leftList.getSelectedItemPosition());
                        } else {
                            this.leftList.setSelection(manager.getCurrentTypePos());
                            this.chooseLeftItem((TextView) this.leftList.getSelectedView(), this.leftList.getSelectedItemPosition());
                        }

                        // The IsPhoneOrBox tag stays unset until the left list first reports a
                        // selected item. Until then, 50 ms later the current group is selected and
                        // chosen again.
                        if (this.leftList.getTag(R.id.IsPhoneOrBox) == null) {
                            this.leftList.postDelayed(new Runnable() {
                                public void run() {
                                    if (PlayListViewDouble.this.leftList.getTag(R.id.IsPhoneOrBox) == null) {
                                        PlayListViewDouble.this.leftList.setSelection(manager.getCurrentTypePos());
                                        TextView child = null;

                                        try {
                                            // The visible child may be missing or of another type;
                                            // the exception is printed and chooseLeftItem then
                                            // runs with null, which only loads the group.
                                            child = (TextView) PlayListViewDouble.this.leftList.getChildAt(manager.getCurrentTypePos() - PlayListViewDouble.this.leftList.getFirstVisiblePosition());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        PlayListViewDouble.this.chooseLeftItem(child, manager.getCurrentTypePos());
                                    }

                                }
                            }, 50L);
                        }
                    } else {
                        // With the group column collapsed, the current group goes straight into
                        // the right list.
                        this.showPersonalInfo(false);
                        this.showRightList(manager.getCurrentGroup(), manager.getCurrentTvPos());
                        this.restoreRightSelection();
                    }
                }
            } finally {
                // Whatever path was taken above, save, auto-hide and focusability are re-armed.
                this.scheduleMessages();
                this.setLeftFocusable(true);
                this.scheduleAutoHide();
                // hasPlayList calls showPlayTag with animate true, so a playable row opens the
                // side panel directly.
                if (hasPlayList && this.rightList.getAdapter() != null) {
                    this.showPlayTag(this.rightList.getAdapter().getItem(this.rightList.getSelectedItemPosition()), this.rightList.getSelectedView(), null, true);
                }

            }
        } else {
            // The hide path closes any side panel before going GONE and stops the auto-hide timer,
            // since the panel is no longer shown.
            this.removeBackPlayTag();
            this.animatePanel(false);
            this.setVisibility(GONE);
            if (this.listener != null) {
                this.listener.setLoading(false);
            }

            this.handler.removeMessages(MSG_HIDE_DELAYED);
        }
    }

    private void initListeners() {
        this.rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state 0 (idle) re-arms save and image resume; state 1 (touch scroll)
                // drops the tag, whose position belongs to a row that is moving. Other states do
                // nothing.
                switch (scrollState) {
                    case 0:
                        PlayListViewDouble.this.scheduleMessages();
                        break;
                    case 1:
                        PlayListViewDouble.this.removeBackPlayTag();
                }

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A click closes the side panel and refreshes the tag. Only a row that is not already
            // playing starts playback: a PlayBean through setProgress, a HistoryBean through
            // showHistory.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayListViewDouble.this.animatePanel(false);
                PlayListViewDouble.this.selectItem(parent.getItemAtPosition(position), view);
                PlayListViewDouble.this.lastPosition = position;
                if (PlayListViewDouble.this.rightAdapter != null && PlayListViewDouble.this.rightAdapter.getPlayingPosition() != position) {
                    Object ch = parent.getAdapter().getItem(position);
                    if (ch instanceof PlayBean) {
                        PlayListViewDouble.this.listener.setProgress(position);
                    } else if (ch instanceof HistoryBean) {
                        PlayListViewDouble.this.listener.showHistory((HistoryBean) ch);
                    }

                    if (PlayListViewDouble.this.selectedIndex != position) {
                        if (PlayListViewDouble.this.rightAdapter != null) {
                            PlayListViewDouble.this.rightAdapter.setGroupPosition(PlayListViewDouble.this.selectedIndex);
                        }

                        PlayListViewDouble.this.selectedIndex = position;
                        PlayListViewDouble.this.selectedItemView = view;
                    }

                    if (PlayListViewDouble.this.rightAdapter.getPlayingPosition() >= 0) {
                        try {
                            // The previously playing row may be scrolled out of view, in which
                            // case getChildAt gives null and nothing is hidden.
                            View child = PlayListViewDouble.this.rightList.getChildAt(PlayListViewDouble.this.rightAdapter.getPlayingPosition() - PlayListViewDouble.this.rightList.getFirstVisiblePosition());
                            if (child != null) {
                                ImageView image_view = (ImageView) child.findViewById(R.id.isPlay);
                                image_view.setVisibility(INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The play icon moves to the clicked row and the adapter records it as
                    // playing, so the next click on it does nothing.
                    ImageView imageView = (ImageView) view.findViewById(R.id.isPlay);
                    imageView.setVisibility(VISIBLE);
                    imageView.setSelected(true);
                    PlayListViewDouble.this.rightAdapter.setPlayingPosition(position);
                }
            }
        });
        this.rightList.setOnItemLongClickListener(new ItemLongClickListener(this));
        this.rightList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The tag follows the selection only while the right list has focus. The name view is
            // set selected in every case, and the play icon's selected state mirrors list focus.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    if (PlayListViewDouble.this.rightList.hasFocus()) {
                        PlayListViewDouble.this.selectItem(parent.getItemAtPosition(position), view);
                    }

                    TextView e = (TextView) view.findViewById(R.id.tv_name);
                    if (e != null) {
                        ImageView image_view = (ImageView) view.findViewById(R.id.isPlay);
                        image_view.setSelected(PlayListViewDouble.this.rightList.hasFocus());
                        e.setSelected(true);
                    }
                }

                // If no row view is remembered, the visible child at selectedIndex is used; the
                // index math can go out of range, which is caught.
                if (PlayListViewDouble.this.selectedItemView == null) {
                    try {
                        PlayListViewDouble.this.selectedItemView = PlayListViewDouble.this.rightList.getChildAt(PlayListViewDouble.this.selectedIndex - PlayListViewDouble.this.rightList.getFirstVisiblePosition());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                PlayListViewDouble.this.selectedIndex = position;
                PlayListViewDouble.this.scheduleMessages();
                PlayListViewDouble.this.rightAdapter.setGroupPosition(position);
                PlayListViewDouble.this.selectedItemView = view;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log("onNothingSelected");
            }
        });
        this.rightList.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // This also runs when focus is lost while the adapter is null; that case does
                // nothing.
                if (hasFocus || PlayListViewDouble.this.rightAdapter == null) {
                    if (PlayListViewDouble.this.rightAdapter != null) {
                        View child = PlayListViewDouble.this.rightList.getChildAt(PlayListViewDouble.this.rightAdapter.getPlayingPosition() - PlayListViewDouble.this.rightList.getFirstVisiblePosition());
                        // On gaining focus, the play icon is highlighted only when the playing row
                        // is the selected one. selectItem then runs after layout so the tag can
                        // reappear.
                        if (child != null && PlayListViewDouble.this.rightAdapter.getPlayingPosition() == PlayListViewDouble.this.selectedIndex) {
                            ImageView image_view = (ImageView) child.findViewById(R.id.isPlay);
                            if (image_view != null) {
                                image_view.setSelected(true);
                            }
                        }
                        PlayListViewDouble.this.rightList.postDelayed(new Runnable() {
                            public void run() {
                                View child = PlayListViewDouble.this.rightList.getChildAt(PlayListViewDouble.this.rightList.getSelectedItemPosition() - PlayListViewDouble.this.rightList.getFirstVisiblePosition());
                                PlayListViewDouble.this.selectItem(PlayListViewDouble.this.rightList.getAdapter().getItem(PlayListViewDouble.this.rightList.getSelectedItemPosition()), child);
                            }
                        }, 0L);
                    }
                } else {
                    // On losing focus, the playing row's icon goes back to its unselected state.
                    View child = PlayListViewDouble.this.rightList.getChildAt(PlayListViewDouble.this.rightAdapter.getPlayingPosition() - PlayListViewDouble.this.rightList.getFirstVisiblePosition());
                    if (child != null) {
                        ImageView image_view = (ImageView) child.findViewById(R.id.isPlay);
                        if (image_view != null) {
                            image_view.setSelected(false);
                        }
                    }
                }

            }
        });
        this.rightList.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handled only on key down (action 0); other actions fall through.
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up on row 0 wraps to the last row, and down on the last row wraps to
                            // row 0; both consume the key.
                            if (PlayListViewDouble.this.selectedIndex == 0 && PlayListViewDouble.this.rightList.getAdapter() != null) {
                                PlayListViewDouble.this.rightList.setSelection(PlayListViewDouble.this.rightList.getAdapter().getCount() - 1);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            try {
                                if (PlayListViewDouble.this.selectedIndex == PlayListViewDouble.this.rightList.getAdapter().getCount() - 1) {
                                    PlayListViewDouble.this.rightList.setSelection(0);
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left closes any side panel and returns focus to the remembered
                            // entry, or to liveTypeItem if that entry is no longer visible.
                            PlayListViewDouble.this.animatePanel(false);
                            if (PlayListViewDouble.this.focusedView != null) {
                                if (PlayListViewDouble.this.focusedView.getVisibility() == VISIBLE) {
                                    PlayListViewDouble.this.focusedView.requestFocus();
                                } else {
                                    PlayListViewDouble.this.liveTypeItem.requestFocus();
                                }

                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right opens the side panel only while a tag is shown, and not for
                            // adult-flagged items ("1") unless adEnabled. The panel is attached in
                            // the animation's end callback, so on this press sidePanel is still
                            // null and the key is not consumed.
                            if (PlayListViewDouble.this.backPlayTag != null) {
                                if ("1".equals(PlayListViewDouble.this.currentPlay.is_adult) && !MyApp.getInstance().adEnabled) {
                                    return true;
                                }

                                PlayListViewDouble.this.animatePanel(true);
                            }

                            // Once the side panel exists, right moves focus into its date list.
                            if (PlayListViewDouble.this.sidePanel != null) {
                                PlayListViewDouble.this.sidePanel.requestDateListFocus();
                                return true;
                            }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Acts only when the state would change: hiding an already-GONE view or showing an
     * already-VISIBLE one returns at once. The view becomes visible before the enter animation so
     * it can be seen.
     */
    public void setPanelVisible(final boolean visible, final boolean hasPlayList) {
        if (this.leftList != null && this.rightList != null) {
            if (this.getVisibility() != GONE || visible) {
                if (this.getVisibility() != VISIBLE || !visible) {
                    if (this.rootView != null) {
                        if (this.listener != null) {
                            // The player's loading state follows the panel's visibility.
                            this.listener.setLoading(visible);
                        }
                        Animation animation;
                        if (visible) {
                            animation = AnimationUtils.loadAnimation(this.context, R.anim.enterfromleft);
                            this.showPanel();
                        } else {
                            animation = AnimationUtils.loadAnimation(this.context, R.anim.leavefromleft);
                        }

                        if (animation != null) {
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                private void finishAnimation(boolean show, boolean hasPlayList) {
                                    PlayListViewDouble.this.onAnimationFinished(show, hasPlayList);
                                }

                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    if (PlayListViewDouble.this.handler != null) {
                                        // The finishing work is posted 10 ms after the animation
                                        // ends. The GONE state on hide is only set there, in
                                        // onAnimationFinished.
                                        PlayListViewDouble.this.handler.postDelayed(() -> {
                                            finishAnimation(visible, hasPlayList);
                                        }, 10L);
                                    }

                                }

                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            this.rootView.startAnimation(animation);
                        }
                    }
                }
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == 0) {
            // Key codes 4 and 111 are Android's KEYCODE_BACK and KEYCODE_ESCAPE; any other
            // key-down restarts the 60 s auto-hide.
            if (event.getKeyCode() != 4 && event.getKeyCode() != 111) {
                scheduleAutoHide();
            } else {
                // Ignore repeated back presses within 300 ms
                if (System.currentTimeMillis() - this.lastBackTime > 300L) {
                    // Both back branches consume the key, so the host never sees back while the
                    // panel is on screen; only the first press in a burst hides it.
                    this.lastBackTime = System.currentTimeMillis();
                    this.setPanelVisible(false, false);
                    return true;
                }

                this.lastBackTime = System.currentTimeMillis();
                return true;
            }
        }

        // Key-up events and non-back keys go on to normal dispatch and focus handling.
        return super.dispatchKeyEvent(event);
    }

    public void setLeftFocusable(boolean focusable) {
        // Only favoriteItem is null-checked, because initViews assigns all four views together.
        if (this.favoriteItem != null) {
            this.favoriteItem.setFocusable(focusable);
            this.historyItem.setFocusable(focusable);
            this.liveTypeItem.setFocusable(focusable);
            this.leftList.setFocusable(focusable);
        }
    }

    public void resetSidePanel() {
        // Clears the side panel's channel data, passing null title and EPG and zero positions, but
        // only while its date list is visible.
        if (this.sidePanel != null && this.sidePanel.isDateListVisible()) {
            this.sidePanel.setChannelData(null, null, 0, 0);
        }

    }

    @Override
    public void onClick(View v) {
        // Remembers the clicked left entry; onAnimationFinished and refreshFavoriteState use it to
        // rebuild the right column.
        this.focusedView = v;
        int id = v.getId();
        if (id == R.id.PersionInfo) {
            this.showPersonalInfo(true);
        } else if (id == R.id.PersionFavorite) {
            this.showPersonalInfo(false);
            this.loadedPosition = -1;
            this.leftList.setSelection(-1);
            // Favorites are the last group in getPlayList. That index becomes the temporary type
            // position before the list is shown at the manager's current channel position.
            PlayListManager manager = PlayListManager.getInstance(null);
            if (manager.hasFavorite()) {
                int favoritePos = manager.getPlayList().size() - 1;
                manager.setTmpTypePos(favoritePos);
                this.showRightList((List) manager.getPlayList().get(favoritePos), manager.getCurrentTvPos());
                this.favoriteEmptyTip.setVisibility(GONE);
                this.rightList.setVisibility(View.VISIBLE);
            } else {
                this.favoriteEmptyTip.setText(R.string.FavoriteIsNull);
                this.favoriteEmptyTip.setVisibility(View.VISIBLE);
                this.rightList.setVisibility(GONE);
                // With no favorites the title still reads as favorites, without a count.
                this.rightTitle.setText(this.context.getResources().getString(R.string.playListViewFavorite));
            }

            if (this.selectedLeftView != null) {
                this.selectedLeftView.setTextColor(MyApp.getInstance().getResources().getColor(R.color.white));
                this.selectedLeftView.setSelected(false);
            }
        } else if (id == R.id.PersionHistory) {
            this.showPersonalInfo(false);
            this.showHistoryList();
        } else if (id == R.id.LiveType) {
            this.showPersonalInfo(false);
            this.toggleLeftList((DoubleleftViewtitleItem) v);
        }

    }

    public void showRightList(List list, int defaultTvPos) {
        Logger.log("ChangeRightAdapter -- " + Logger.getStatus());
        // A null list leaves everything unchanged, and a -1 position is treated as row 0.
        if (list != null) {
            this.selectedItemView = null;
            if (defaultTvPos == -1) {
                defaultTvPos = 0;
            }

            if (this.favoriteEmptyTip != null && this.favoriteEmptyTip.getVisibility() == View.VISIBLE) {
                this.favoriteEmptyTip.setVisibility(GONE);
            }

            // The title comes from the first item. PlayBean lists use the favorite string when
            // MyApp reports a connection, or else that item's titletype; history lists use the
            // History string. The count is appended, e.g. "History [12]".
            String titleText = list.get(0) instanceof PlayBean ? (MyApp.getInstance().isConnected() ? this.context.getResources().getString(R.string.playListViewFavorite) : ((PlayBean) list.get(0)).titletype) : this.getResources().getString(R.string.History);
            this.titleText = titleText;
            this.rightTitle.setText(titleText + " [" + list.size() + "]");
            // The first list creates the adapter, selects and focuses the playing row, and expands
            // the group column. Later lists only update the adapter through updateRightAdapter.
            if (this.rightAdapter == null) {
                this.rightAdapter = new ChannelProgramAdapter(this.context, list);
                this.rightAdapter.setPlayingPosition(defaultTvPos);
                this.rightList.setAdapter(this.rightAdapter);
                if (this.rightAdapter.getPlayingPosition() > -1) {
                    this.rightList.setSelection(this.rightAdapter.getPlayingPosition());
                    this.rightList.requestFocus();
                }

                this.toggleLeftList(this.liveTypeItem);
            } else {
                this.rightAdapter.setPlayingPosition(defaultTvPos);
                this.updateRightAdapter(list, defaultTvPos);
            }

        }
    }

    public void refreshFavoriteState(int position, int status) {
        // Runs only while the right list is actually on screen; otherwise the result is ignored.
        if (this.rightList != null && this.rightList.getVisibility() == View.VISIBLE && this.rightList.isShown()) {
            try {
                // With the favorites view open, the whole favorites group is reloaded at the
                // toggled position. If no favorites remain, the adapter gets null and the empty
                // tip replaces the list.
                if (this.focusedView != null && this.focusedView.getId() == R.id.PersionFavorite) {
                    PlayListManager manager = PlayListManager.getInstance(null);
                    if (manager.hasFavorite()) {
                        int favoritePos = manager.getPlayList().size() - 1;
                        this.updateRightAdapter((List) manager.getPlayList().get(favoritePos), position);
                        this.rightTitle.setText(this.context.getResources().getString(R.string.playListViewFavorite) + " [" + ((List) manager.getPlayList().get(favoritePos)).size() + "]");
                        Logger.log("favoritePos ---" + favoritePos);
                        this.favoriteEmptyTip.setVisibility(GONE);
                        this.rightList.setVisibility(View.VISIBLE);
                    } else {
                        this.updateRightAdapter(null, position);
                        this.favoriteEmptyTip.setText(R.string.FavoriteIsNull);
                        this.favoriteEmptyTip.setVisibility(View.VISIBLE);
                        this.rightList.setVisibility(GONE);
                        this.rightTitle.setText(this.context.getResources().getString(R.string.playListViewFavorite));
                    }
                } else {
                    // In any other view only the toggled row is recolored: status 1 orange,
                    // anything else white. A row scrolled out of view gives a null child, and the
                    // exception is caught below.
                    View item = this.rightList.getChildAt(position - this.rightList.getFirstVisiblePosition());
                    TextView title = (TextView) item.findViewById(R.id.tv_name);
                    if (title != null) {
                        if (status == 1) {
                            title.setTextColor(this.context.getResources().getColor(R.color.orange));
                        } else {
                            title.setTextColor(this.context.getResources().getColor(R.color.white));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void toggleLeftList(DoubleleftViewtitleItem v) {
        // Collapsing hides the group list, forgets focusedView, shows favoriteTip and unselects
        // the entry's arrow. Expanding does the opposite.
        if (this.leftList.getVisibility() == View.VISIBLE) {
            this.leftList.setVisibility(INVISIBLE);
            this.focusedView = null;
            this.favoriteTip.setVisibility(View.VISIBLE);
            v.findViewById(R.id.element_left_arrow).setSelected(false);
        } else {
            // The adapter and its listeners are created on the first expand only, reading the
            // manager's group list at that moment.
            if (this.leftAdapter == null) {
                this.leftAdapter = new ChannelTypeAdapter(this.context, PlayListManager.getInstance(null).getPlayList());
                this.leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PlayListViewDouble.this.chooseLeftItem((TextView) view, position);
                    }
                });
                this.leftList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Logger.log("LeftListView--onItemSelected---");
                        // Marks that the left list has reported a selection; from then on
                        // onAnimationFinished skips its delayed reselect.
                        if (PlayListViewDouble.this.leftList.getTag(R.id.IsPhoneOrBox) == null) {
                            PlayListViewDouble.this.leftList.setTag(R.id.IsPhoneOrBox, 1);
                        }

                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                this.leftList.setOnFocusChangeListener(new OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            PlayListViewDouble.this.focusedView = PlayListViewDouble.this.leftList;
                            PlayListViewDouble.this.scheduleMessages();
                        }

                    }
                });
                // The context is cast to Activity here, so this view has to be built with an
                // Activity context.
                if (this.context != null) {
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            PlayListViewDouble.this.leftList.setAdapter(PlayListViewDouble.this.leftAdapter);
                        }
                    });
                }
            }

            // If the current group lies more than 5 rows past the first visible one, it keeps its
            // child's Y, or 0 when that row is not laid out. Otherwise it sits 66 px from the top,
            // e.g. group 3 becomes setSelectionFromTop(3, 66).
            if (this.leftList.getFirstVisiblePosition() + 5 < PlayListManager.getInstance(null).getCurrentTypePos()) {
                View item = this.leftList.getChildAt(PlayListManager.getInstance(null).getCurrentTypePos() - this.leftList.getFirstVisiblePosition());
                float y = 0.0F;
                if (item != null) {
                    y = item.getY();
                }

                this.leftList.setSelectionFromTop(PlayListManager.getInstance(null).getCurrentTypePos(), (int) y);
            } else if (PlayListManager.getInstance(null).getCurrentTypePos() >= 0) {
                this.leftList.setSelectionFromTop(PlayListManager.getInstance(null).getCurrentTypePos(), 66);
            }

            this.leftList.setVisibility(View.VISIBLE);
            this.favoriteTip.setVisibility(GONE);
            v.findViewById(R.id.element_left_arrow).setSelected(true);
        }

    }

    /**
     * Loads group position into the right list unless it is already loaded. The manager's
     * temporary type position is set even when nothing reloads.
     */
    private synchronized void loadRightGroup(int position) {
        if (position >= 0 && PlayListManager.getInstance(null).getPlayList().size() >= position) {
            PlayListManager.getInstance(null).setTmpTypePos(position);
            if (this.loadedPosition != position) {
                // The callback runs once the new data is in the list. A current channel within 6
                // rows of the top keeps its on-screen offset; otherwise it is simply selected.
                this.rightList.setDataChangeSuccessListener(new FocuseAgainListView.DataChangeSuccessListener() {
                    public void onSuccess() {
                        if (PlayListManager.getInstance(null).getCurrentTvPos() > -1) {
                            if (PlayListManager.getInstance(null).getCurrentTvPos() - PlayListViewDouble.this.rightList.getFirstVisiblePosition() <= 6) {
                                View child = PlayListViewDouble.this.rightList.getChildAt(PlayListManager.getInstance(null).getCurrentTvPos() - PlayListViewDouble.this.rightList.getFirstVisiblePosition());
                                float y = 0.0F;
                                if (child != null) {
                                    y = child.getY();
                                }

                                // Focus moves only if shouldFocusRight allows it, and the flag is
                                // cleared right after, so later loads leave focus where it is.
                                if (PlayListViewDouble.this.shouldFocusRight) {
                                    PlayListViewDouble.this.rightList.requestFocus();
                                }

                                PlayListViewDouble.this.rightList.setSelectionFromTop(PlayListManager.getInstance(null).getCurrentTvPos(), (int) y);
                            } else {
                                if (PlayListViewDouble.this.shouldFocusRight) {
                                    PlayListViewDouble.this.rightList.requestFocus();
                                }

                                PlayListViewDouble.this.rightList.setSelection(PlayListManager.getInstance(null).getCurrentTvPos());
                            }
                            PlayListViewDouble.this.shouldFocusRight = false;
                            PlayListViewDouble.this.scheduleMessages();
                        }
                    }
                });

                try {
                    // A bad group index or list shape is printed and skipped, but loadedPosition
                    // is still updated below.
                    showRightList((List) PlayListManager.getInstance(null).getPlayList().get(position), PlayListManager.getInstance(null).getCurrentTvPos());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.loadedPosition = position;
                this.scheduleMessages();
            }
        }

    }

    private void selectItem(Object item, View v) {
        // Passing no last view marks this as a fresh request rather than a retry, and false means
        // it does not open the side panel.
        this.showPlayTag(item, v, null, false);
    }

    private void showPlayTag(final Object item, final View itemView, View lastSelectedview, boolean animate) {
        // Does nothing without a row view, or while the side panel is open, since the panel
        // replaces the tag.
        if (itemView != null && this.sidePanel == null) {
            // A retry carries the row it was scheduled for and is dropped if the selection has
            // moved to another row since.
            if (lastSelectedview != null && !lastSelectedview.equals(this.lastSelectedView)) {
                return;
            }

            this.currentPlay = null;
            this.lastSelectedView = itemView;
            TextView programView = (TextView) itemView.findViewById(R.id.tv_programname);
            String loadingText = this.getResources().getString(R.string.GettingInformation);
            String unsubcribeText = this.getResources().getString(R.string.Now_No_information);
            boolean unsubcribe = false;
            boolean loading = false;
            if (programView != null) {
                // The program line's text is compared with the two resource strings to tell "no
                // information" and "still loading" apart from a real program name.
                unsubcribe = unsubcribeText.equals(programView.getText());
                loading = loadingText.equals(programView.getText());
            }

            if (item instanceof PlayBean) {
                this.currentPlay = (PlayBean) item;
            } else if (item instanceof HistoryBean) {
                try {
                    // A history row is resolved to its PlayBean by group index, then by index
                    // within the group. A failed lookup leaves currentPlay null, so no tag is
                    // shown.
                    this.currentPlay = (PlayBean) ((List) PlayListManager.getInstance(null).getPlayList().get(((HistoryBean) item).getTypePos())).get(((HistoryBean) item).getInTypePos());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // playbackFlag becomes "0" when the item has no playback string.
            if (this.currentPlay != null) {
                String playback = this.currentPlay.playback;
                if (playback != null) {
                    try {
                        this.playbackFlag = playback;
                    } catch (NumberFormatException e) {
                        this.playbackFlag = "0";
                    }
                } else {
                    this.playbackFlag = "0";
                }
            }

            // A tag needs a resolved channel, a playback flag other than "0", a non-empty EpgName
            // and a program line that is not the no-information text.
            if (this.currentPlay != null && !"0".equals(this.playbackFlag) && !TextUtils.isEmpty(this.currentPlay.EpgName) && !unsubcribe) {
                if (loading) {
                    // Program info still loading: retry shortly
                    this.removeBackPlayTag();
                    this.scheduleMessages();
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            PlayListViewDouble.this.showPlayTag(item, itemView, itemView, animate);
                        }
                    }, 500L);
                } else {
                    int[] location = new int[2];
                    itemView.getLocationInWindow(location);
                    float height = itemView.getHeight();
                    float width = itemView.getWidth();
                    // Sizes are scaled before truncation, so scaleX 1.5 gives 1.5 * 146 = 219 px
                    // wide.
                    int w = (int) (MyApp.getInstance().scaleX * 146);
                    int h = (int) (MyApp.getInstance().scaleX * 66);
                    // The tag sits right of the row plus an 18-unit gap and is centered
                    // vertically. At scaleX 1 (h = 66), a row at y 200 with height 80 gives y =
                    // 200 + 40 - 33 = 207.
                    int x = (int) ((float) location[0] + width);
                    int y = (int) ((float) location[1] + height / 2.0F - (float) (h / 2));
                    int marginType = (int) (MyApp.getInstance().scaleX * 18);
                    x += marginType;
                    // The first tag is built and placed through margins. Later calls reuse it and
                    // only change its text and vertical offset.
                    if (this.backPlayTag == null) {
                        this.backPlayTag = new TextView(this.context);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                        Drawable drawable = this.getResources().getDrawable(R.drawable.backplay_arrow);
                        // The arrow drawable needs explicit bounds, 18 by 26 scaled units, because
                        // setCompoundDrawables does not size it.
                        drawable.setBounds(0, 0, (int) (MyApp.getInstance().scaleX * 18), (int) (MyApp.getInstance().scaleX * 26));
                        this.backPlayTag.setCompoundDrawables(drawable, null, null, null);
                        this.backPlayTag.setCompoundDrawablePadding((int) (MyApp.getInstance().scaleX * 14));
                        params.leftMargin = x;
                        this.backPlayTagY = params.topMargin = y;
                        if ("1".equals(this.playbackFlag)) {
                            this.backPlayTag.setText(this.getResources().getString(R.string.PlayBack));
                        } else {
                            this.backPlayTag.setText(this.getResources().getString(R.string.EPG));
                        }

                        this.backPlayTag.setPadding(0, (int) (MyApp.getInstance().scaleX * 15), 0, (int) (MyApp.getInstance().scaleX * 15));
                        this.backPlayTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyApp.getInstance().scaleX * 28));
                        Logger.log("BackPlayTag - text size --- " + (int) (MyApp.getInstance().scaleX * 28) + " " + this.backPlayTag.getTextSize());
                        this.backPlayTag.setTextColor(Color.parseColor("#F9C701"));
                        this.rootPanel.addView(this.backPlayTag, params);
                        this.backPlayTag.setClickable(true);
                        this.backPlayTag.setFocusableInTouchMode(true);
                        this.backPlayTag.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // Clicking the tag opens the side panel unless the item is
                                // adult-flagged and adEnabled is false.
                                if (!"1".equals(PlayListViewDouble.this.currentPlay.is_adult) || MyApp.getInstance().adEnabled) {
                                    PlayListViewDouble.this.animatePanel(true);
                                }

                            }
                        });
                    } else {
                        if ("1".equals(this.playbackFlag)) {
                            this.backPlayTag.setText(this.getResources().getString(R.string.PlayBack));
                        } else {
                            this.backPlayTag.setText(this.getResources().getString(R.string.EPG));
                        }

                        // The move is relative to the creation margin. A tag created at 207 and
                        // now needed at 300 animates translationY to 93.
                        int outy = y - this.backPlayTagY;
                        Logger.log("halfY --- " + y + " --- " + this.backPlayTag.getY() + "out ---  " + outy);
                        ObjectAnimator.ofFloat(this.backPlayTag, "translationY", new float[]{(float) outy}).start();
                    }

                    // animate is true only from onAnimationFinished, which opens the side panel
                    // right after placing the tag.
                    if (animate) {
                        this.animatePanel(true);
                    }
                }
            } else {
                // Without a showable tag any old tag is removed, so it never stays beside an
                // unrelated row.
                this.removeBackPlayTag();
                this.scheduleMessages();
            }

        }
    }

    private void scheduleMessages() {
        // Each call pushes the app state save back to 250 ms after the last change and restarts
        // the image-resume timer.
        this.handler.removeMessages(MSG_SAVE);
        this.handler.sendEmptyMessageDelayed(MSG_SAVE, 250L);
        this.scheduleSaveProgress();
    }

    private void loadRightListData() {
        // Runs only when the right list has no rows. The channel list is set up only if no adapter
        // exists yet; an existing empty adapter is left as it is.
        if (this.rightAdapter == null || this.rightAdapter.getCount() <= 0) {
            PlayListManager manager = PlayListManager.getInstance(null);
            List list = manager.getCurrentGroup();
            // Uses the same -1-to-0 rule and title format as showRightList, but reads the
            // manager's current group and channel.
            int defaultTvPos = manager.getCurrentTvPos();
            if (list != null) {
                this.selectedItemView = null;
                if (defaultTvPos == -1) {
                    defaultTvPos = 0;
                }

                String titleText = list.get(0) instanceof PlayBean ? (MyApp.getInstance().isConnected() ? this.context.getResources().getString(R.string.playListViewFavorite) : ((PlayBean) list.get(0)).titletype) : this.getResources().getString(R.string.History);
                this.titleText = titleText;
                this.rightTitle.setText(titleText + " [" + list.size() + "]");
                if (this.rightAdapter == null) {
                    this.rightAdapter = new ChannelProgramAdapter(this.context, list);
                    this.rightAdapter.setPlayingPosition(defaultTvPos);
                    this.rightList.setAdapter(this.rightAdapter);
                    if (this.rightAdapter.getPlayingPosition() > -1) {
                        this.rightList.setSelection(this.rightAdapter.getPlayingPosition());
                    }

                    this.toggleLeftList(this.liveTypeItem);
                }
            }
        }
    }

    private void scheduleAutoHide() {
        // Restarting the timer on every call means the panel hides 60 s after the last key press.
        this.handler.removeMessages(MSG_HIDE_DELAYED);
        this.handler.sendEmptyMessageDelayed(MSG_HIDE_DELAYED, 60000L);
    }

    private void removeBackPlayTag() {
        if (this.backPlayTag != null) {
            this.rootPanel.removeView(this.backPlayTag);
            this.backPlayTag = null;
            // Resetting the base Y makes the next tag get fresh margins instead of a stale
            // translation offset.
            this.backPlayTagY = 0;
        }

    }

    /**
     * Creates the side panel once per opening, at the left margin panelLeftX plus the group column
     * width. It widens the root to 1800 scaled units and then feeds the panel the selected
     * channel's data.
     */
    private void showSidePanel(int panelLeftX) {
        if (this.sidePanel == null) {
            this.sidePanel = new BackPlayController(this.context, this.playbackFlag);
            this.sidePanelView = this.sidePanel.createView(this.rootPanel);
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -1);
            params.leftMargin = panelLeftX + this.leftPanel.getWidth();
            params.topMargin = 0;
            this.rootPanel.getLayoutParams().width = (int) (MyApp.getInstance().scaleY * 1800.0F);
            this.rootPanel.setBackgroundResource(R.color.paly_list_bg);
            this.rootPanel.addView(this.sidePanelView, params);
            // Left key-down inside the side panel closes it and returns focus to the right list.
            this.sidePanel.setLeftOnkey(new OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PlayListViewDouble.this.animatePanel(false);
                        PlayListViewDouble.this.rightList.requestFocus();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // If the list reports no selection, the last clicked row is used; if neither exists, the
        // panel gets no channel data.
        Object selectedItem = this.rightList.getSelectedItem();
        if (selectedItem == null) {
            selectedItem = this.rightList.getItemAtPosition(this.lastPosition);
        }

        if (selectedItem != null) {
            String currentPlayTitle;
            String currentPlayEpgName;
            int typeSf;
            int tvSf;
            if (selectedItem instanceof HistoryBean) {
                HistoryBean bean = (HistoryBean) selectedItem;
                currentPlayTitle = bean.getTvName();
                // For history rows the EPG name comes from the PlayBean at the bean's group and
                // in-type positions, which also supply typeSf and tvSf.
                currentPlayEpgName = ((PlayBean) ((List) PlayListManager.getInstance(null).getPlayList().get(bean.getTypePos())).get(bean.getInTypePos())).EpgName;
                typeSf = bean.getTypePos();
                tvSf = bean.getInTypePos();
            } else {
                PlayBean bean = (PlayBean) selectedItem;
                currentPlayTitle = bean.title;
                currentPlayEpgName = bean.EpgName;
                typeSf = bean.typesf;
                tvSf = bean.tvsf;
            }

            this.sidePanel.setChannelData(currentPlayTitle, currentPlayEpgName, typeSf, tvSf);
        }
    }

    /**
     * Inflates the layout into this view and wires the left entries and both lists. rightList must
     * be found before initListeners, which registers its listeners. The view ends GONE, so the
     * first setPanelVisible(true) gets past its guard.
     */
    public void initViews(Context context) {
        View.inflate(context, R.layout.ly_oklist_double, this);
        this.favoriteItem = findViewById(R.id.PersionFavorite);
        this.favoriteItem.setOnClickListener(this);
        this.historyItem = findViewById(R.id.PersionHistory);
        this.historyItem.setOnClickListener(this);
        this.liveTypeItem = findViewById(R.id.LiveType);
        this.liveTypeItem.setOnClickListener(this);
        this.infoItem = findViewById(R.id.PersionInfo);
        this.infoItem.setOnClickListener(this);
        this.infoItem.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up from the info entry jumps to the last group in the left list when the list is
                // visible. It is consumed either way, so focus never moves up on its own.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (PlayListViewDouble.this.leftList.getVisibility() == VISIBLE) {
                        PlayListViewDouble.this.leftList.requestFocus();
                        PlayListViewDouble.this.leftList.setSelection(PlayListViewDouble.this.leftList.getAdapter().getCount() - 1);
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
        this.leftList = findViewById(R.id.LiveTypeName);
        this.rightPanel = findViewById(R.id.program_rt);
        this.leftPanel = findViewById(R.id.left_ly);
        this.favoriteTip = findViewById(R.id.favorite_tip);
        this.rightTitle = findViewById(R.id.rightLiveTypeName);
        this.rightList = findViewById(R.id.LiveList);
        this.favoriteEmptyTip = findViewById(R.id.FavoriteIsNull);
        ImageView appIcon = findViewById(R.id.appIcon);
        this.leftList.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == 0) {
                    switch (keyCode) {
                        // Down on the last group wraps to the first one. Left moves focus to the
                        // right list whenever it is visible.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (PlayListViewDouble.this.leftList.getSelectedItemPosition() == PlayListViewDouble.this.leftList.getAdapter().getCount() - 1) {
                                PlayListViewDouble.this.leftList.setSelection(0);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (PlayListViewDouble.this.rightList != null && PlayListViewDouble.this.rightList.getVisibility() == VISIBLE) {
                                PlayListViewDouble.this.rightList.requestFocus();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
        appIcon.setVisibility(GONE);
        this.initListeners();
        // setPanelVisible animates rootView and returns early while it is null.
        this.rootView = this;
        this.rootPanel = findViewById(R.id.ly_oklist_root);
        this.setVisibility(GONE);
    }

    /**
     * Showing builds a fresh info page in the right panel in place of the channel list; hiding
     * only detaches it. The tag is removed in both cases.
     */
    private void showPersonalInfo(boolean show) {
        this.removeBackPlayTag();
        if (show) {
            // An already-attached info page is discarded, so each call shows freshly read values.
            if (this.infoView != null && this.infoView.getParent() != null) {
                this.rightPanel.removeView(this.infoView);
                this.infoView = null;
            }

            // Clears the loaded group so choosing a group afterwards reloads the right list.
            this.loadedPosition = -1;
            this.leftList.setSelection(-1);
            this.favoriteEmptyTip.setVisibility(GONE);
            this.rightList.setVisibility(GONE);
            this.rightTitle.setText(MyApp.getInstance().getResources().getString(R.string.playListViewPersonal));
            infoView = View.inflate(this.context, R.layout.element_persion_info_layout, null);
            TextView persionId = (TextView) this.infoView.findViewById(R.id.persion_id);
            String key = "";
            // These build variants don't show the user line
            switch (AppState.buildVariant) {
                case 3:
                case 11:
                case 13:
                case 131:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 147:
                case 148:
                case 149:
                case 150:
                case 151:
                case 152:
                case 153:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                    break;
                default:
                    if (!TextUtils.isEmpty(MyApp.getInstance().appKey)) {
                        key = key + "User : " + MyApp.getInstance().appKey;
                        key = key + "\n";
                    }
            }

            // The id line is always added, after the optional user line, e.g. "User : key" on one
            // line and "MAC : id" on the next.
            key = key + "MAC : " + MyApp.getInstance().getOrCreateUserId();
            persionId.setText(key);
            // The reload button shows only when AppState.enabled; confirming its dialog shows a
            // toast and calls listener.show().
            if (AppState.enabled) {
                Button filterBtn = (Button) this.infoView.findViewById(R.id.FilterOttList);
                filterBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ReloadDialog dialog = new ReloadDialog(PlayListViewDouble.this.context, new ReloadDialog.ReloadListener() {
                            public void onConfirm() {
                                ToastHelper.showToastSafe("The data will be reloaded");
                                PlayListViewDouble.this.listener.show();
                            }
                        });
                        dialog.show();
                    }
                });
                filterBtn.setVisibility(VISIBLE);
            }

            Button btn = (Button) this.infoView.findViewById(R.id.skip_Recharge_btn);
            TextView persionTime = (TextView) this.infoView.findViewById(R.id.persion_time);
            // Variants 116 and 117 hide the expiry line and recharge button, and 117 also shows
            // the servcer_email view. Every other variant shows both.
            switch (AppState.buildVariant) {
                case 116:
                case 117:
                    if (AppState.buildVariant == 117) {
                        TextView servcerEmail = (TextView) this.infoView.findViewById(R.id.servcer_email);
                        if (servcerEmail != null) {
                            servcerEmail.setVisibility(VISIBLE);
                        }
                    }

                    persionTime.setVisibility(GONE);
                    btn.setVisibility(GONE);
                    break;
                default:
                    String expiredTime = "";
                    if (!TextUtils.isEmpty(MyApp.getInstance().currentMenuId)) {
                        // currentMenuId is read as seconds and converted to milliseconds, e.g.
                        // "60" gives 60000 ms for DateUtil.formatDate.
                        expiredTime = DateUtil.formatDate(Long.valueOf(MyApp.getInstance().currentMenuId) * 1000L);
                    }

                    persionTime.setText(this.getResources().getString(R.string.ExprieTime) + " " + expiredTime);
                    persionTime.setVisibility(VISIBLE);
                    btn.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(PlayListViewDouble.this.context, SelectPayActivity.class);
                            Bundle bundle = new Bundle();
                            // The pay screen receives formSplash = 1 in its extras.
                            bundle.putInt("formSplash", 1);
                            intent.putExtras(bundle);
                            PlayListViewDouble.this.context.startActivity(intent);
                        }
                    });
                    btn.setOnKeyListener(new OnKeyListener() {
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Up and right are swallowed on the recharge button, and left key-down
                            // returns to infoItem. All other keys are passed on.
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                default:
                                    return false;
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    if (event.getAction() == 0) {
                                        if (PlayListViewDouble.this.infoItem != null) {
                                            PlayListViewDouble.this.infoItem.requestFocus();
                                        }

                                        return true;
                                    }
                                    return false;
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    return true;
                            }
                        }
                    });
            }

            // Both selectors return at once if infoView is null, so they must run after it is
            // inflated.
            this.initDecodeSelector();
            this.initScreenSelector();
            ((TextView) this.infoView.findViewById(R.id.persion_ver)).setText(this.getResources().getString(R.string.Version) + " " + AppVersion.getVersionName(MyApp.getInstance()));
            this.rightPanel.getVisibility();
            Logger.log("program_rt --- " + rightPanel.getVisibility());
            // The page is added with wrap-content size and raised above the panel's other
            // children.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            this.rightPanel.addView(this.infoView, params);
            this.infoView.setVisibility(View.VISIBLE);
            this.infoView.bringToFront();
        } else if (this.infoView != null && this.infoView.getParent() != null) {
            this.rightPanel.removeView(this.infoView);
            this.infoView = null;
        }

    }

    private void showPanel() {
        // bringToFront keeps the overlay above sibling views in the parent, such as the player
        // surface.
        this.setVisibility(VISIBLE);
        this.bringToFront();
    }

}
