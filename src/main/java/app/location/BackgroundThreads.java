/*
 * Lazily creates one shared HandlerThread at priority 10, starts it, and hands that thread to
 * every later caller. If creating or starting it throws, this call returns null and the next call
 * tries again.
 */
package app.location;

import android.os.HandlerThread;

public class BackgroundThreads {
    private static HandlerThread serviceThread;

    public static synchronized HandlerThread getServiceThread() {
        if (serviceThread == null) {
            try {
                serviceThread = new HandlerThread("ServiceStartArguments", 10);
                serviceThread.start();
            } catch(Throwable e)
            {
                e.printStackTrace();
                serviceThread = null;
            }
        }
        return serviceThread;
    }

}
