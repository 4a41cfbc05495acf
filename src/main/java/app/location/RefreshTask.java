/*
 * A Runnable that calls refresh on the LocationManager it was given.
 */
package app.location;

class RefreshTask implements Runnable {
    final LocationManager owner;

    RefreshTask(LocationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
