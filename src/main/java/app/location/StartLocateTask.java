/*
 * A Runnable that starts its LocationManager with LocationProvider's option, but only when
 * ConnectionState reports a connection or canStart accepts the value of f_2.c().
 */
package app.location;

import app.playback2.ConnectionState;

class StartLocateTask implements Runnable {
    final LocationManager owner;

    StartLocateTask(LocationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ConnectionState.isConnected() || this.owner.canStart(com.baidu.location.f_2.c())) {
            this.owner.start(LocationProvider.getInstance().getOption());
        }

    }
}
