/*
 * Holds one Google Play purchase, parsed from its JSON, with the signature kept beside it.
 * IabHelper builds one only after the signature verifies, and reads token and itemType when
 * consuming.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买信息
 *
 */
public class Purchase {

    public String itemType;
    public String sku;
    public String token;
    /** The developerPayload, which carries the SDK order id given at purchase time. */
    public String sdkOrderId;
    /** The purchase JSON exactly as Google Play returned it; the signature covers this text. */
    public String purchaseData;
    public String dataSignature;

    /**
     * Missing fields become "". Text that is not a JSON object throws JSONException.
     */
    public Purchase(String itemType, String purchaseJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseJson;
        JSONObject o = new JSONObject(purchaseJson);
        // optString gives "" for a missing key, so a purchase without purchaseToken reaches
        // consume with "" and fails there with -1007.
        this.sku = o.optString("productId");
        this.sdkOrderId = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
        this.dataSignature = signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + purchaseData;
    }
}
