/*
 * A numeric keypad dialog for typing a page number and handing it to PageListener. Digit buttons
 * build the number in pageNumber one digit at a time and refuse any digit that would push it past
 * maxPage. OK passes a nonzero entry on to the listener. The listener supplies maxPage and must be
 * set before the dialog is shown, since onCreate and onStart read it; each show clears the entry
 * and rereads the limit. Rejected input shows a warning that hideHandler hides again one second
 * later.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

public class SetPageDialog extends AlertDialog {

	private final Context context;

	private final String tag = null;
	private PageListener listener;
	private int pageNumber = 0;
	private Button okButton;
	private TextView pageText;
	private TextView warnText;
	private int maxPage = 0;

	private Button button1;

	private Button button2;

	private Button button3;

	private Button button4;

	private Button button5;

	private Button button6;

	private Button button7;

	private Button button8;

	private Button button9;

	private Button button0;

	private Button clearButton;

	/**
	 * Message 1 hides the warning; each rejection posts one with a 1000 ms delay.
	 */
	private final Handler hideHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				if(msg.what==1){
					warnText.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Each digit listener computes the candidate pageNumber * 10 + digit and compares it with
	 * maxPage before accepting it, so the keypad cannot push the stored number past the limit.
	 * With maxPage 25 and 2 entered, pressing 6 gives 26 and is refused, while pressing 5 gives 25
	 * and is shown.
	 */
	private void initViews() {

		pageText = (TextView) findViewById(R.id.set_page);
		pageText.setText("");
		warnText = (TextView) findViewById(R.id.warn);
		warnText.setVisibility(View.INVISIBLE);
		button1 = (Button) findViewById(R.id.num1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On rejection pageNumber and pageText stay unchanged and only the warning
				// appears.
				if (maxPage < pageNumber * 10 + 1) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 1;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button2 = (Button) findViewById(R.id.num2);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 2) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 2;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button3 = (Button) findViewById(R.id.num3);
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 3) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 3;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button4 = (Button) findViewById(R.id.num4);
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 4) {

					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 4;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button5 = (Button) findViewById(R.id.num5);
		button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 5) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 5;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button6 = (Button) findViewById(R.id.num6);
		button6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 6) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 6;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button7 = (Button) findViewById(R.id.num7);
		button7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 7) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 7;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button8 = (Button) findViewById(R.id.num8);
		button8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (maxPage < pageNumber * 10 + 8) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 8;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		button9 = (Button) findViewById(R.id.num9);
		button9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (maxPage < pageNumber * 10 + 9) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10 + 9;
					pageText.setText(Integer.toString(pageNumber));
				}
			}
		});

		button0 = (Button) findViewById(R.id.num0);
		button0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zero appends by multiplying by ten. Pressed first, it leaves 0 shown as "0", and
				// the next digit replaces it: 0 then 5 shows 5.
				if (maxPage < pageNumber * 10) {
					warnText.setVisibility(View.VISIBLE);
					warnText.setText(R.string.beyond_page);
					hideHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					pageNumber = pageNumber * 10;
					pageText.setText(Integer.toString(pageNumber));
				}

			}
		});

		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty entry closes the dialog without notifying the listener.
				if (pageText.getText().length() != 0) {
					// Rechecks the bound before accepting the number; on failure the dialog stays
					// open.
					if (maxPage < pageNumber) {
						warnText.setVisibility(View.VISIBLE);
						warnText.setText(R.string.beyond_page);
						hideHandler.sendEmptyMessageDelayed(1, 1000);
						return;
					} else {
						// A lone 0, or 00, passes the bound check but is not a valid page, so a
						// zero_page warning is shown and the dialog stays open.
						if (pageNumber == 0) {
							warnText.setVisibility(View.VISIBLE);
							warnText.setText(R.string.zero_page);
							hideHandler.sendEmptyMessageDelayed(1, 1000);
							return;
						} else {
							// Only a number from 1 up to maxPage reaches the listener, and the
							// dialog then closes.
							listener.onPageSelected(pageNumber);
						}

					}

				}
				SetPageDialog.this.dismiss();
			}
		});

		clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number and the display are reset together; they must stay in step because OK
				// tests the text for emptiness but passes on pageNumber.
				pageNumber = 0;
				pageText.setText("");
			}
		});

	}


	public SetPageDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}

	public interface PageListener {
		void onPageSelected(int pageNumber);

		int getMaxPage();

		void onMenuKey();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_page);
		// The digit and OK listeners read this field when clicked, and onStart refreshes it on
		// each show.
		maxPage = listener.getMaxPage();
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key goes to the listener and is consumed, so the dialog does not handle it
		// further.
		case KeyEvent.KEYCODE_MENU:
			listener.onMenuKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// onCreate runs once per instance while onStart runs on every show, so the entry is
		// cleared and the limit refreshed here. pageText already exists because onCreate has run.
		pageNumber = 0;
		pageText.setText("");
		maxPage = listener.getMaxPage();
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d("HSVOD_Setpage","setPageDialog onStop");
		super.onStop();
	}

}
