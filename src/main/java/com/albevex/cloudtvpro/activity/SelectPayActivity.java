/*
 * Runs the purchase flow as one activity that swaps payment screens inside a single container,
 * each screen keyed by a numeric id that doubles as its fragment tag. showFragment builds a
 * fragment the first time its id is shown, re-shows the tagged instance after that, and records it
 * in currentFragment. onKeyDown maps the back key from each fragment type to the id of the screen
 * to return to. handleMessage and onResume fall back to id 592119 when an order is disabled or the
 * pay-way screen has stayed open past the timeout. The chosen combo, pay type, price and account
 * bean live in fields that fragments read through the public getters, and they survive recreation
 * through onSaveInstanceState and onRestoreInstanceState. submitOrder runs an AccountChecker and
 * then finishes, shows an error dialog, or returns to SplashActivity, depending on which callback
 * fires.
 */
package com.albevex.cloudtvpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.AccountChecker;

import app.common.AppConfig;
import app.common.AppState;
import app.common.Prefs;
import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.tv.bean.ComboList_Bean;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;
import com.albevex.cloudtvpro.tv.bean.getPaypalMeEmailBean;

import concurrent.BaseFragment;

import dialog.TipDialog;

import app.pay.fragment.ActivationCodeFragment;
import app.pay.fragment.CardPaymentFragment;
import app.pay.fragment.ComboSelectFragment;
import app.pay.fragment.CreditCardFragment;
import app.pay.fragment.PayPalFragment;
import app.pay.fragment.PaypalInvoiceFragment;
import app.pay.fragment.PaypalMeFragment;
import app.pay.fragment.PaypalSendFragment;
import app.pay.fragment.PriceListFragment;
import app.pay.fragment.TodayPayInputFragment;
import app.pay.fragment.VisaPayInputFragment;

import app.payment.ActivationFragment;
import app.payment.CardInputFragment;
import app.payment.CardPayFragment;
import app.payment.CardPaymentFragment2;
import app.payment.CardPaymentFragment3;
import app.payment.CheckoutFragment;
import app.payment.CompactCardInputFragment;
import app.payment.CryptoPayFragment;
import app.payment.LocalPayTypeFragment;
import app.payment.MobilePayFragment;
import app.payment.PayTypeFragment;
import app.payment.PayWayFragment;
import app.payment.RedirectQrFragment;
import app.payment.RewardAdFragment;
import app.payment.ShowCodeFragment;
import app.payment.UseePayFragment;
import app.payment.VisaInputFragment;
import app.payment.WalletPaymentFragment;


import java.util.List;

public class SelectPayActivity extends BaseActivity {

    /**
     * Read from the intent extra "formSplash" in onCreate, defaulting to 1 when the extra is
     * absent. When it is nonzero, back from the root screens calls finish(); when it is zero, back
     * starts SplashActivity instead.
     */
    public int fromSplash;
    /**
     * Set through setComboList and indexed by comboIndex in getSelectedCombo; it is not saved
     * across recreation.
     */
    List<ComboList_Bean.DataBean> comboList;
    /**
     * Written to the saved-state bundle under accountBeanKey only when non-null, and read back in
     * onRestoreInstanceState.
     */
    RenewalAccountOnlineBean accountOnlineBean;

    FragmentManager fragmentManager;
    /**
     * The fragment most recently passed through showFragment. It stays null until the first call,
     * including after recreation, because restored fragments are not assigned to it.
     */
    BaseFragment currentFragment;
    TextView versionText;
    TextView emailText;
    TextView websiteText;
    TextView macText;
    FrameLayout fragmentContainer;
    View macBackground;
    /**
     * When true, back from ActivationFragment goes to 592116 instead of leaving the activity.
     */
    boolean fromPayList = false;
    /**
     * saveType, combo and savePrice default to "" rather than null, and restore maps missing
     * values back to "". This lets TextUtils checks and the getters treat "not chosen" as empty.
     */
    String saveType = "";
    String combo = "";
    String savePrice = "";
    public getPaypalMeEmailBean payInfo;
    /**
     * Index into comboList set by selectCombo; getSelectedCombo returns null when it is past the
     * end of the list.
     */
    short comboIndex = 0;
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same strings or restored values come back empty.
     */
    final String saveTypeKey = "SaveType";
    final String savePriceKey = "SavePrice";
    final String comboKey = "combo";
    final String accountBeanKey = "AccountOnlineBean";

    /**
     * 允许进入支付方式选择页面最长时间margin（25分钟）
     */
    long payTimeoutMillis = 25 * 60 * 1000L;

    /**
     * 记录开始进入支付方式选择页面时间
     */
    long lastPayStartTime = 0;

    /**
     * Gives the base handler the first chance and stops if it consumed the message. This override
     * then returns false even for the case it handles.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) return true;
        switch (msg.what) {
            // Pauses the visible fragment, shows the OrderDisable toast and switches to 592119.
            // This is the same fallback onResume uses when the pay timeout expires.
            case 36870:
                if (currentFragment != null) {
                    currentFragment.onPause();
                }
                ToastHelper.showToastSafe(R.string.OrderDisable);
                showFragment(592119);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ly_sport_activity_pay;
    }

    /**
     * Binds the footer views and fills in the version text. The email line is set only when
     * getSupportEmail returns a non-empty string; otherwise the layout's own text stays.
     */
    @Override
    protected void initView() {
        versionText = findViewById(R.id.sport_splash_tv_ver);
        emailText = findViewById(R.id.sport_splash_email);
        websiteText = findViewById(R.id.website);
        macText = findViewById(R.id.sport_splash_tv_mac);
        fragmentContainer = findViewById(R.id.Fragment_Ly);
        fragmentContainer.setBackgroundResource(R.drawable.payway_bg);
        macBackground = findViewById(R.id.MACBG);
        versionText.setText(getResources().getString(R.string.Version) + app.version.AppVersion.getVersionName(this));
        if (!TextUtils.isEmpty(getSupportEmail())) {
            emailText.setText("E-mail: " + getSupportEmail());
        }
        // The website text is chosen from build-variant groups; any variant not listed keeps
        // whatever the layout defines.
        switch (AppState.buildVariant) {
            case 111:
            case 112:
            case 151:
            case 153:
                websiteText.setText("Web: https://tvstore.example/home");
                break;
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
                websiteText.setText("Web: https://buy.tvstore.example/br");
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Clears the pay-start stamp before closing, so the timeout check in onResume, which only runs
     * while the stamp is positive, stays off.
     */
    @Override
    public void finish() {
        lastPayStartTime = 0;
        super.finish();
    }

    /**
     * Shows the fragment for the given id, creating it on first use and reusing it by tag after
     * that. The previously current fragment is passed to hide() before the switch.
     */
    public void showFragment(int fragmentId) {
        // Returns without building a transaction once the activity is finishing.
        if (isFinishing()) return;
        // The three footer texts are made visible on every call. Cases 592126–592128 hide some of
        // them again, but only when those fragments are first created, so re-showing one of them
        // later leaves the footer visible.
        versionText.setVisibility(View.VISIBLE);
        emailText.setVisibility(View.VISIBLE);
        websiteText.setVisibility(View.VISIBLE);
        // commit() only schedules its work, so pending transactions are flushed first; this lets
        // getFragments and findFragmentByTag see fragments added by earlier calls.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() > 0) {
            // Only showing 592116 walks every fragment the manager holds, and only the ones for
            // which isHidden() is false are passed to hide().
            if (592116 == fragmentId) {
                for (Fragment fragment : fragments) {
                    if (!fragment.isHidden()) {
                        transaction.hide(fragment);
                    }
                }
            }
        }
        // True only when the fragment is newly built and must be added; false means an existing
        // instance is re-shown.
        boolean isAdd = false;
        // The tag is the id in decimal, e.g. 592118 → "592118". The same string is used in add(),
        // so a later call with that id finds this instance.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentId + "");
        if (fragment == null) {
            isAdd = true;
            // Most cases switch the container to pay_select_fragment_bg. Cases 592116, 592118,
            // 592119 and 592120 leave the background as it was, and 592120 hides macBackground.
            // These view changes run only when a fragment is created, so a reused fragment keeps
            // the background set by the last creation or by a back-key branch.
            switch (fragmentId) {
                case 592115:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CreditCardFragment();
                    break;
                case 592116:
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new ComboSelectFragment();
                    break;
                case 592117:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new ActivationCodeFragment();
                    break;
                case 592118:
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new ActivationFragment();
                    break;
                case 592119:
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new PriceListFragment();
                    break;
                case 592120: {
                    // The timer starts only when PayWayFragment is first created. Re-showing the
                    // cached instance does not restart it, and only finish() resets it.
                    lastPayStartTime = System.currentTimeMillis();
                    macBackground.setVisibility(View.GONE);
                    fragment = new PayWayFragment();
                    // A tip dialog with an empty title and the tips_netpay message appears each
                    // time the pay-way screen is created; its confirm button only dismisses it.
                    final TipDialog dialog = new TipDialog(this);
                    dialog.show();
                    dialog.setContent("", getResources().getString(R.string.tips_netpay))
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).build();
                }
                break;
                case 592121:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CardPaymentFragment();
                    break;
                case 592122:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new VisaPayInputFragment();
                    break;
                case 592123:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new TodayPayInputFragment();
                    break;
                case 592124:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CardInputFragment();
                    break;
                case 592125:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new PayPalFragment();
                    break;
                case 592126:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new PaypalMeFragment();
                    versionText.setVisibility(View.INVISIBLE);
                    emailText.setVisibility(View.INVISIBLE);
                    websiteText.setVisibility(View.INVISIBLE);
                    break;
                case 592127:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new PaypalSendFragment();
                    versionText.setVisibility(View.INVISIBLE);
                    emailText.setVisibility(View.INVISIBLE);
                    websiteText.setVisibility(View.INVISIBLE);
                    break;
                case 592128:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new PaypalInvoiceFragment();
                    emailText.setVisibility(View.INVISIBLE);
                    websiteText.setVisibility(View.INVISIBLE);
                    break;
                case 592129:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new LocalPayTypeFragment();
                    break;
                case 592130:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CardPayFragment();
                    break;
                case 592131:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new ShowCodeFragment();
                    break;
                case 592132:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CompactCardInputFragment();
                    break;
                case 592147:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new VisaInputFragment();
                    break;
                case 592148:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CheckoutFragment();
                    break;
                case 592149:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new UseePayFragment();
                    break;
                case 592150:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new RewardAdFragment();
                    break;
                case 592151:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new RedirectQrFragment();
                    break;
                case 592152:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CardPaymentFragment2();
                    break;
                case 592153:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new PayTypeFragment();
                    break;
                case 592154:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new WalletPaymentFragment();
                    break;
                case 592155:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CardPaymentFragment3();
                    break;
                case 592156:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new MobilePayFragment();
                    break;
                case 592157:
                    fragmentContainer.setBackgroundResource(R.drawable.pay_select_fragment_bg);
                    macBackground.setVisibility(View.VISIBLE);
                    fragment = new CryptoPayFragment();
                    break;
                default:
                    break;
            }
        } else {
            // A cached fragment gets onShowAgain before the transaction that shows it is even
            // built.
            fragment.onShowAgain();
        }
        // For every id except 592116, this is the only hide in the transaction, so only the
        // previous current fragment is hidden; anything hidden earlier stays hidden.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (isAdd) {
            transaction.add(R.id.Fragment_Ly, fragment, fragmentId + "");
        } else//被隐藏显示
            transaction.show(fragment);
        // currentFragment is updated before commit() is called. handleMessage, onKeyDown and onResume
        // all branch on this field.
        currentFragment = fragment;
        transaction.commit();
        // After commit, onResume is called directly on the shown fragment for ids 592150 and
        // 592151 in variants 111, 151 and 153, and for 592130 in every variant. Because commit()
        // is asynchronous, this call runs before the scheduled transaction executes.
        if ((AppState.buildVariant == 111
                || AppState.buildVariant == 151
                || AppState.buildVariant == 153)
                && (fragmentId == 592150 || fragmentId == 592151)) {
            currentFragment.onResume();
        } else if (fragmentId == 592130) {
            currentFragment.onResume();
        }

    }

    /**
     * Stores the combo name and index, then opens 592118. For example, selectCombo("x", 2) makes
     * getSelectedCombo return comboList.get(2) when the list holds at least three entries.
     */
    public void selectCombo(String combo, short index) {
        comboIndex = index;
        this.combo = combo;
        showFragment(592118);
    }

    /**
     * Stores the pay type and price without navigating; showNetPayWith stores the same two values
     * and then opens 592120.
     */
    public void setSavedPayInfo(String saveType, String savePrice) {
        this.saveType = saveType;
        this.savePrice = savePrice;
    }

    public void showNetPayWith(String saveType, String savePrice) {
        this.saveType = saveType;
        this.savePrice = savePrice;
        showFragment(592120);
    }

    /**
     * If the intent has no extras, getExtras() returns null and the resulting exception is caught,
     * leaving fromSplash at its default of 0. The first screen, 592118, is shown only on a fresh
     * start; after recreation, the FragmentManager restores its fragments itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                fromSplash = getIntent().getExtras().getInt("formSplash", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (savedInstanceState == null) {
            showFragment(592118);
        }
    }

    /**
     * Clears free mode and the app's endTime, then starts SplashActivity with the forward
     * animation. This activity is not finished here.
     */
    private void exitToSplash() {
        AppState.freeMode = false;
        MyApp.getInstance().endTime = 0;
        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
    }

    /**
     * Back and Escape are routed by the type of currentFragment. Each matched branch pauses the
     * current fragment and shows its parent id, so the key never reaches the base class; unmatched
     * types fall through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // The pay-way screen goes back to the price list, 592119, the same fallback used for
            // expired orders.
            if (currentFragment instanceof PayWayFragment) {
                currentFragment.onPause();
                showFragment(592119);
                return true;
            } else if (currentFragment instanceof ActivationCodeFragment) {
                currentFragment.onPause();
                fragmentContainer.setBackgroundResource(R.drawable.payway_bg);
                showFragment(592118);
                return true;
            } else if (currentFragment instanceof RewardAdFragment) {
                currentFragment.onPause();
                fragmentContainer.setBackgroundResource(R.drawable.payway_bg);
                showFragment(592118);
                return true;
            } else if (currentFragment instanceof RedirectQrFragment) {
                currentFragment.onPause();
                fragmentContainer.setBackgroundResource(R.drawable.payway_bg);
                showFragment(592118);
                return true;
            } else if (currentFragment instanceof PriceListFragment) {
                currentFragment.onPause();
                showFragment(592118);
                return true;
            } else if (currentFragment instanceof ActivationFragment) {
                // There are three exits, and all of them consume the key: back to the combo list
                // when fromPayList is set, finish() when opened from splash, or otherwise a new
                // SplashActivity while this activity stays open.
                if (fromPayList) {
                    currentFragment.onPause();
                    showFragment(592116);
                } else if (fromSplash != 0) {
                    finish();
                } else {
                    startActivity(new Intent(this, SplashActivity.class));
                }
                return true;
            } else if (currentFragment instanceof ComboSelectFragment) {
                // This branch uses the same exit rules but does not return, so the key also
                // reaches super.onKeyDown.
                if (fromSplash != 0) {
                    finish();
                } else {
                    startActivity(new Intent(this, SplashActivity.class));
                }
            } else if (currentFragment instanceof CreditCardFragment
                    || currentFragment instanceof CardPaymentFragment
                    || currentFragment instanceof CardInputFragment
                    || currentFragment instanceof CardPaymentFragment3
                    || currentFragment instanceof CompactCardInputFragment
                    || currentFragment instanceof VisaPayInputFragment
                    || currentFragment instanceof TodayPayInputFragment
                    || currentFragment instanceof PayPalFragment
                    || currentFragment instanceof LocalPayTypeFragment
                    || currentFragment instanceof CryptoPayFragment
                    || currentFragment instanceof CardPaymentFragment2
                    || currentFragment instanceof PayTypeFragment
                    || currentFragment instanceof WalletPaymentFragment
                    || currentFragment instanceof UseePayFragment
                    || currentFragment instanceof MobilePayFragment) {
                // Each card or wallet input screen returns to the pay-way screen, 592120.
                // macBackground is hidden afterwards because showFragment re-shows a cached
                // PayWayFragment without touching it, and these screens set it visible when they
                // were created.
                currentFragment.onPause();
                showFragment(592120);
                macBackground.setVisibility(View.INVISIBLE);
                return true;
            } else if (currentFragment instanceof PaypalMeFragment
                    || currentFragment instanceof PaypalSendFragment
                    || currentFragment instanceof PaypalInvoiceFragment) {
                // The screens created for 592126, 592127 and 592128 return to 592125.
                currentFragment.onPause();
                showFragment(592125);
                return true;
            } else if (currentFragment instanceof CardPayFragment) {
                // CardPayFragment returns to 592129, and ShowCodeFragment returns to 592130; for
                // 592130, showFragment then also calls onResume on the fragment.
                currentFragment.onPause();
                showFragment(592129);
                return true;
            } else if (currentFragment instanceof ShowCodeFragment) {
                currentFragment.onPause();
                showFragment(592130);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Missing or empty bundle values become "", so the three string fields never turn null. The
     * account bean is replaced only when one was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            saveType = TextUtils.isEmpty(savedInstanceState.getString(saveTypeKey)) ? "" : savedInstanceState.getString(saveTypeKey);
            savePrice = TextUtils.isEmpty(savedInstanceState.getString(savePriceKey)) ? "" : savedInstanceState.getString(savePriceKey);
            combo = TextUtils.isEmpty(savedInstanceState.getString(comboKey)) ? "" : savedInstanceState.getString(comboKey);
            if (savedInstanceState.getSerializable(accountBeanKey) != null) {
                accountOnlineBean = (RenewalAccountOnlineBean) savedInstanceState.getSerializable(accountBeanKey);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MAC line is refreshed on every resume from the app's stored or newly created user
        // id.
        macText.setText("MAC : " + MyApp.getInstance().getOrCreateUserId());
        // 在支付流程页面停留超过25分钟，提示并返回套餐列表重新选择
        if (lastPayStartTime > 0
                && (System.currentTimeMillis() - lastPayStartTime) > payTimeoutMillis) {
            if (currentFragment instanceof PayWayFragment) {
                ToastHelper.showToastSafe(R.string.OrderDisable);
                showFragment(592119);
            }
        }
    }

    /**
     * Only non-empty values and a non-null bean are written; restore maps absent keys back to ""
     * or leaves the bean as it is.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(saveType)) {
            outState.putString(saveTypeKey, saveType);
        }
        if (!TextUtils.isEmpty(savePrice)) {
            outState.putString(savePriceKey, savePrice);
        }
        if (!TextUtils.isEmpty(combo)) {
            outState.putString(comboKey, combo);
        }
        if (accountOnlineBean != null) {
            outState.putSerializable(accountBeanKey, accountOnlineBean);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The suffix selects the free-mode preference key, e.g. freeMode true writes to
     * playlistVersionKey + "_free". The stored version is reset to "0" only when a non-empty combo
     * differs from MyApp.channelGroup. currentFragment must already be set, because setLoading is
     * called on it.
     */
    public void submitOrder() {
        String paymentSuffix = AppState.freeMode ? "_free" : "";
        if (!TextUtils.isEmpty(combo) && !combo.equals(MyApp.channelGroup)) {
            Prefs.putString(MyApp.getInstance(), AppConfig.playlistVersionKey + paymentSuffix, "0");//修改了grup，清除本地的版本号
        }
        MyApp.getInstance().appKey = "";
        currentFragment.setLoading(true);
        MyApp.getInstance().loading = true;
        // Success clears endTime and finishes. An unavailable account and exceptions go to
        // exitToSplash. An error shows a cancelable dialog whose cancel also leads to
        // exitToSplash.
        new AccountChecker(SelectPayActivity.this, new AccountChecker.AccountListener() {
            @Override
            public void onLoginSuccess() {
                MyApp.getInstance().endTime = 0;
                finish();
            }

            @Override
            public void onAccountUnavailable() {
                exitToSplash();
            }

            @Override
            public void onError(String msg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectPayActivity.this);
                builder.setTitle(msg);
                builder.setMessage(getResources().getString(R.string.illegal_user));
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitToSplash();
                    }
                });
                // The dialog is created and shown from a Runnable posted to the activity's handler
                // rather than inside the callback itself.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        builder.create().show();
                    }
                });
            }

            @Override
            public void onException(String errorId) {
                exitToSplash();
            }
        });
    }


    /**
     * An empty combo is replaced by MyApp.channelGroup and stored, so later calls and
     * onSaveInstanceState see the fallback value.
     */
    public String getCombo() {
        if (TextUtils.isEmpty(combo)) {
            combo = MyApp.channelGroup;
        }
        return combo;
    }


    /**
     * Picks the support address by build variant; several variant groups share an address, and any
     * unlisted variant gets the default.
     */
    public String getSupportEmail() {
        String email;
        switch (AppState.buildVariant) {
            case 3:
            case 5:
                email = "contact.four@mail.example";
                break;
            case 11:
            case 114:
                email = "contact.two@mail.example";
                break;
            case 111:
            case 112:
                email = "contact.six@mail.example";
                break;
            case 113:
                email = "contact.one@mail.example";
                break;
            case 115:
                email = "contact.three@mail.example";
                break;
            case 116:
                email = "contact.four@mail.example";
                break;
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
                email = "contact.five@mail.example";
                break;
            case 151:
            case 153:
                email = "contact.six@mail.example";
                break;
            default:
                email = "contact.seven@mail.example";
                break;
        }
        return email;
    }

    public RenewalAccountOnlineBean getAccountOnlineBean() {
        return accountOnlineBean;
    }

    public void setAccountOnlineBean(RenewalAccountOnlineBean accountOnlineBean) {
        this.accountOnlineBean = accountOnlineBean;
    }

    /**
     * Returns null when no list was set or the index is out of range, e.g. comboIndex 3 with three
     * entries gives null.
     */
    public ComboList_Bean.DataBean getSelectedCombo() {
        if (comboList != null && comboList.size() > comboIndex) {
            return comboList.get(comboIndex);
        }
        return null;
    }

    public void setComboList(List<ComboList_Bean.DataBean> comboList) {
        this.comboList = comboList;
    }

    /**
     * Both getters map null to "", so callers can compare the result without a null check.
     */
    public String getSaveType() {
        return saveType == null ? "" : saveType;
    }

    public String getSavePrice() {
        return savePrice == null ? "" : savePrice;
    }
}
