/*
 * Shows one instruction text built from a format string. A fixed resource phrase and the current
 * order sign from SelectPayActivity are colored in it, each in a different color. initView does
 * all the work: it reads the order sign, formats the tip and applies both color passes through
 * highlightSpannable. The remaining overrides only log hidden changes and keep the resumed and
 * dataLoaded flags.
 */
package app.pay.fragment;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import concurrent.BaseFragment;
import log.Logger;

public class PaypalInvoiceFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
	/**
	 * Colors every non-overlapping occurrence of each substring, scanning left to right and
	 * resuming after each match; for example, "aaa" with "aa" colors only the first two
	 * characters. Passing null creates a new SpannableString, and passing an earlier result adds
	 * spans to it, so text must be the string that spannable was made from. Empty or null
	 * substrings are skipped.
	 */
	private SpannableString highlightSpannable(SpannableString spannableString, String text, int color,String... substrings){
		if(spannableString==null)
			spannableString = new SpannableString(text);
		// 查找并设置所有子串的颜色
		for (String substring : substrings) {
			int start = 0;
			// an empty substring would never advance the search
			while (!TextUtils.isEmpty(substring) && start < text.length() && start != -1) {
				start = text.indexOf(substring, start);
				if (start == -1) break;
				int end = start + substring.length();
				spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = end;
			}

		}
		return spannableString;
	}

	boolean dataLoaded;
	/**
	 * resumed is true between onResume and onPause; dataLoaded is cleared on every pause.
	 */
	boolean resumed = false;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.debug("onHiddenChanged-- "+ hidden);
	}

	@Override
	public void onPause() {
		resumed = false;
		dataLoaded = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
	}


	@Override
	public void initView() {
		final TextView tips = rootView.findViewById(R.id.tips);
		String email_host="";

		if(getActivity()!=null){
			// If anything in this chain throws, for example because there is no pay info or order,
			// email_host becomes empty. The tip then shows no order sign and the second highlight
			// pass colors nothing.
			try {
				String url = ((SelectPayActivity) getActivity()).payInfo.data.url;
				((SelectPayActivity) getActivity()).getSavePrice();
				((SelectPayActivity) getActivity()).getSavePrice();
				MyApp.getInstance().getOrCreateUserId();
				String email = ((SelectPayActivity) getActivity()).payInfo.data.email;
				email_host = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign();
			}catch (Exception e){
				email_host = "";
			}
		}

		// The tips_2 phrase and the order sign are the first and second format arguments, and they
		// match the two highlight passes below.
		String text = String.format(getResources().getString(R.string.pay_invoice_tips_1),
				getResources().getString(R.string.pay_invoice_tips_2),email_host);
		SpannableString spannableString = highlightSpannable(null, text, 0xff7d75e3, getResources().getString(R.string.pay_invoice_tips_2));
		// The second pass reuses the spannable from the first, so both colors end up on one text.
		spannableString = highlightSpannable(spannableString, text, 0xffe166e2, email_host);

		tips.setText(spannableString);
	}

	@Override
	public int getLayoutId() {
		return  R.layout.ly_paypal_invoice_detail;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
