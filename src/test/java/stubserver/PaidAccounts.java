package stubserver;

/** Test code only: the one way to make a stub account paid (the stub server itself answers every account unpaid). */
public final class PaidAccounts {
    private PaidAccounts() {
    }

    /** Marks uid as paid until the given epoch second (0 or a past time = unpaid). */
    public static void setPaidUntil(String uid, long epochSeconds) {
        StubServer.paidUntil.put(uid, epochSeconds);
    }
}
