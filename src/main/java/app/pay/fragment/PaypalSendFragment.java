/*
 * Fills an instruction screen with the account email, the price, the user id and the order sign,
 * all taken from SelectPayActivity. Some values are shown directly in tips_p, tips_mac and
 * tips_user. Account, amount and id are also formatted into the tips_2 text and colored there
 * through highlightText, and the order sign is colored in tips_4.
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

public class PaypalSendFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {


	/**
	 * Colors every non-overlapping occurrence of each substring in one color, then sets the text.
	 * Each search resumes at the end of the previous match, and empty or null substrings are
	 * skipped. When matches of two substrings overlap, both spans are added.
	 */
	private void highlightText(TextView textView, String text, int color, String... substrings) {
		SpannableString spannableString = new SpannableString(text);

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
		final TextView tips_user = rootView.findViewById(R.id.tips_user);

		String pass = "";
		String amount = "";
		String id = "";
		String account = "";
		if(getActivity()!=null){
			// Values set before an exception stay. A missing order, for example, keeps amount, id
			// and account but leaves pass empty.
			try {
				String url_host = ((SelectPayActivity) getActivity()).payInfo.data.url;
				((SelectPayActivity) getActivity()).getSavePrice();
				tips_p.setText(((SelectPayActivity) getActivity()).getSavePrice());
				// A price of 9.99 gives "9.99 dollor", which is the exact string later searched
				// for in the tips_2 text.
				amount = ((SelectPayActivity) getActivity()).getSavePrice()+" dollor";
				// The "MAC: " prefix is part of id, so it is colored along with the user id.
				id = "MAC: "+ MyApp.getInstance().getOrCreateUserId();
				tips_mac.setText(id);
				account = ((SelectPayActivity) getActivity()).payInfo.data.email ;
				tips_user.setText(account);
				pass = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getOrder_sign();
			}catch (Exception e){}
		}

		tips_1.setText(getResources().getString(R.string.paysend_tips_1));

		// account, amount and id are the three format arguments in that order, and the same three
		// strings are highlighted, so each is colored wherever it appears.
		String text = String.format(getResources().getString(R.string.paysend_tips_2), account,amount,id);
		highlightText(tips_2, text, 0xffe166e2, account,amount,id);

		tips_3.setText(getResources().getString(R.string.paysend_tips_3));


		String text4 = String.format(getResources().getString(R.string.paysend_tips_4), pass);
		// When pass is empty, tips_4 is shown without color.
		highlightText(tips_4, text4, 0xffe166e2, pass);
	}

	@Override
	public int getLayoutId() {
		return  R.layout.ly_paypalsend_detail;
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
