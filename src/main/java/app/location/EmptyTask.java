/*
 * A Runnable that holds a LocationManager and does nothing when run.
 */
package app.location;

class EmptyTask implements Runnable {
    final LocationManager owner;

    EmptyTask(LocationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
