/*
 * A thread that makes its LocationManager locate, but only when needsLocate reports it is needed.
 */
package app.location;

class LocateThread extends Thread {
    final LocationManager owner;

    LocateThread(LocationManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.needsLocate()) {
            this.owner.locate();
        }

    }
}
