package billing.client;

import java.util.List;

/**
 * Params to query Sku (Stock Keeping Unit) details.
 */
public class SkuDetailsParams {

    /**
     * Both fields are null until set.
     */
    public List<String> skusList;
    public String skuType;
}
