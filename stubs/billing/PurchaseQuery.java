// Stand-in for Google Play billing (the owned-purchases query). It answers unpaid.
package billing;

/**
 * Unlike Google Play billing, build() here never rejects an unset product type.
 */
public final class PurchaseQuery {
    private String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private final PurchaseQuery query = new PurchaseQuery();

        public Builder setProductType(String productType) {
            query.productType = productType;
            return this;
        }

        public PurchaseQuery build() {
            return query;
        }
    }
}
