/*
 * Robolectric tests drive SelectPayActivity through its fragment switch, plus the two pay web
 * pages and AccountRegistrar, against the server StartSupport starts once for the class. Helpers
 * open the screen, show a fragment by id and poll until its view exists, read toast text from the
 * custom toast layout, and swap MyApp.serverUrls for unreachable addresses or an in-process
 * HttpServer so a test can force failures or read request bodies. Several tests destroy the
 * activity before an answer arrives and then check that the late answer changes nothing. Web page
 * results are fed back by calling onActivityResult on the current fragment. Tests change static
 * state (MyApp.serverUrls, MyApp.payData, currentMenuId), and MyApp.payData and the local server
 * are reset in finally blocks.
 */
package com.albevex.cloudtvpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import account.StartSupport;
import app.api.AccountRegistrar;
import app.common.Prefs;
import app.pay.fragment.ActivationCodeFragment;
import app.pay.fragment.CardPaymentFragment;
import app.pay.fragment.PayPalFragment;
import app.pay.fragment.PriceListFragment;
import app.payment.ActivationFragment;
import app.payment.CardInputFragment;
import app.payment.CardPayFragment;
import app.payment.CardPaymentFragment2;
import app.payment.CompactCardInputFragment;
import app.payment.CryptoPayFragment;
import app.payment.MobilePayFragment;
import app.payment.PayWayFragment;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.bean.PayMethodBean.DataBean.ParamsData.PayData;
import com.albevex.cloudtvpro.tv.activity.HotPayWebViewActivity;
import com.albevex.cloudtvpro.tv.activity.WebView2Activity;
import com.albevex.cloudtvpro.tv.bean.RenewalAccountOnlineBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import starter.StartRunner;

/** Jobs 14-16: the payment screens, web pay and registration, against the stub's unpaid billing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartRunner.TV)
public class PayJobsTest {

    /**
     * Runs once before any test of the class, so all tests here share the server it starts unless
     * they replace MyApp.serverUrls themselves.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    /**
     * Runs before every test, unlike the class-level server start, so the device setup is repeated
     * for each test.
     */
    @Before
    public void setUp() {
        StartSupport.setUpDevice();
    }

    /** The view of the current fragment, once it exists (transactions run on the main looper). */
    private static View view(SelectPayActivity pay) {
        // Reads currentFragment again on each poll, so the fragment the activity holds at that
        // moment is the one whose view is awaited.
        StartSupport.waitFor(() -> pay.currentFragment.getView() != null);
        return pay.currentFragment.getView();
    }

    /** Shows a fragment of the switch and waits until its view exists. */
    private static View show(SelectPayActivity pay, int id) {
        // showFragment only queues the switch; view(pay) supplies the root that callers search for
        // the fragment's widgets.
        pay.showFragment(id);
        return view(pay);
    }

    /** The payment screen, its first fragment shown. */
    private static SelectPayActivity open() {
        // setup() drives the activity through create, start and resume before the test touches it.
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class).setup().get();
        // Waits for the first fragment's view so later instanceof checks and view lookups don't
        // see a null view.
        view(pay);
        return pay;
    }

    private static void clickButton(ViewGroup parent, String text) {
        // Only direct children of parent are searched, and the first Button whose text matches
        // exactly is clicked.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof Button && text.equals(((Button) parent.getChildAt(i)).getText().toString())) {
                parent.getChildAt(i).performClick();
                return;
            }
        }
        // Failing loudly here keeps a renamed or missing button from letting the test pass without
        // the click.
        throw new AssertionError("no button " + text);
    }

    /** The text of the latest toast (ToastHelper shows its text in a view of its own). */
    private static String toast() {
        return text(ShadowToast.getLatestToast());
    }

    /** The text of one of ToastHelper's toasts (in the text view of its own layout), or null. */
    private static String text(Toast toast) {
        // Null for no toast yet, or for a toast whose view isn't a ViewGroup, so waitForToast
        // keeps polling instead of throwing.
        if (toast == null || !(toast.getView() instanceof ViewGroup)) return null;
        // The layout's first child must be a TextView; anything else there throws
        // ClassCastException.
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }

    /** Two server addresses where nothing listens, in place of the app's servers. */
    private static void deadServers() {
        // Clearing first leaves only the two unreachable addresses, so whenEveryServerFails can
        // expect an empty list once both are dropped.
        MyApp.serverUrls.clear();
        MyApp.serverUrls.add("http://127.0.0.1:9/a");
        MyApp.serverUrls.add("http://127.0.0.1:9/b");
    }

    /** A local server in place of the app's servers: each request's body goes to onRequest, then the answer is sent. */
    private static HttpServer serve(String answer, Consumer<String> onRequest) throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps one handler blocked on a latch from holding up the other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // onRequest runs before the answer is written, so a consumer that blocks also delays
            // the reply.
            onRequest.accept(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, matching what is
            // written next.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The list then holds only this server, built from the port actually bound.
        MyApp.serverUrls.clear();
        MyApp.serverUrls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
        return server;
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one is
        // missed.
        StartSupport.waitFor(() -> text.equals(toast()));
    }

    /** The order of a renewal (test fixture: the stand-in never creates one). */
    private static RenewalAccountOnlineBean order(boolean hotPay) {
        // The error field is set to "success", the same value the local server answers in
        // ordersAndPayPagesAfterThePaymentScreenClosedAreDropped.
        RenewalAccountOnlineBean.DataBean data = new RenewalAccountOnlineBean.DataBean();
        data.setOrder_sign("ORDER1");
        data.setPay_code_url("http://pay.example/o/ORDER1");
        data.setShort_url("pay.example/o1");
        data.setHot_pay(hotPay);
        RenewalAccountOnlineBean bean = new RenewalAccountOnlineBean();
        bean.setError("success");
        bean.setData(data);
        return bean;
    }

    /** The pay ways of an order, their options laid out. */
    private static RecyclerView payWays(SelectPayActivity pay, boolean hotPay) {
        // The order is set before the fragment is shown.
        pay.setAccountOnlineBean(order(hotPay));
        RecyclerView list = show(pay, 592120).findViewById(R.id.payList_rv_payCard);
        // Waits for 4 items with hot pay and 3 without; for example payWays(pay, true) returns
        // once the adapter holds 4.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == (hotPay ? 4 : 3));
        return list;
    }

    private static void choose(RecyclerView list, int position) {
        // Scrolling makes the item at position get a view holder once the list has laid out.
        list.scrollToPosition(position);
        // the list lays out on the next frames
        StartSupport.waitFor(() -> {
            // Advancing the main looper 16 ms per poll lets the RecyclerView run its layout
            // passes.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The click goes to the logo inside the item, not to the item view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.payCard_iv_logo).performClick();
    }

    @Test
    public void thePriceListOfTheServerIsShownFromTheFirstScreen() {
        // The first screen shown is ActivationFragment, and its "Buy online" button leads to the
        // price list.
        SelectPayActivity pay = open();
        assertTrue(pay.currentFragment instanceof ActivationFragment);
        clickButton(view(pay).findViewById(R.id.pay_fl), "Buy online");
        assertTrue(pay.currentFragment instanceof PriceListFragment);
        ViewGroup prices = view(pay).findViewById(R.id.pay_fl);
        // No combo chosen: the prices of the first combo of stubs/data/pricelist.json.
        StartSupport.waitFor(() -> prices.getChildCount() == 3);
        assertTrue(((TextView) prices.getChildAt(0).findViewById(R.id.price_tv)).getText().toString().contains("9.99"));
        // Back returns to the first screen.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.currentFragment instanceof ActivationFragment);
    }

    @Test
    public void aChosenComboShowsItsOwnPrices() {
        SelectPayActivity pay = open();
        // Waits for two combo rows; clicking the second one stores the combo "Basic" and returns
        // to ActivationFragment.
        ViewGroup combos = show(pay, 592116).findViewById(R.id.pay_fl);
        StartSupport.waitFor(() -> combos.getChildCount() == 2);
        combos.getChildAt(1).findViewById(R.id.rl_choose_pay_time).performClick();
        assertEquals("Basic", pay.getCombo());
        assertTrue(pay.currentFragment instanceof ActivationFragment);
        clickButton(view(pay).findViewById(R.id.pay_fl), "Buy online");
        // With "Basic" chosen the price list holds 2 rows instead of the 3 seen with no combo.
        assertEquals(2, ((ViewGroup) view(pay).findViewById(R.id.pay_fl)).getChildCount());
    }

    @Test
    public void aChosenPriceGetsNoOrderFromTheUnpaidBilling() {
        SelectPayActivity pay = open();
        // The same fragment id that the price-list tests use; its three rows appear before the
        // second one is clicked.
        ViewGroup prices = show(pay, 592119).findViewById(R.id.pay_fl);
        StartSupport.waitFor(() -> prices.getChildCount() == 3);
        prices.getChildAt(1).findViewById(R.id.rl_choose_pay_time).performClick();
        // Clicking the second price row stores save type "3" before any answer comes back.
        assertEquals("3", pay.getSaveType());
        waitForToast("Renewal is not available");
        // The refusal leaves no order stored and the price list still showing.
        assertNull(pay.getAccountOnlineBean());
        assertTrue(pay.currentFragment instanceof PriceListFragment);
    }

    @Test
    public void whenEveryServerFailsEachIsDroppedAndTheServerIsBusy() {
        SelectPayActivity pay = open();
        // Set after open(), so only the request made on showing the fragment meets the unreachable
        // addresses.
        deadServers();
        show(pay, 592119);
        waitForToast(pay.getString(R.string.ServerBusy));
        // Both failing addresses have been removed from the shared list by the time the busy toast
        // shows.
        assertTrue(MyApp.serverUrls.isEmpty());

        // the combo list stops loading too
        deadServers();
        View combos = show(pay, 592116);
        waitForToast(pay.getString(R.string.unknown_error));
        // A failed combo load shows unknown_error and hides the loading view wait_load_date.
        assertEquals(View.GONE, combos.findViewById(R.id.wait_load_date).getVisibility());
    }

    /** Answers that come after the payment screen closed are dropped: the combo list, a PayPal link's retry. */
    @Test
    public void answersAfterThePaymentScreenClosedAreDropped() {
        ActivityController<SelectPayActivity> combos = Robolectric.buildActivity(SelectPayActivity.class).setup();
        view(combos.get());
        combos.get().showFragment(592116);
        // Runs the queued switch now, so the combo fragment is attached and its request already
        // made before the activity is destroyed.
        combos.get().getSupportFragmentManager().executePendingTransactions();
        combos.pause().stop().destroy();

        ActivityController<SelectPayActivity> paypal = Robolectric.buildActivity(SelectPayActivity.class).setup();
        view(paypal.get());
        paypal.get().setAccountOnlineBean(order(false));
        // The unreachable addresses are set only after this fragment is shown, so just the click's
        // request meets them.
        View page = show(paypal.get(), 592125);
        deadServers();
        page.findViewById(R.id.payapl_web).performClick();
        paypal.pause().stop().destroy();
        // A fixed one-second wait, because the expected outcome is the absence of an effect and
        // there is nothing to wait for.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        StartSupport.waitFor(() -> System.nanoTime() > end);
        // One of the two unreachable addresses is still listed, so only one failed request touched
        // the list after the screen was destroyed.
        assertEquals(1, MyApp.serverUrls.size());
    }

    /** Orders and pay pages that come after the payment screen closed are dropped: the card forms, the wallet, the number page. */
    @Test
    public void ordersAndPayPagesAfterThePaymentScreenClosedAreDropped() throws Exception {
        // The latch holds every request in the handler until all screens are destroyed, and
        // answered counts the requests let through.
        CountDownLatch closed = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        // an order, a pay page and a checkout page in one answer, held until the screens are closed
        HttpServer server = serve("{\"error\":\"success\",\"data\":{\"order_sign\":\"O2\",\"url\":\"http://pay.example/p\",\"checkoutUrl\":\"http://pay.example/p\"}}", body -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            answered.incrementAndGet();
        });
        try {
            // Controllers are kept so every screen can be destroyed together before any answer is
            // released.
            List<ActivityController<SelectPayActivity>> screens = new ArrayList<>();
            // a card form with no order asks for a renewal order first
            for (int id : new int[] {592115, 592121, 592124, 592132, 592149}) {
                screens.add(Robolectric.buildActivity(SelectPayActivity.class).setup());
                View form = show(screens.get(screens.size() - 1).get(), id);
                for (int field : new int[] {R.id.Card_number, R.id.MM, R.id.YY, R.id.CVC, R.id.CardholderName, R.id.CardLastName, R.id.Phone, R.id.Province, R.id.Town, R.id.postCode, R.id.address}) {
                    ((EditText) form.findViewById(field)).setText("1");
                }
                ((EditText) form.findViewById(R.id.Email)).setText("a@b.example");
                form.findViewById(R.id.input_ok).performClick();
            }
            // the payment of an order: the card forms, the wallet, the number page (TodayPay's)
            for (int id : new int[] {592121, 592124, 592132, 592154, 592123}) {
                screens.add(Robolectric.buildActivity(SelectPayActivity.class).setup());
                SelectPayActivity pay = screens.get(screens.size() - 1).get();
                pay.setAccountOnlineBean(order(false));
                // payData is static and shared, so it is set again for every screen and cleared in
                // the finally block.
                MyApp.payData = new Gson().fromJson("{\"name\":\"Wallet\",\"type\":\"wallet\",\"currency\":\"USD\"}", PayData.class);
                View page = show(pay, id);
                // Card fragments are submitted directly through submitPayment, and CardPayFragment
                // by typing a code and clicking input_ok.
                if (pay.currentFragment instanceof CardPaymentFragment) {
                    ((CardPaymentFragment) pay.currentFragment).submitPayment("O1", "1", "1", "1", "1", "A", "B", "a@b.example", "1", "1", "1", "1", "1", "US");
                } else if (pay.currentFragment instanceof CardInputFragment) {
                    ((CardInputFragment) pay.currentFragment).submitPayment("O1", "1", "1", "1", "1", "A", "B", "a@b.example", "1", "1", "1", "1", "1", "US");
                } else if (pay.currentFragment instanceof CompactCardInputFragment) {
                    ((CompactCardInputFragment) pay.currentFragment).submitPayment("O1", "1", "1", "1", "1", "A", "B", "a@b.example", "1", "1", "1", "1", "1", "US");
                } else if (pay.currentFragment instanceof CardPayFragment) {
                    ((EditText) page.findViewById(R.id.input_code)).setText("4111");
                    page.findViewById(R.id.input_ok).performClick();
                }
            }
            // All screens are destroyed while their requests are still held in the handler.
            for (ActivityController<SelectPayActivity> screen : screens) {
                screen.pause().stop().destroy();
            }
            // Releasing the latch lets every held request be answered after its screen is gone.
            closed.countDown();
            // Waits for one answered request per screen, 10 in all for the two loops of 5 ids.
            StartSupport.waitFor(() -> answered.get() >= screens.size());
            // A second more gives the answers time to reach the destroyed screens; the test passes
            // if none of them throws.
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
            StartSupport.waitFor(() -> System.nanoTime() > end);
        } finally {
            // payData is reset and the server stopped with no delay, even when an assertion fails.
            MyApp.payData = null;
            server.stop(0);
        }
    }

    @Test
    public void payWaysOfTheOrderOpenMobileAndCryptoPay() {
        SelectPayActivity pay = open();
        // Without hot pay the three pay ways are mobile at position 0, card at 1 and crypto at 2.
        RecyclerView list = payWays(pay, false);
        // Variant 13 without hot pay: subscribe (mobile), visa, crypto.
        choose(list, 0);
        assertTrue(pay.currentFragment instanceof MobilePayFragment);
        ImageView qr = view(pay).findViewById(R.id.payList_cl_payQRCode);
        // The QR code is drawn as a bitmap, and the tips text holds the order's short url.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(((TextView) view(pay).findViewById(R.id.payList_tv_mobileTips)).getText().toString().contains("pay.example/o1"));
        // Back from a pay way returns to PayWayFragment, not to the price list.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.currentFragment instanceof PayWayFragment);

        choose(list, 2);
        assertTrue(pay.currentFragment instanceof CryptoPayFragment);
        RecyclerView currencies = view(pay).findViewById(R.id.crypto_rv_list);
        // Waits for two currency rows before clicking the first one's logo.
        StartSupport.waitFor(() -> currencies.getChildCount() == 2);
        currencies.getChildAt(0).findViewById(R.id.crypto_iv_logo).performClick();
        // The local order ORDER1 is refused by the server with "Order not found".
        waitForToast("Order not found");
    }

    @Test
    public void theCardFormAsksForAnEmptyField() {
        SelectPayActivity pay = open();
        // Position 1 of the pay ways without hot pay opens CardPaymentFragment2.
        choose(payWays(pay, false), 1);
        assertTrue(pay.currentFragment instanceof CardPaymentFragment2);
        // Submitting the empty form names the first empty field in a toast.
        view(pay).findViewById(R.id.input_ok).performClick();
        assertEquals("Please fill in the Card number", toast());

        // a second submit while the first is in flight is not posted: one refusal comes back
        CardPaymentFragment2 card = (CardPaymentFragment2) pay.currentFragment;
        // Two submits in a row; the latest toast after them is "please wait".
        for (int i = 0; i < 2; i++) {
            card.submitPayment("O1", "4111111111111111", "123", "2030", "01", "A", "B", "a@b.example", "1", "St 1", "1000", "S", "C", "US");
        }
        assertEquals("please wait", toast());
        waitForToast("Payment declined");
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        // Returns early if a second refusal shows, otherwise after one second, so the check below
        // fails fast on a double post.
        StartSupport.waitFor(() -> refusals() > 1 || System.nanoTime() > end);
        assertEquals(1, refusals());
    }

    /** The compact card form sends the address it asks for; its answer, on the main thread, keeps the server. */
    @Test
    public void theCompactCardFormSendsTheAddress() throws Exception {
        SelectPayActivity pay = open();
        // StringBuffer is synchronized, so the handler thread can append while the test thread
        // reads.
        StringBuffer body = new StringBuffer();
        HttpServer server = serve("{\"error\":\"Payment declined\"}", body::append);
        try {
            View form = show(pay, 592132);
            CompactCardInputFragment card = (CompactCardInputFragment) pay.currentFragment;
            card.submitToggle(true);
            card.submitPayment("O1", "4111111111111111", "123", "2030", "01", "A", "B", "a@b.example", "1", "St 1", "1000", "S", "C", "US");
            waitForToast("Payment declined");
            // The request body must hold the three address fields as one exact run, in this order.
            assertTrue(body.toString().contains("\"cardAddress\":\"St 1\",\"cardCity\":\"C\",\"cardZipCode\":\"1000\""));
            // The answer hides the loading view wait_load_date.
            assertEquals(View.GONE, form.findViewById(R.id.wait_load_date).getVisibility());
            // A declined payment answer still counts as a reply, so the local server stays in the
            // list.
            assertEquals(1, MyApp.serverUrls.size());
        } finally {
            server.stop(0);
        }
    }

    private static long refusals() {
        // Counts every toast the application has shown, not only the latest, whose text is
        // "Payment declined".
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().filter(t -> "Payment declined".equals(text(t))).count();
    }

    @Test
    public void hotPayIsRefusedAndAnOldPayPageGoesBackToThePriceList() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<SelectPayActivity> controller = Robolectric.buildActivity(SelectPayActivity.class).setup();
        SelectPayActivity pay = controller.get();
        view(pay);
        RecyclerView list = payWays(pay, true);
        // With hot pay, PayPal comes second; the stand-in has no order to pay.
        choose(list, 1);
        waitForToast("Order not found");
        assertNull(shadowOf(pay).getNextStartedActivity());

        // 25 minutes after the pay ways opened, the order is void.
        pay.lastPayStartTime -= 26 * 60 * 1000L;
        // Pausing then resuming makes the activity check the start time again, which sends it back
        // to the price list with OrderDisable.
        controller.pause().resume();
        assertTrue(pay.currentFragment instanceof PriceListFragment);
        assertEquals(pay.getString(R.string.OrderDisable), toast());
    }

    @Test
    public void activationCodesAreCheckedThenRefused() {
        SelectPayActivity pay = open();
        clickButton(view(pay).findViewById(R.id.pay_fl), "Activation code");
        assertTrue(pay.currentFragment instanceof ActivationCodeFragment);
        EditText code = view(pay).findViewById(R.id.input_code);
        View ok = view(pay).findViewById(R.id.input_ok);
        // Too short, then empty: the app's own message, nothing is sent.
        code.setText("12345");
        ok.performClick();
        assertEquals(pay.getString(R.string.InputError), toast());
        code.setText("");
        ok.performClick();
        // The empty code also shows a toast, giving two in all, so an empty code never reaches the
        // server.
        assertEquals(2, ShadowToast.shownToastCount());
        // A code in the grouped format is sent, refused by the server, and the screen stays open.
        code.setText("ABCD-1234-EFGH");
        ok.performClick();
        waitForToast("Activation code is invalid");
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidResultChecksTheAccountWhichStaysUnpaidUnlessTheTestPaysIt() {
        SelectPayActivity pay = open();
        payWays(pay, false);
        // Cleared first so the "0" asserted below can only come from the paid-result handling.
        MyApp.getInstance().currentMenuId = "";
        Intent paid = new Intent().putExtra("WebViewResult", "result:payment successful");
        // 2119 is the same code that HotPayWebViewActivity sets as its result code, as
        // thePayWebPageReportsItsResultToThePayWays shows.
        pay.currentFragment.onActivityResult(2119, 2119, paid);
        // Unpaid: back to the start, this screen stays.
        Intent start = StartSupport.waitForStart(SplashActivity.class);
        assertNotNull(start);
        assertEquals("0", MyApp.getInstance().currentMenuId);
        assertFalse(pay.isFinishing());

        // After the account is paid, the same result finishes the payment screen.
        StartSupport.pay();
        pay.currentFragment.onActivityResult(2119, 2119, paid);
        StartSupport.waitFor(pay::isFinishing);
    }

    @Test
    public void thePayWebPageReportsItsResultToThePayWays() {
        // Weburl is the page loaded, and order_sign is passed along with it.
        Intent open = new Intent(MyApp.getInstance(), HotPayWebViewActivity.class)
                .putExtra("Weburl", StartSupport.base + "/ad/plain.html").putExtra("order_sign", "ORDER1");
        HotPayWebViewActivity page = Robolectric.buildActivity(HotPayWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(StartSupport.base + "/ad/plain.html", shadowOf(web).getLastLoadedUrl());
        // A console message in the result format is enough to end the page.
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("result:payment successful", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(page.isFinishing());
        // The page finishes with result code 2119, and its intent carries the message under
        // WebViewResult.
        assertEquals(2119, shadowOf(page).getResultCode());
        assertEquals("result:payment successful", shadowOf(page).getResultIntent().getStringExtra("WebViewResult"));
    }

    @Test
    public void aPaypalPaymentThatTheServerDidNotReceiveGoesBackToThePriceList() {
        SelectPayActivity pay = open();
        pay.setAccountOnlineBean(order(true));
        // This fragment id shows PayPalFragment for a hot-pay order.
        show(pay, 592125);
        assertTrue(pay.currentFragment instanceof PayPalFragment);

        Intent open = new Intent(MyApp.getInstance(), WebView2Activity.class)
                .putExtra("Weburl", "https://www.paypal.com/myaccount/transfer/homepage/buy/success").putExtra("order_sign", "ORDER1");
        WebView2Activity page = Robolectric.buildActivity(WebView2Activity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // Reaching 100% progress on the success url starts the check of the payment with the
        // server.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        StartSupport.waitFor(page::isFinishing);
        Intent result = shadowOf(page).getResultIntent();
        // The server has no record of ORDER1, so the page returns payme_post_error.
        assertEquals("result:payme_post_error", result.getStringExtra("WebViewResult"));
        // Handing that result to the fragment switches back to PriceListFragment.
        pay.currentFragment.onActivityResult(2119, 2119, result);
        assertTrue(pay.currentFragment instanceof PriceListFragment);
    }

    @Test
    public void registrationStoresTheAccountOfTheServer() {
        MyApp.getInstance().currentMenuId = "";
        // A one-element array lets the anonymous callback store a result in a local the test can
        // read.
        String[] outcome = new String[1];
        // Constructing the registrar is all the test does to start registration; no other call
        // follows.
        new AccountRegistrar(new AccountRegistrar.RegisterCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "registered";
            }

            @Override
            public void onError(String msg) {
                outcome[0] = msg;
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        });
        // Waits for any of the three callbacks; error and failure record something other than
        // "registered", so the next assertion fails.
        StartSupport.waitFor(() -> outcome[0] != null);
        assertEquals("registered", outcome[0]);
        // The value stored under qqqqwwww11 equals getOrCreateUserId, and the one under qqqqwwww12
        // is 8 characters long.
        assertEquals(MyApp.getInstance().getOrCreateUserId(), Prefs.getString(MyApp.getInstance(), "qqqqwwww11", ""));
        assertEquals(8, Prefs.getString(MyApp.getInstance(), "qqqqwwww12", "").length());
        // Registration sets currentMenuId back to "0" from the empty value set above.
        assertEquals("0", MyApp.getInstance().currentMenuId);
    }
}
