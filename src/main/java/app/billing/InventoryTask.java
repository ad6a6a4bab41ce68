/*
 * Refreshes the inventory off the caller's thread: run asks helper.a for an Inventory using
 * includeDetails, skuList and moreSkus, then posts an InventoryResultTask carrying the outcome to
 * the handler, so the listener runs on the handler's thread.
 */
package app.billing;

import android.os.Handler;

import com.abc.def.googlepay.IabException;
import com.abc.def.googlepay.IabHelper;

import java.util.List;

/**
 * 刷新库存列表任务
 *
 */
public class InventoryTask implements Runnable {

    public final Handler handler;

    public final IabHelper helper;
    public final boolean includeDetails;
    public final List skuList;
    public final List moreSkus;
    public final IabHelper.d listener;

    public InventoryTask(IabHelper helper, boolean includeDetails, List skuList, List moreSkus, IabHelper.d listener, Handler handler) {
        this.helper = helper;
        this.includeDetails = includeDetails;
        this.skuList = skuList;
        this.moreSkus = moreSkus;
        this.listener = listener;
        this.handler = handler;
    }


    @Override
    public void run() {

        // Starts as success and is replaced only if the query throws; in that case inventory stays
        // null and is passed on as null.
        OperationResult result = new OperationResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            inventory = this.helper.a(this.includeDetails, this.skuList, this.moreSkus);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        this.helper.d();
        if (!this.helper.b && this.listener != null) {
            handler.post(new InventoryResultTask(this, result, inventory));
        }
    }
}
