/*
 * Immutable parameters that hold only a product type. Callers set the Builder's public field, and
 * build throws while that field is still null.
 */
package billing;

public final class QueryParams {

  public final String productType;

  public QueryParams(QueryParams.Builder builder) {
    this.productType = builder.productType;
  }

  public static final class Builder {

    public String productType;

    public final QueryParams build() {
      if (this.productType == null) {
        throw new IllegalArgumentException("Product type must be set");
      } else {
        return new QueryParams(this);
      }
    }
  }
}
