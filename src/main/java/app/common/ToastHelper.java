/*
 * Shows custom-styled toasts through a context held in a static field. setContext must run first.
 * showToastSafe moves the call onto the main thread when needed. showToast builds the view,
 * cancels the previous toast kept in the static toast field and shows the new one.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

import log.Logger;

public class ToastHelper {

    /**
     * Shared by every call. showToast clears it when it holds a finishing Activity, and setContext
     * must then be called again before toasts appear.
     */
    public static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * The last toast built, kept so that the next showToast can cancel it before showing its own.
     */
    public static Toast toast;

    /**
     * Ignores null text. Called off the main thread, it posts the work to the main looper through
     * a Handler. Exceptions are printed, not thrown.
     */
    public static void showToastSafe(final Object text) {

        try {
            if (text != null) {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    showToast(text, Toast.LENGTH_SHORT);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(text, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Object text, int duration) {
        try {
            // A null context is only logged here. Any exception raised while building the view
            // below ends in the catch block at the end.
            if (appContext == null) {
                Logger.debug("unRegister Context in Application");
            }
            if (toast != null) {
                toast.cancel();
            }
            TextView textView = new TextView(appContext);

            textView.setBackgroundResource(R.drawable.toast_bg);
            textView.setTextColor(appContext.getResources().getColor(R.color.white));
            String str;
            // An Integer is treated as a string resource id; anything else is shown through
            // toString().
            if (text instanceof Integer)
                str = appContext.getString((Integer) text);
            else
                str = text.toString();
            textView.setText(str);
            // Text longer than 30 characters gets the smaller size: a 31-character message uses 21
            // * scaleY pixels, while a 30-character one uses 25 * scaleY.
            if (str.length() > 30)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21 * MyApp.getInstance().scaleY);
            else
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * MyApp.getInstance().scaleY);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);

            LinearLayout linearLayout = new LinearLayout(appContext);
            linearLayout.addView(textView);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            toast = new Toast(appContext);

            toast.setDuration(duration);
            toast.setView(linearLayout);

            // Stretches across the width at the bottom, lifted by 26 * scaleY pixels.
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, (int) (MyApp.getInstance().scaleY * 26));

            // For a finishing Activity the toast is built but not shown, and the static context is
            // dropped.
            if (appContext instanceof Activity && ((Activity) appContext).isFinishing()) {
                appContext = null;
            } else {
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
