package b.b.a.a.a;

/** Stand-in for the billing library's purchase: the store's purchase JSON and its signature. */
public class e {
    public final String purchaseData;
    public final String signature;

    public e(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }
}
