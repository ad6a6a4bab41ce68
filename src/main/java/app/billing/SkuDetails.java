package app.billing;

// SKU details are never queried, so Inventory.skuDetails stays empty and this type needs no members.
public class SkuDetails {
}
