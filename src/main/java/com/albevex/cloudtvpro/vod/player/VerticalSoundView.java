/*
 * Reads and changes the music stream volume, showing it on a ProgressBar. init reads the stream's
 * maximum and current volume. setIndex clamps each step, writes changed values to AudioManager,
 * converts them to 0–100 with toLevel and sets that as progress. Each setIndex call restarts a
 * three-second handler message, and a mute key toggles between volume 0 and the index saved before
 * muting.
 */
package com.albevex.cloudtvpro.vod.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

public class VerticalSoundView extends ProgressBar{
	public interface Listener{
		void onCenter(VerticalSoundView v, int index);
		void onLeft(VerticalSoundView v, int index);
		void onRight(VerticalSoundView v, int index);
		void onHide(VerticalSoundView v);
	}
	
	private final Context context;
	private final int offset  = 0;//偏移
	private int maxVolume = 0;
	private int index;
	private int volume;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				final Listener listener = resolveListener();
				if(listener != null){
					listener.onHide(VerticalSoundView.this);
				}
			}
		}
	};
	
	public VerticalSoundView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public VerticalSoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public VerticalSoundView(Context context, AttributeSet attrs) {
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
	 * Clamps to 0..maxVolume, and AudioManager is called only when the clamped value differs from
	 * the current index.
	 */
	private void setIndex(int index){
		if(index > maxVolume){
			index = maxVolume;
		}
		else if(index < 0){
			index = 0;
		}
		final int old = this.index;
		if(old != index){
			this.index = index;
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, this.index, 0);
		}
		this.volume = toLevel(this.index);
		setVolue(this.volume);
		// The pending message is removed so the three seconds restart from this change.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	/**
	 * Gives a percent of maxVolume rounded down, with 1 as the floor for any nonzero volume: with
	 * maxVolume 15 and index 7, 700/15 gives 46.
	 */
	private int toLevel(int index){
		if(index == maxVolume){
			return 100;
		}
		final int part = 100;//总数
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
	
	/**
	 * Up and down presses while muted change the volume but leave muted true, so the next mute key
	 * restores savedIndex.
	 */
	private boolean muted = false;//静音
	private int savedIndex;
	private void init(){
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量 
		setIndex(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)); //获取当前音量
	}
	
	private void setVolue(int volume){
		// The 0–100 value from toLevel matches the ProgressBar default maximum of 100.
		setProgress(volume);
		this.invalidate();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("uuu", "key =" + keyCode);
		// Both comparisons are evaluated by |; D-pad down and volume-down each lower the volume
		// one step.
		if( (keyCode == KeyEvent.KEYCODE_DPAD_DOWN | keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ){
			decrease();
			return true;
		}
		if( (keyCode == KeyEvent.KEYCODE_DPAD_UP | keyCode == KeyEvent.KEYCODE_VOLUME_UP) ){
			increase();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			if(!muted){
				//静音
				savedIndex = index;
				muted = true;
				setIndex(0);
			}else{
				//恢复
				muted = false;
				// savedIndex goes through the same clamp as any other value.
				setIndex(savedIndex);
			}
			return true;
		}
		final Listener listener = resolveListener();
		// These four keys are consumed whether or not listener is null, so they never reach
		// super.onKeyDown.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if(listener != null){
				listener.onHide(VerticalSoundView.this);
			}
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			if(listener != null){
				listener.onLeft(VerticalSoundView.this, 0);
			}
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(listener != null){
				listener.onRight(VerticalSoundView.this, 0);
			}
			return true;
		}
		if( keyCode == KeyEvent.KEYCODE_ENTER){
			if(listener != null){
				listener.onCenter(VerticalSoundView.this, 0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
