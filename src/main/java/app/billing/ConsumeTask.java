/*
 * Consumes a batch of purchases off the caller's thread and reports back through a Handler. run
 * tries helper.a on each purchase in list order, collects one OperationResult per purchase, then
 * posts a ConsumeResultTask carrying the whole list to the handler, so the listener runs on the
 * handler's thread.
 */
package app.billing;

import android.os.Handler;

import com.abc.def.googlepay.IabException;
import com.abc.def.googlepay.IabHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费全部道具任务
 *
 */
public class ConsumeTask implements Runnable {

    public final Handler handler;

    public final IabHelper helper;
    public final List<Purchase> purchases;
    public final IabHelper.a_2 listener;

    public ConsumeTask(IabHelper helper, List<Purchase> purchases, IabHelper.a_2 listener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }


    @Override
    public void run() {

        // Results stay index-aligned with purchases: a success adds code 0 and a failure adds the
        // exception's own result, so one failing item never stops the rest.
        List<OperationResult> results = new ArrayList<>();

        for (Purchase purchase : purchases) {
            try {
                helper.a(purchase);
                results.add(new OperationResult(0,
                        "Successful consume of sku " + purchase.sku));
            } catch (IabException ex) {
                results.add(ex.getResult());
            }
        }

        helper.d();
        if (!helper.b && listener != null) {
            handler.post(new ConsumeResultTask(this, results));
        }
    }

}
