/*
 * Fills a fixed instruction screen from SelectPayActivity: the price, the user id, a string
 * joining the pay URL, "/usd" and the price, and the order sign. initView reads these values,
 * formats them into resource strings and colors each inserted value with highlightText. The
 * remaining overrides only log hidden changes and keep the resumed and dataLoaded flags.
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

public class PaypalMeFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
	/**
	 * Colors each non-overlapping occurrence of substring in text and sets the result on textView.
	 * For example, "ab ab" with "ab" gets spans at 0-2 and 3-5. An empty or null substring leaves
	 * the text uncolored, but it is still set.
	 */
	private void highlightText(TextView textView,String substring, String text, int color) {
		SpannableString spannableString = new SpannableString(text);
		// 查找并设置子串的颜色
		int start = 0;
		// an empty substring would never advance the search
		while (!TextUtils.isEmpty(substring) && start < text.length() && start != -1) {
			start = text.indexOf(substring, start);
			if (start == -1) break;
			int end = start + substring.length();
			spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end;
		}
		textView.setText(spannableString);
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
		final TextView tips_1 = rootView.findViewById(R.id.tips_1);
		final TextView tips_2 = rootView.findViewById(R.id.tips_2);
		final TextView tips_3 = rootView.findViewById(R.id.tips_3);
		final TextView tips_4 = rootView.findViewById(R.id.tips_4);
		final TextView tips_p = rootView.findViewById(R.id.tips_p);
		final TextView tips_mac = rootView.findViewById(R.id.tips_mac);

		String password = "";
		String email = "";
		if(getActivity()!=null){
			String pass = "";
			String amount_ = "";
			// Values computed before an exception are kept. If the order lookup fails, tips_p,
			// tips_mac and amount_ are already set and only pass stays empty. A pay URL "u" and a
			// price of 5 give "u/usd5".
			try {
				amount_ = ((SelectPayActivity) getActivity()).payInfo.data.url+"/usd"+((SelectPayActivity) getActivity()).getSavePrice();
				tips_p.setText(((SelectPayActivity) getActivity()).getSavePrice());
				tips_mac.setText("MAC:"+ MyApp.getInstance().getOrCreateUserId());
				pass = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign();
			}catch (Exception e){}
			// Assigned after the try, so whatever was computed survives; with no activity both
			// stay empty and nothing is highlighted.
			email = amount_;
			password = pass;
		}

		// The joined URL string is both the format argument of payme_tips_1 and the color target
		// in tips_1; the order sign plays the same part in tips_4.
		String text = String.format(getResources().getString(R.string.payme_tips_1), email);
		String text4 = String.format(getResources().getString(R.string.payme_tips_4), password);
		highlightText(tips_1, email, text, 0xffe166e2);
		String text2 = getResources().getString(R.string.payme_tips_2);
		tips_2.setText(text2);
		String text3 = getResources().getString(R.string.payme_tips_3);
		tips_3.setText(text3);
		highlightText(tips_4, password, text4, 0xffe166e2);

	}

	@Override
	public int getLayoutId() {
		return  R.layout.ly_paypalme_detail;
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
