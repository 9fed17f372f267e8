// Stand-in for Google Play billing (the acknowledge request). It answers unpaid.
package billing;

/**
 * Unlike Google Play billing, build() here never rejects a missing purchase token.
 */
public final class AcknowledgeRequest {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final AcknowledgeRequest request = new AcknowledgeRequest();

        public Builder setPurchaseToken(String purchaseToken) {
            request.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgeRequest build() {
            return request;
        }
    }
}
