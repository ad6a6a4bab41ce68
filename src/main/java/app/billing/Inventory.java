/*
 * Holds SKU details and purchases in two maps; getSkusOfType filters the stored purchases by item
 * type and returns their SKUs in HashMap iteration order, which is unspecified.
 */
package app.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存
 *
 */
public class Inventory {

    public Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    public Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public List<String> getSkusOfType(String itemType) {
        List<String> skus = new ArrayList<String>();
        for (Purchase p : purchases.values()) {
            if (p.itemType.equals(itemType))
                skus.add(p.sku);
        }
        return skus;
    }
}
