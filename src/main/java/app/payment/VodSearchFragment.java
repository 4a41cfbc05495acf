/*
 * A TV-remote VOD search screen: an on-screen letter and number keypad builds a keyword, and a
 * paged title query runs on submit or 1.5 s after the last key press. loadPageAsync runs loadPage
 * on TaskExecutor, which builds the query URL from a random server, category, keyword and page and
 * hands it to HttpClient. SearchResultCallback turns the response into ImageAndText items and a
 * fresh VodGridAdapter. Views are changed only inside messageHandler: background code sets fields
 * and posts messages. A failed server is dropped from MyApp.serverUrls and the query retried while
 * any remain, and D-pad presses on the grid's top or bottom row turn pages.
 */
package app.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppState;
import app.binding.SearchFragmentBinding;
import app.common.ToastHelper;
import app.dialog.LoadingDialog;
import app.api2.AuthParams;
import app.api2.HttpClient;
import app.ui.LoadingFragment;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewVODInfoActivity;
import com.albevex.cloudtvpro.activity.VodInfoHboActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataProgramsNew;
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;

import concurrent.TaskExecutor;

import java.util.List;

import log.Logger;

import android.util.Log;
import java.util.ArrayList;
import okhttp3.Request;

public class VodSearchFragment extends LoadingFragment implements View.OnClickListener {

    /**
     * What codes for messageHandler; each names one UI step, so code on network or executor
     * threads only posts a code instead of touching views.
     */
    private static final int MSG_SHOW = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_HIDE_PROGRESS = 3;
    private static final int MSG_SHOW_MESSAGE = 4;
    private static final int MSG_DISPLAY_COMPLETE = 5;
    private static final int MSG_SEARCH_SUBMIT = 6;

    private DataProgramsNew data;
    private List<ImageAndText> items;

    private VodGridAdapter adapter;
    /**
     * Paging state from the last response's meta block; every failure path sets all three to 0, so
     * the header then reads 0/0.
     */
    private int pageCount = 0;
    private int totalCount = 0;
    private int currentPage = 1;
    /**
     * Final and true, so the pagination guards in previousPage and nextPage never block on it.
     */
    private final Boolean canPaginate = true;

    private TextView emptyView;
    private GridView gridView;
    private ProgressBar progressBar;
    public TextView searchText;
    public EditText searchInput;
    private Button searchButton;
    private LoadingDialog dialog2;

    private String errorMessage = null;
    /**
     * Sent as the cid parameter of every query; nothing here changes it.
     */
    private int categoryId = 1;
    private SearchFragmentBinding binding;
    /**
     * Kept current by the grid's selection listener that updateState installs.
     */
    private int selectedPosition = 0;

    /**
     * Grid position applied when MSG_SHOW installs an adapter, then reset to 0 so the next result
     * set starts at the top.
     */
    private int selection = 0;

    /**
     * Built with the looper of the thread that constructs the fragment; every view update in this
     * class goes through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    // Installs whichever adapter a callback last stored, restores the saved
                    // selection and refreshes the header; the progress bar is hidden by a
                    // follow-up message, so that happens only after this message finishes.
                    gridView.setAdapter(adapter);
                    gridView.setSelection(selection);
                    selection = 0;
                    updateState();
                    messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                    break;
                case MSG_SHOW_PROGRESS:
                    // Re-reads the bar from the binding before showing it, so the field holds the
                    // current view even if an earlier one was replaced.
                    progressBar = binding.searchProgressBar;
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_PROGRESS:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case MSG_SHOW_MESSAGE:
                    // Toast errors are caught and printed, so a bad message never breaks the
                    // handler.
                    try {
                        ToastHelper.showToastSafe(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DISPLAY_COMPLETE:
                    try {
                        gridView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Always restarts at page 1; search and refreshInput remove pending submits before
                // queuing one, so several quick edits produce a single query.
                case MSG_SEARCH_SUBMIT:
                    currentPage = 1;
                    loadPageAsync();
                    break;
            }
        }
    };

    /**
     * Steps back only from pages 2 through pageCount; for example pageCount 4 and currentPage 3
     * loads page 2, while page 1 does nothing.
     */
    private void previousPage() {
        if (canPaginate) {
            if (currentPage <= pageCount && currentPage > 1) {
                messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                currentPage--;
                loadPageAsync();
            }
        }
    }

    /**
     * Needs more than one page and a current page below the last; for example pageCount 4 and
     * currentPage 2 loads page 3, and a single-page result never moves.
     */
    private void nextPage() {
        if (canPaginate) {
            if (pageCount > 1 && currentPage < pageCount) {
                messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                currentPage += 1;
                loadPageAsync();
            }
        }
    }

    public static VodSearchFragment newInstance() {
        VodSearchFragment fragment = new VodSearchFragment();
        return fragment;
    }

    /**
     * Three columns match per_page=9 in loadPage, a 3x3 page, and the row thresholds in the D-pad
     * listener (positions below 3 are the top row, 6 and up the bottom row).
     */
    private void setupLayout() {
        binding.searchUpImageView.setVisibility(View.GONE);
        binding.searchDownImageView.setVisibility(View.GONE);
        gridView.setNumColumns(3);
        View linLayout = binding.searchLinearLayout;
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) linLayout.getLayoutParams(); // 获取你的控件 lp 当然前提是你已将LinearLayout.LayoutParams设置为该控件的Params
        p.weight = 0.3f;
        linLayout.setLayoutParams(p);
        // Puts initial focus on the A key so the remote starts on the keypad.
        binding.keyAButton.requestFocus();
    }

    /**
     * Opens the detail screen for items[position]; position indexes items directly, which matches
     * because the success path builds the adapter from that same list.
     */
    private void openDetail(AdapterView<?> parent, View v, int position, long id) {
        messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        Intent intent = new Intent();
        // The listed buildVariant values open VodInfoHboActivity, and every other value, or a
        // disabled AppState, opens NewVODInfoActivity.
        if (AppState.enabled) {
            switch (app.common.AppState.buildVariant) {
                case 147:
                case 148:
                case 149:
                case 150:
                case 152:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 11:
                case 111:
                    intent.setClass(requireContext(), VodInfoHboActivity.class);
                    break;
                default:
                    intent.setClass(requireContext(), NewVODInfoActivity.class);
                    break;
            }
        } else {
            intent.setClass(requireContext(), NewVODInfoActivity.class);
        }
        // Extras the detail activity reads, all strings except vod_multiple, which is passed as an
        // int.
        Bundle bundle = new Bundle();

        bundle.putString("url", items.get(position).getUrl());
        bundle.putString("id", String.valueOf(items.get(position).getId()));
        bundle.putString("Cid", String.valueOf(items.get(position).getCid()));
        bundle.putString("Aid", String.valueOf(items.get(position).getCid()));
        bundle.putString("Bgurl", items.get(position).getImageBgUrl());
        bundle.putString("name", items.get(position).getText());
        bundle.putInt("vod_multiple", items.get(position).getVod_multiple());

        intent.putExtras(bundle);
        startActivity(intent);

        // Show and hide are both queued messages posted around startActivity, so the bar appears
        // at most briefly.
        messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
    }

    /**
     * Runs on a TaskExecutor thread; it only builds the URL and starts the async request, and all
     * UI work is posted to messageHandler.
     */
    private void loadPage() {
        messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        // The chosen base URL is passed to the callback so that a failure removes exactly the
        // server that was tried.
        String baseURL = MyApp.getInstance().randomServerUrl();
        // Some build variants query the season endpoint
        String queryPath = AppState.enabled
                && (app.common.AppState.buildVariant == 147
                || app.common.AppState.buildVariant == 148
                || app.common.AppState.buildVariant == 149
                || app.common.AppState.buildVariant == 150
                || app.common.AppState.buildVariant == 152
                || app.common.AppState.buildVariant == 154
                || app.common.AppState.buildVariant == 155
                || app.common.AppState.buildVariant == 156
                || app.common.AppState.buildVariant == 157
                || app.common.AppState.buildVariant == 158
                || app.common.AppState.buildVariant == 159
                || app.common.AppState.buildVariant == 160
                || app.common.AppState.buildVariant == 11
                || app.common.AppState.buildVariant == 111
                || app.common.AppState.buildVariant == 151)
                ? "/vods-season?cid=" : "/vods?cid=";

        String reqUrl = baseURL + queryPath + categoryId +
                "&name=" + Uri.encode(keyword) +
                "&page=" + currentPage +
                "&per_page=9" +
                "&order=time";

        AuthParams authParams = new AuthParams();
        String token = authParams.buildAuthQuery();
        // The auth query string is appended as-is after order=time.
        String url = reqUrl + token;

        HttpClient.getInstance().asyncGet(url, new SearchResultCallback(this, baseURL));
    }

    /**
     * Current search text; the keypad edits it, search() replaces it, and loadPage reads it when
     * building the URL.
     */
    public String keyword = "";

    /**
     * Receives the query result and writes paging state, items and adapter into the fragment, then
     * posts MSG_SHOW so the handler installs them.
     */
    private class SearchResultCallback extends HttpClient.HttpCallback<DataProgramsNew> {

        private final VodSearchFragment fragment;
        private final String baseUrl;

        SearchResultCallback(VodSearchFragment fragment, String baseUrl) {
            this.fragment = fragment;
            this.baseUrl = baseUrl;
        }

        @Override
        public void onFailure2(Request request, Exception e) {
            // Removal happens before the isAdded check, so a bad server is dropped even when the
            // fragment has already gone.
            MyApp.serverUrls.remove(baseUrl);
            if (!fragment.isAdded()) return;
            // Retries through loadPageAsync while servers remain; each failed attempt removes the
            // base URL it used before retrying.
            if (!MyApp.serverUrls.isEmpty())
                fragment.loadPageAsync();
            else {
                // No server left: shows the no_film_list toast, installs an empty adapter and
                // zeroes paging so the grid and header stop showing old results.
                Logger.error("HSVOD_Search", "onError:" + e);
                fragment.messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                fragment.errorMessage = fragment.getResources().getString(R.string.no_film_list);
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
                fragment.adapter = new VodGridAdapter(fragment.requireContext(), 8);
                fragment.currentPage = 0;
                fragment.pageCount = 0;
                fragment.totalCount = 0;
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW);
            }
        }

        @Override
        public void onSuccess(DataProgramsNew dpn) {
            // A response can arrive after the fragment is detached, and getResources or
            // requireContext would then throw, so late results are dropped.
            if (!fragment.isAdded()) return;
            // A null body takes the same reset path as a failure with no servers left.
            if (dpn == null) {
                Logger.error("HSVOD_Search", "onError: retrofitGetTypeInfo");
                fragment.messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                fragment.errorMessage = fragment.getResources().getString(R.string.no_film_list);
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
                fragment.adapter = new VodGridAdapter(fragment.requireContext(), 8);
                fragment.currentPage = 0;
                fragment.pageCount = 0;
                fragment.totalCount = 0;
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW);
            } else if (dpn.getMsg().equalsIgnoreCase("success")) {
                fragment.data = dpn;
                Log.d("uuu", "grid size=" + fragment.data.getData().getItems().size());
                fragment.items = new ArrayList<>();
                // Paging values come from the response meta, so currentPage follows the page
                // number the server reports.
                fragment.pageCount = fragment.data.getData().get_meta().getPageCount();
                fragment.totalCount = fragment.data.getData().get_meta().getTotalCount();
                fragment.currentPage = fragment.data.getData().get_meta().getCurrentPage();
                for (int i = 0; i < fragment.data.getData().getItems().size(); i++) {

                    // A missing poster or slide image becomes a single space rather than null.
                    String imageUrl = fragment.data.getData().getItems().get(i).getVod_pic() == null ? " " : fragment.data.getData().getItems().get(i).getVod_pic();
                    String SlideUrl = fragment.data.getData().getItems().get(i).getVod_pic_slide() == null ? " " : fragment.data.getData().getItems().get(i).getVod_pic_slide();
                    String label = fragment.data.getData().getItems().get(i).getVod_name();
                    String movieUrl = fragment.data.getData().getItems().get(i).get_links().getSelf().get(0);
                    // For the listed buildVariant values the first season link replaces the item's
                    // self link.
                    if (AppState.enabled) {
                        switch (app.common.AppState.buildVariant) {
                            case 147:
                            case 148:
                            case 149:
                            case 150:
                            case 152:
                            case 154:
                            case 155:
                            case 156:
                            case 157:
                            case 158:
                            case 159:
                            case 160:
                            case 11:
                            case 111:
                                movieUrl = fragment.data.getData().getItems().get(i).get_links().getSeason_url().get(0);
                                break;
                        }
                    }
                    // vod_multiple is parsed from a string into the int passed to the detail
                    // screen.
                    int multiepisode = Integer.parseInt(fragment.data.getData().getItems().get(i).getVod_multiple());
                    int id = fragment.data.getData().getItems().get(i).getVod_id();
                    int cid = fragment.data.getData().getItems().get(i).getVod_cid();

                    ImageAndText imageAndText = new ImageAndText(imageUrl, SlideUrl, label, movieUrl, multiepisode, id, cid);
                    fragment.items.add(imageAndText);
                }

                // A successful but empty page still replaces the adapter, so stale results are
                // cleared and the progress bar is hidden.
                fragment.adapter = new VodGridAdapter(fragment.requireActivity(), fragment.items, 0);
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW);
            } else {
                fragment.messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                fragment.errorMessage = fragment.getResources().getString(R.string.no_film_list);
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
                fragment.adapter = new VodGridAdapter(fragment.requireContext(), 8);
                fragment.currentPage = 0;
                fragment.pageCount = 0;
                fragment.totalCount = 0;
                fragment.messageHandler.sendEmptyMessage(MSG_SHOW);
            }
        }

    }

    /**
     * Runs loadPage on TaskExecutor; MSG_SEARCH_SUBMIT, paging keys and failure retries all start
     * queries here.
     */
    private void loadPageAsync() {
        TaskExecutor.getInstance().execute(() -> loadPage());
    }

    /**
     * Every keypad button, including the mode, space, delete and clear keys, sends clicks to this
     * fragment's onClick, which tells them apart by view id.
     */
    private void bindKeys() {
        Button btnSearch = binding.searchButton;
        Button btnA = binding.keyAButton;
        Button btnB = binding.keyBButton;
        Button btnC = binding.keyCButton;
        Button btnD = binding.keyDButton;
        Button btnE = binding.keyEButton;
        Button btnF = binding.keyFButton;
        Button btnG = binding.keyGButton;
        Button btnH = binding.keyHButton;
        Button btnI = binding.keyIButton;
        Button btnJ = binding.keyJButton;
        Button btnK = binding.keyKButton;
        Button btnL = binding.keyLButton;
        Button btnM = binding.keyMButton;
        Button btnN = binding.keyNButton;
        Button btnO = binding.keyOButton;
        Button btnP = binding.keyPButton;
        Button btnQ = binding.keyQButton;
        Button btnR = binding.keyRButton;
        Button btnS = binding.keySButton;
        Button btnT = binding.keyTButton;
        Button btnU = binding.keyUButton;
        Button btnV = binding.keyVButton;
        Button btnW = binding.keyWButton;
        Button btnX = binding.keyXButton;
        Button btnY = binding.keyYButton;
        Button btnZ = binding.keyZButton;

        Button btnNum0 = binding.num0Button;
        Button btnNum1 = binding.num1Button;
        Button btnNum2 = binding.num2Button;
        Button btnNum3 = binding.num3Button;
        Button btnNum4 = binding.num4Button;
        Button btnNum5 = binding.num5Button;
        Button btnNum6 = binding.num6Button;
        Button btnNum7 = binding.num7Button;
        Button btnNum8 = binding.num8Button;
        Button btnNum9 = binding.num9Button;
        setClickListeners(btnSearch, btnA, btnB, btnC, btnD, btnE, btnF, btnG, btnH, btnI, btnJ, btnK, btnL, btnM, btnN, btnO, btnP, btnQ, btnR, btnS, btnT, btnU, btnV, btnW, btnX, btnY, btnZ, btnNum0, btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9);
        this.binding.blankSpaceKeyButton.setOnClickListener(this);
        this.binding.blankSpace2Button.setOnClickListener(this);
        this.binding.clearKeyButton.setOnClickListener(this);
        this.binding.delKeyButton.setOnClickListener(this);
        this.binding.deleteButton.setOnClickListener(this);
        this.binding.clearButton.setOnClickListener(this);
        this.binding.numButton.setOnClickListener(this);
        this.binding.abcButton.setOnClickListener(this);
    }

    /**
     * Centers and shows the loading dialog that initViews creates, so it needs initViews to have
     * run first.
     */
    private void showDialog() {
        WindowManager.LayoutParams attributes = dialog2.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        dialog2.getWindow().setAttributes(attributes);
        dialog2.show();   //显示dialog
    }

    /**
     * Builds the header from paging state; for example currentPage 2, pageCount 5 and totalCount
     * 41 give "2/5(<total label>:41)". It also hides the empty-state text and sets the grid's
     * click and selection listeners again on each show.
     */
    protected void updateState() {
        String total = currentPage + "/" + pageCount + "(" + getResources().getString(R.string.total) + ":" + totalCount + ")";
        binding.searchTitleLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        binding.searchTotalText.setText(total);
        gridView.setOnItemClickListener((parent, v, position, id) -> openDetail(parent, v, position, id));
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void onSetupDone() {
    }

    /**
     * Replaces any pending delayed submit with one queued right away; the page reset and the query
     * start then happen on the handler's thread.
     */
    public void search(String keywor) {
        this.keyword = keywor;
        messageHandler.removeMessages(MSG_SEARCH_SUBMIT);
        messageHandler.sendEmptyMessage(MSG_SEARCH_SUBMIT);
    }


    /**
     * Makes this fragment the click listener of each button given.
     */
    public void setClickListeners(Button... buttons) {
        for (Button b : buttons) {
            b.setOnClickListener(this);
        }
    }

    /**
     * initViews runs first because the key listener below and the handler cases use views and
     * fields it binds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // When items already exist from an earlier load, for example after the view is rebuilt,
        // the progress bar is hidden without reloading.
        if (items != null && items.size() > 0)
            messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);

        binding.searchGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                int i;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {


                    // On a three-column, nine-item page, DOWN from positions 6 to 8 asks for the
                    // next page and UP from positions 0 to 2 the previous one. The key is consumed
                    // even when the page cannot change, and with no selection the position is -1,
                    // which counts as the top row.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            i = binding.searchGridView.getSelectedItemPosition();
                            if (i >= 6) {
                                nextPage();
                                return true;
                            }

                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            i = binding.searchGridView.getSelectedItemPosition();
                            if (i < 3) {
                                previousPage();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Handles all keypad clicks; every edit to the keyword ends in refreshInput, which schedules
     * the delayed search.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.abc) {
            binding.letterLayout.setVisibility(View.VISIBLE);
            binding.numLayout.setVisibility(View.GONE);
        } else if (id == R.id.num) {
            binding.letterLayout.setVisibility(View.GONE);
            binding.numLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.SEARCH) {
            // An empty keyword only shows the not_null toast and sends no request.
            if (this.keyword.equals("")) {
                errorMessage = getResources().getString(R.string.not_null);
                messageHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
                return;
            }
            currentPage = 1;
            loadPageAsync();
        } else if (id == R.id.search_btn_key_del || id == R.id.DELE) {
            // Deletes the last character; on an empty keyword nothing changes except that
            // refreshInput still schedules a search.
            if (keyword.length() >= 2) {
                keyword = keyword.substring(0, keyword.length() - 1);
            } else if (keyword.length() == 1) {
                keyword = "";
            }
            refreshInput();
        } else if (id == R.id.search_btn_key_clear || id == R.id.CLEAR) {
            keyword = "";
            refreshInput();
        } else if (id == R.id.NUM0 || id == R.id.NUM1 || id == R.id.NUM2 || id == R.id.NUM3 || id == R.id.NUM4 || id == R.id.NUM5 || id == R.id.NUM6 || id == R.id.NUM7 || id == R.id.NUM8 || id == R.id.NUM9 || id == R.id.search_btn_key_a || id == R.id.search_btn_key_b || id == R.id.search_btn_key_c || id == R.id.search_btn_key_d || id == R.id.search_btn_key_e || id == R.id.search_btn_key_f || id == R.id.search_btn_key_g || id == R.id.search_btn_key_h || id == R.id.search_btn_key_i || id == R.id.search_btn_key_j || id == R.id.search_btn_key_k || id == R.id.search_btn_key_l || id == R.id.search_btn_key_m || id == R.id.search_btn_key_n || id == R.id.search_btn_key_o || id == R.id.search_btn_key_p || id == R.id.search_btn_key_q || id == R.id.search_btn_key_r || id == R.id.search_btn_key_s || id == R.id.search_btn_key_t || id == R.id.search_btn_key_u || id == R.id.search_btn_key_v || id == R.id.search_btn_key_w || id == R.id.search_btn_key_x || id == R.id.search_btn_key_y || id == R.id.search_btn_key_z) {
            // Appends to the text field's contents, not to keyword, so anything typed into the
            // field directly is kept.
            keyword = this.searchInput.getText().toString() + ((Button) v).getText();
            refreshInput();
        } else if (id == R.id.search_btn_key_blankSpace || id == R.id.BLANK_SPACE2) {
            keyword = this.searchInput.getText().toString() + " ";
            refreshInput();
        }
    }

    /**
     * Needs binding from onCreateView; it caches views, wires the buttons and finishes with
     * setupLayout.
     */
    public void initViews() {
        emptyView = binding.infoPageText;
        searchText = binding.searchText;
        progressBar = binding.searchProgressBar;
        gridView = binding.searchGridView;
        searchInput = binding.searchEditText;
        searchButton = binding.searchSubmitButton;
        // The submit button searches with the text field's contents, which become the new keyword.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString();
                search(keyword);
            }
        });
        binding.infoText.setText(R.string.input_film_name);

        // Both history buttons open HistoryActivity, with is_favorite_history 1 here and 0 for
        // btn3, and both are hidden right after they are wired.
        View btn2 = binding.btn2Button;
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(requireContext(), HistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("is_favorite_history", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btn2.setVisibility(View.GONE);

        View btn3 = binding.btn3Button;
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(requireContext(), HistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("is_favorite_history", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btn3.setVisibility(View.GONE);

        dialog2 = new LoadingDialog(requireContext(), R.style.CustomDialog1);

        binding.btn4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        bindKeys();
        // The soft keyboard is hidden because input comes from the on-screen keypad.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        this.onSetupDone();
        setupLayout();
    }

    /**
     * Shows keyword in both the field and the label, then restarts a 1500 ms timer; for example
     * pressing A and then B one second later sends one search for "AB" 1.5 s after B.
     */
    public void refreshInput() {
        this.searchInput.setText(keyword);
        searchText.setText(keyword);
        messageHandler.removeMessages(MSG_SEARCH_SUBMIT);
        this.messageHandler.sendEmptyMessageDelayed(MSG_SEARCH_SUBMIT, 1500);
    }

    /**
     * Inflates the binding that every other method reads; the view is returned unattached, and the
     * fragment's own inflater is used instead of the one passed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = SearchFragmentBinding.inflate(getLayoutInflater());
        return this.binding.getRoot();
    }

}
