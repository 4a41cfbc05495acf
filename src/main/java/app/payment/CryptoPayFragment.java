/*
 * Lets the user pick a cryptocurrency from a horizontal list, creates an order for it through
 * CryptoApi, lists the returned networks in a Spinner and shows a QR code of the chosen network's
 * wallet address with the order amounts. Currencies go from initData through onCurrenciesLoaded to
 * the adapter. A click goes through onCurrencyClick and update to onWalletLoaded, which stores the
 * order fields and networks. updateSpinnerNames and setupSpinner then start QR generation, which
 * runs on TaskExecutor and posts back to showPaymentInfo. The networks list, the order strings and
 * MyApp.selectedCurrencyIndex are shared across these steps. UI work is posted to the main-thread
 * handler.
 */
package app.payment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.CryptoApi;
import app.common.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.bean.CryptoCurrencyBean;
import com.albevex.cloudtvpro.bean.CryptoWalletBean;

import concurrent.BaseFragment;
import concurrent.TaskExecutor;

import kotlin.Unit;

import ea.BitmapLoader;

import time.TimeUtil;

import dialog.TipDialog;

import qrcode.QrCodeEncoder;

import app.listener.OnItemViewClickListener;
import app.listener.ItemKeyListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CryptoPayFragment extends BaseFragment {
    /**
     * Bound to the main looper, so every post from API callbacks or the TaskExecutor worker runs
     * its view updates on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()); // 提取到主线程方法
    /**
     * Refilled from the API and copied before each submitList. ListAdapter ignores a resubmitted
     * instance of the same list, so passing this one directly would skip later updates.
     */
    private List<CryptoCurrencyBean.DataBean> currencies = new ArrayList<>();
    private CurrencyAdapter currencyAdapter = new CurrencyAdapter();
    /**
     * Networks of the most recently loaded wallet. Spinner position i maps to index i here,
     * because updateSpinnerNames builds the labels in this order.
     */
    private List<CryptoWalletBean.NetworkBean> networks = new ArrayList<>();
    private NetworkAdapter networkAdapter = new NetworkAdapter();
    ProgressBar progressBar;
    RecyclerView recyclerView;
    ImageView qrImageView;
    ConstraintLayout mobileLayout;
    TextView rechargeAddressView, topupWebsiteView, payTipsView, amountView, quantityView, currencyView;
    Button confirmButton;
    Spinner spinner;
    /**
     * orderMoney, cryptoAmount and cryptoName are set together in onWalletLoaded and only read by
     * showPaymentInfo. They stay empty strings until a wallet with networks loads.
     */
    String orderMoney = "";
    String cryptoAmount = "";
    /**
     * Time of the last accepted confirm click. Starting at 0 lets the first click through.
     */
    long lastClickTime = 0;
    String cryptoName = "";

    @Override
    public void initView() {
        progressBar = rootView.findViewById(R.id.wait_load_date);
        recyclerView = rootView.findViewById(R.id.crypto_rv_list);
        qrImageView = rootView.findViewById(R.id.crypto_iv_payQRCode);
        mobileLayout = rootView.findViewById(R.id.crypto_ll_mobile);
        rechargeAddressView = rootView.findViewById(R.id.crypto_tv_rechargeAddress);
        topupWebsiteView = rootView.findViewById(R.id.crypto_tv_topupWebsize);
        payTipsView = rootView.findViewById(R.id.crypto_tv_payTips);
        confirmButton = rootView.findViewById(R.id.crypto_btn_confirm);
        spinner = rootView.findViewById(R.id.spinner); // 初始化 Spinner
        amountView = rootView.findViewById(R.id.crypto_tv_rechargeAmount);
        quantityView = rootView.findViewById(R.id.crypto_tv_rechargeQuantity);
        currencyView = rootView.findViewById(R.id.crypto_tv_rechargeCurrency);
        // RecyclerView 设置
        setupRecyclerView();

        // Confirm按钮监听
        confirmButton.setOnKeyListener((v, keyCode, event) -> {
            // Back on the confirm button leaves the payment view and shows the currency list
            // again. Returning true consumes the key so the host activity does not also handle it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                recyclerView.setVisibility(View.VISIBLE);
                mobileLayout.setVisibility(View.GONE);
                return true;
            }

            return false;
        });
        spinner.setOnKeyListener((v, keyCode, event) -> {
            // Same back handling as the confirm button, since the spinner is the other focusable
            // control in the payment view.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                recyclerView.setVisibility(View.VISIBLE);
                mobileLayout.setVisibility(View.GONE);

                return true;
            }
            return false;
        });

        // Confirm按钮
        confirmButton.setOnClickListener(v -> {
            // Drops clicks within 5000 of the last accepted one, in TimeUtil.currentTime units.
            // Example: accepted at 1000, a press at 4000 gives 3000 and is ignored, while a press
            // at 6500 gives 5500 and proceeds.
            if (TimeUtil.currentTime() - lastClickTime < 5000) {
                return;
            }
            // The timestamp is updated before the request starts, so presses during a slow request
            // are throttled as well.
            lastClickTime = TimeUtil.currentTime();
            showLoading(true);
            // The order sign comes from the host activity, so this fragment must be hosted by
            // SelectPayActivity or the cast fails.
            new CryptoApi().confirmCryptoOrder(((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(), MyApp.getInstance().getServerName(), this::handleConfirmResult);

        });

    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_crypto_currency;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's listener is a static field, so it would keep this fragment's lambda alive
        // after destruction unless it is cleared here.
        currencyAdapter.setOnItemClickListener(null);
    }


    @Override
    public void initData() {
        // The indicator stays on until focusFirstItem runs after the list is shown, or until
        // onCurrenciesError hides it.
        showLoading(true);
        // 加载加密货币列表
        new CryptoApi().fetchCryptoCurrencies(this::onCurrenciesLoaded, this::onCurrenciesError);
    }

    /**
     * Returns Unit so the method matches a Kotlin function type expected by CryptoApi.
     */
    private Unit onCurrenciesLoaded(List<CryptoCurrencyBean.DataBean> data) {
        currencies.clear();
        currencies.addAll(data);
        reloadCurrencies();
        return Unit.INSTANCE;
    }

    private Unit onCurrenciesError(String msg) {
        showLoading(false);
        ToastHelper.showToastSafe(msg);
        return Unit.INSTANCE;
    }

    private void onCurrencyClick(View v, int position) {
        showLoading(true);
        // Clicking the currency whose wallet is already loaded rebuilds the spinner from the
        // cached networks without a new order. Example: with selectedCurrencyIndex 2 and networks
        // loaded, clicking 2 reuses them, while clicking 3 creates a new order.
        if (MyApp.selectedCurrencyIndex == position && !networks.isEmpty()) {
            updateSpinnerNames(); // 重新设置
        } else {
            update(position);
        }
    }

    /**
     * The currency code is read from the adapter's current list at call time, so position must
     * still be valid there.
     */
    private void update(int position) {
        // 加载该币种的网络数据
        new CryptoApi().createCryptoOrder(
                ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign(),
                currencyAdapter.getCurrentList().get(position).getCode(),
                (data) -> onWalletLoaded(position, data),
                (msg) -> onWalletError(msg)
        );
    }

    private Unit onWalletLoaded(int position, CryptoWalletBean.DataBean data) {
        // A wallet without networks is ignored apart from hiding the loading indicator, and the
        // previous order fields and networks stay as they were.
        if (data.getNetworks() == null || data.getNetworks().isEmpty()) {
            showLoading(false);
            return Unit.INSTANCE;
        }
        // The index always follows the currency whose wallet loaded last, so the networks kept
        // here belong to it.
        MyApp.selectedCurrencyIndex = position;
        // The three order fields are replaced together, so showPaymentInfo always shows values
        // from a single wallet response.
        cryptoName = data.getCrypto_name();
        orderMoney = data.getOrder_money();
        cryptoAmount = data.getCrypto_amount();
        networks.clear();
        networks.addAll(data.getNetworks());
        updateSpinnerNames();
        return Unit.INSTANCE;
    }

    private Unit onWalletError(String msg) {
        showLoading(false);
        ToastHelper.showToastSafe(msg);
        return Unit.INSTANCE;
    }

    private void reloadCurrencies() {
        // Posting keeps submitList on the main thread whichever thread delivered the currencies.
        handler.post(() -> {
            loadCurrencies();
        });
    }

    private void scheduleFocusCheck() {
        // Waits 2000 ms after the list is committed before focusing, and the loading indicator
        // stays visible until then.
        handler.postDelayed(() -> {
            focusFirstItem();
        }, 2000);
    }

    private void focusFirstItem() {
        showLoading(false);
        // getChildAt(0) is the first attached child, which is null for an empty list. The
        // visibility check avoids pulling focus into the list while the payment layout is showing.
        View itemView = recyclerView.getChildAt(0);
        if (itemView != null && recyclerView.getVisibility() == View.VISIBLE) {
            itemView.requestFocus();
        }
    }

    private void loadCurrencies() {
        // The commit callback runs only after the new list has been applied, so the delayed focus
        // check sees the new items.
        currencyAdapter.submitList(new ArrayList<>(currencies), () -> scheduleFocusCheck());
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        currencyAdapter.setOnItemClickListener((v, position) -> onCurrencyClick(v, position));
        recyclerView.setAdapter(currencyAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are reset, then 40 pt is added on each side after conversion to px.
                // Neighbouring items are therefore 80 pt apart.
                outRect.setEmpty();
                outRect.left = AutoSizeUtils.pt2px(requireContext(), 40);
                outRect.right = AutoSizeUtils.pt2px(requireContext(), 40);
            }
        });
    }

    private void updateSpinnerNames() {
        // Both paths into this method reach it only with a non-empty networks list: onWalletLoaded
        // returns early on empty, and onCurrencyClick checks isEmpty.
        List<String> spinnerItems = new ArrayList<>();
        for (int i = 0; i < networks.size(); i++) {
            spinnerItems.add(networks.get(i).getName());
        }
        // 显示二维码
        handler.post(() -> setupSpinner(spinnerItems));
    }

    private void setupSpinner(List<String> spinnerItems) {
        // Uses the application context with the shared spinner item layout. Each call replaces the
        // previous adapter and its items.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(MyApp.getInstance(), R.layout.element_spinner_tv, spinnerItems);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection change regenerates the QR code and payment details for the
                // network at that position.
                generateQrCodeAsync(networks.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 不处理
            }
        });

        spinner.getSelectedItem();
        // Shows the first network straight away. Index 0 exists because networks is non-empty on
        // both paths that lead here.
        generateQrCodeAsync(networks.get(0));
        // Moves focus to the spinner so D-pad input can switch networks at once.
        spinner.requestFocus();
    }

    private void generateQrCodeAsync(CryptoWalletBean.NetworkBean selectedNetwork) {
        // The indicator is hidden again in showPaymentInfo once the bitmap is ready.
        showLoading(true); // 显示进度条
        // Loading the icon and encoding the bitmap run on the executor, off the main thread.
        TaskExecutor.getInstance().execute(() -> {
            generateQrCode(selectedNetwork);
        });
    }

    private void generateQrCode(CryptoWalletBean.NetworkBean selectedNetwork) {
        // 400 pt converted to px for the current screen, giving a square code.
        int QR_WIDTH = AutoSizeUtils.pt2px(requireContext(), 400); // px
        int QR_HEIGHT = AutoSizeUtils.pt2px(requireContext(), 400); // px

        Bitmap logoBitmap = BitmapLoader.loadBitmap(selectedNetwork.getIcon());
        // The wallet address is encoded with zero margin and black on white. Error level H, the
        // highest QR correction level, leaves room for the logo bitmap passed to the encoder.
        Bitmap qrCode = QrCodeEncoder.encode(QrCodeEncoder.BarcodeType.QRCODE, selectedNetwork.getWallet(),
                QR_WIDTH, QR_HEIGHT, 0, Color.BLACK, Color.WHITE, QrCodeEncoder.ErrorLevel.H, logoBitmap);
        handler.post(() -> {
            showPaymentInfo(qrCode, selectedNetwork);
        });
    }

    private void showPaymentInfo(Bitmap qrCode, CryptoWalletBean.NetworkBean selectedNetwork) {
        // Swaps the currency list for the payment layout as soon as the code is ready.
        qrImageView.setImageBitmap(qrCode);
        showLoading(false);
        recyclerView.setVisibility(View.GONE);
        mobileLayout.setVisibility(View.VISIBLE);
        // setText resets each label before the value is appended. Without it, repeated network
        // selections would accumulate values in the same view.
        topupWebsiteView.setText(getString(R.string.topup_website) + " ");
        rechargeAddressView.setText(getString(R.string.recharge_address) + " ");
        amountView.setText(getString(R.string.amount_payable) + " ");
        quantityView.setText(getString(R.string.corresponding_cryptocurrency_quantity) + " ");
        currencyView.setText(getString(R.string.currency) + " ");


        SpannableString spannableString = new SpannableString(selectedNetwork.getWallet());
        // The red span covers the whole appended value, from 0 to its length, so only the value is
        // coloured and not the label.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d93838")), 0, selectedNetwork.getWallet().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rechargeAddressView.append(spannableString);

        // The amount gets a dollar prefix, and the span length includes it. Example: orderMoney
        // "12.5" becomes "$12.5" with a span over 5 characters.
        SpannableString spannableString1 = new SpannableString("$" + orderMoney);
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#d93838")), 0, ("$" + orderMoney).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.append(spannableString1);

        SpannableString spannableString2 = new SpannableString(cryptoAmount);
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#d93838")), 0, cryptoAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        quantityView.append(spannableString2);

        SpannableString spannableString3 = new SpannableString(cryptoName);
        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#d93838")), 0, cryptoName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currencyView.append(spannableString3);
    }

    private Unit handleConfirmResult(String msg) {
        // Only a message equal to the localized success string opens a dialog, despite the method
        // name. Any other message is shown as a toast. The indicator is hidden in both cases.
        if (msg.equals(getString(R.string.crypto_confirm_success))) {
            showErrorDialog(msg);
        } else {
            ToastHelper.showToastSafe(msg);
        }
        showLoading(false);
        return Unit.INSTANCE;
    }

    private void showErrorDialog(String msg) {
        // Dialog creation is posted to the main thread because this result arrives from the API
        // callback.
        handler.post(() -> {
            showDialog(msg);
        });
    }

    private void showDialog(String msg) {
        TipDialog dialog = new TipDialog(requireActivity());
        dialog.show();
        // The confirm listener only dismisses the dialog.
        dialog.setContent("", msg).setConfirmListener(view -> dismissDialog(dialog, view)).build();
    }

    private static void dismissDialog(TipDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Diffs currencies by name alone, so two items with equal names count as the same item with
     * the same content. A changed icon under an unchanged name is not rebound.
     */
    private static class CurrencyAdapter extends ListAdapter<CryptoCurrencyBean.DataBean, CurrencyAdapter.CurrencyViewHolder> {
        private static final DiffUtil.ItemCallback<CryptoCurrencyBean.DataBean> DIFF_CALLBACK =
                new DiffUtil.ItemCallback<CryptoCurrencyBean.DataBean>() {
                    @Override
                    public boolean areContentsTheSame(CryptoCurrencyBean.DataBean oldItem, CryptoCurrencyBean.DataBean newItem) {
                        return oldItem.getName().equals(newItem.getName());
                    }

                    @Override
                    public boolean areItemsTheSame(CryptoCurrencyBean.DataBean oldItem, CryptoCurrencyBean.DataBean newItem) {
                        return oldItem.getName().equals(newItem.getName());
                    }
                };

        protected CurrencyAdapter() {
            super(DIFF_CALLBACK);
        }

        @Override
        public CurrencyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the item layout's own root layout params are not
            // applied.
            View view = View.inflate(viewGroup.getContext(), R.layout.crypto_currency_item, null);
            return new CurrencyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CurrencyAdapter.CurrencyViewHolder holder, int position) {
            CryptoCurrencyBean.DataBean currency = getItem(position);
            // DiskCacheStrategy.ALL keeps both the original and the transformed icon on disk.
            Glide.with(holder.iconView.getContext()).load(currency.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
            holder.nameView.setText(currency.getName());
        }

        /**
         * Static, so every CurrencyAdapter instance shares one listener. setOnItemClickListener
         * overwrites it for all of them.
         */
        private static OnItemViewClickListener clickListener;

        public void setOnItemClickListener(OnItemViewClickListener clickListener) {
            CurrencyAdapter.clickListener = clickListener;
        }

        private static class CurrencyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView nameView;

            public CurrencyViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.crypto_iv_logo);
                nameView = view.findViewById(R.id.crypto_tv_name);
                // Only the icon view reacts to clicks, not the name text.
                iconView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View v) {
                if (clickListener != null) {
                    // Reports the holder's current binding position. That can differ from the
                    // position it was bound at after list changes.
                    clickListener.onItemClick(v, getBindingAdapterPosition());
                }
            }
        }
    }

    /**
     * Same name-based diffing and item layout as CurrencyAdapter, applied to wallet networks.
     */
    private static class NetworkAdapter extends ListAdapter<CryptoWalletBean.NetworkBean, NetworkAdapter.NetworkViewHolder> {
        private static final DiffUtil.ItemCallback<CryptoWalletBean.NetworkBean> DIFF_CALLBACK =
                new DiffUtil.ItemCallback<CryptoWalletBean.NetworkBean>() {
                    @Override
                    public boolean areContentsTheSame(CryptoWalletBean.NetworkBean oldItem, CryptoWalletBean.NetworkBean newItem) {
                        return oldItem.getName().equals(newItem.getName());
                    }

                    @Override
                    public boolean areItemsTheSame(CryptoWalletBean.NetworkBean oldItem, CryptoWalletBean.NetworkBean newItem) {
                        return oldItem.getName().equals(newItem.getName());
                    }
                };    private static OnItemViewClickListener clickListener;

        protected NetworkAdapter() {
            super(DIFF_CALLBACK);
        }

        @Override
        public NetworkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(viewGroup.getContext(), R.layout.crypto_currency_item, null);
            return new NetworkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NetworkAdapter.NetworkViewHolder holder, int position) {
            CryptoWalletBean.NetworkBean network = getItem(position);
            // No disk cache strategy is set here, so Glide's default applies.
            Glide.with(holder.iconView.getContext()).load(network.getIcon()).into(holder.iconView);
            holder.nameView.setText(network.getName());
        }

        public void setOnItemClickListener(OnItemViewClickListener clickListener) {
            NetworkAdapter.clickListener = clickListener;
        }

        public void setOnItemKeyListener(ItemKeyListener listener) {
        }

        private static class NetworkViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView nameView;

            public NetworkViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.crypto_iv_logo);
                nameView = view.findViewById(R.id.crypto_tv_name);
                iconView.setOnClickListener(v -> onItemClick(v));
                iconView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Returning false lets every key fall through to the view's default
                        // handling.
                        return false;
                    }
                });
            }

            private void onItemClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, getBindingAdapterPosition());
                }
            }
        }
    }
}
