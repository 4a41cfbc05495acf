/*
 * Shows the music stream volume as a column of 15 bitmap bars and lets arrow and volume keys
 * change it. init reads the stream's maximum and current volume. setIndex then clamps each new
 * step, writes it to AudioManager when it changed, turns it into a 0–15 bar count with toLevel and
 * redraws. Every setIndex call restarts a three-second message on the handler.
 */
package com.albevex.cloudtvpro.vod.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.albevex.cloudtvpro.R;

public class SoundView extends View{
	public interface Listener{
		void onCenter(SoundView v, int index);
		void onLeft(SoundView v, int index);
		void onRight(SoundView v, int index);
		void onHide(SoundView v);
	}
	
	private final Context context;
	private final int offset  = 0;//偏移
	private Bitmap barBitmap;
	private Bitmap activeBarBitmap;
	private int bitmapWidth, bitmapHeight;
	private int maxVolume = 0;
	private int index;
	private int level;
	/**
	 * Message 0 is the timer posted by setIndex; other message codes are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				if(resolveListener() != null) resolveListener().onHide(SoundView.this);
			}
		}
	};
	
	public SoundView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void decrease(){
		setIndex(index > 0 ? index - 1 : index);
	}
	
	private void increase(){
		setIndex(index < maxVolume ? index + 1 : index);
	}
	
	/**
	 * The parameter shadows the field, and the clamp to 0..maxVolume happens before it is compared
	 * with this.index.
	 */
	private void setIndex(int index){
		if(index > maxVolume){
			index = maxVolume;
		}
		else if(index < 0){
			index = 0;
		}
		final int old = this.index;
		// The system volume is written only on a real change, so presses at a limit skip
		// AudioManager; flags 0 asks for no system UI.
		if(old != index){
			this.index = index;
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		}
		this.level = toLevel(this.index);
		this.invalidate();
		// Removing the pending message first makes the timer count three seconds from the latest
		// change, not the first.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	/**
	 * Scales index to 0..15 by integer division. With maxVolume 20 and index 1, 15*1/20 is 0 but
	 * the remainder 15 is nonzero, so 1 is returned, and any nonzero volume shows at least one
	 * bar.
	 */
	private int toLevel(int index){
		if(index == maxVolume){
			return 15;
		}
		final int part = 15;//总数
		final int total = maxVolume;//总音量
		final int v = part * index / total;
		if(v == 0 && part * index % total != 0){
			return 1;
		}
		return v;
	}
	
	// no listener is ever registered, so this is always null
	private Listener resolveListener(){
		return null;
	}
	
	private void init(){
		// Both bitmaps are decoded before setIndex below triggers a redraw; the size of sound_line
		// is used for both images.
		barBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_line);
		activeBarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_line1);
		bitmapWidth = barBitmap.getWidth();
		bitmapHeight = barBitmap.getHeight();
		
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// maxVolume must be set before setIndex, which clamps against it; since index starts at 0,
		// a current volume of 0 leaves the stream untouched.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量 
		setIndex(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)); //获取当前音量
		
		this.setFocusable(true);
		// Focus lets the presses handled in onKeyDown reach this view.
		this.requestFocus();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int i = 0;
		// Rows are 15 pixels apart from the top. The first 15 - level rows use activeBarBitmap and
		// the rest use barBitmap, so with level 4, rows 0–10 use activeBarBitmap and rows 11–14
		// use barBitmap.
		for( i = 0; i != 15 - level; i++){
			canvas.drawBitmap(activeBarBitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), new Rect(0, i * 15 + offset, bitmapWidth, i * 15 + offset + bitmapHeight), null);
		}
		
		for(; i != 15 ; i++){
			canvas.drawBitmap(barBitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), new Rect(0, i * 15 + offset, bitmapWidth, i * 15 + offset + bitmapHeight), null);
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("keydown_sound", Integer.toString(keyCode));
		// The single | evaluates both comparisons; D-pad down and volume-down each step down one
		// unit.
		if( (keyCode == KeyEvent.KEYCODE_DPAD_DOWN | keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ){
			decrease();
			return true;
		}
		if( (keyCode == KeyEvent.KEYCODE_DPAD_UP | keyCode == KeyEvent.KEYCODE_VOLUME_UP) ){
			increase();
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if(resolveListener() != null) resolveListener().onHide(SoundView.this);
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			if(resolveListener() != null) resolveListener().onLeft(SoundView.this, 0);
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(resolveListener() != null) resolveListener().onRight(SoundView.this, 0);
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_ENTER){
			if(resolveListener() != null) resolveListener().onCenter(SoundView.this, 0);
			return true;
		}
		// Keys not matched above keep the default View handling.
		return super.onKeyDown(keyCode, event);
	}
}
