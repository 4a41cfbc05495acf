/*
 * On each broadcast, checks whether the ethernet or Wi-Fi network is available and connected. It
 * records the result in MyApp as network type 1 or 0, then posts a matching empty message to the
 * handler of BaseActivity.getInstance2().
 */
package com.albevex.cloudtvpro.tv.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.base.BaseActivity;

public class NetStatusReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
	    ConnectivityManager conn=null;
		NetworkInfo network=null;
		NetworkInfo networkwifi=null;
		try{
		 conn=(ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 network=conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		 networkwifi=conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only ethernet and Wi-Fi count: a device on mobile data alone takes the else branch
			// and is recorded as 0.
			if ((network != null && network.isAvailable()&&network.isConnected())||(networkwifi != null && networkwifi.isAvailable()&&networkwifi.isConnected())) {
				
				MyApp.getInstance().setNetworkType(1);
				// The network type is stored before posting, and this inner catch keeps a failure
				// to reach the handler from affecting that stored value.
				try {
					// network connected
					BaseActivity.getInstance2().handler.sendEmptyMessage(36866);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				MyApp.getInstance().setNetworkType(0);
				try {
					// network disconnected
					BaseActivity.getInstance2().handler.sendEmptyMessage(36867);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
  }
}
