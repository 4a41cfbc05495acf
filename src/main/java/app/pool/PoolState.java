package app.pool;

/**
 * The released flag of a pooled object: FactoryPools sets it when the object goes back to its pool
 * and clears it when the object is handed out again.
 */
public class PoolState {
    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
