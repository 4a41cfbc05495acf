/*
 * A dialog that shows the saved playback position of a title and asks whether to continue from it,
 * reporting the answer through PlayStateListener. The listener must be set before the dialog is
 * shown, because onCreate and onStart both read the position from it and both buttons report to
 * it.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

import java.util.Formatter;
import java.util.Locale;

public class ReplayDialog extends AlertDialog {

	private final Context context;
	PlayStateListener playListener;
	StringBuilder formatBuilder;
	Formatter formatter;
	private Button okButton;
	private Button cancelButton;
	private TextView messageText;
	private String lastPlayTime = null;
	private int position = 0;

	public ReplayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * Splits milliseconds into h:mm:ss, or mm:ss when under an hour: 3725000 ms gives 1:02:05 and
	 * 65000 ms gives 01:05. Sub-second remainders are dropped by the integer division.
	 */
	private String formatTime(int timeMs){
		int totalSeconds = timeMs / 1000;
	      
	      int seconds = totalSeconds % 60;
	      int minutes = (totalSeconds / 60) % 60;
	      int hours   = totalSeconds / 3600;
	      
	      // The Formatter appends into formatBuilder, so the builder is emptied first or earlier
	      // results would pile up in the returned string.
	      formatBuilder.setLength(0);
	      if (hours > 0) {
	          return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
	       } else {
	          return formatter.format("%02d:%02d", minutes, seconds).toString();
	       }
			
	}
	
	public void setPlayListener(PlayStateListener listener){
		this.playListener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replay);
		okButton = (Button) findViewById(R.id.replay_OK);
		cancelButton = (Button) findViewById(R.id.replay_Cancel);
		messageText = (TextView) findViewById(R.id.replay_text);
		// The Formatter has to exist before formatTime runs here and again in onStart.
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		position = playListener.getPosition();
		lastPlayTime = formatTime(position);
		messageText.setText(context.getResources().getString(R.string.lastest_play)+" "+lastPlayTime+","
				+context.getResources().getString(R.string.continue_play));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playListener.onChoice(true);
				
				ReplayDialog.this.dismiss();
			}
		});
		okButton.requestFocus();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playListener.onChoice(false);
				ReplayDialog.this.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public interface PlayStateListener{
		 int getPosition();
		 void onChoice(boolean replay);
	}

	@Override
	protected void onStart() {
		// onCreate runs once per dialog instance, so the position text is refreshed here on every
		// show.
		okButton.requestFocus();
		position = playListener.getPosition();
		lastPlayTime = formatTime(position);
		messageText.setText(context.getResources().getString(R.string.lastest_play)+" "+lastPlayTime+","
				+context.getResources().getString(R.string.continue_play));
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
