/*
 * Carries an inventory refresh outcome to the handler's thread: run passes the stored result and
 * inventory to the task's listener, cast to InventoryListener; the inventory is null when the
 * refresh failed.
 */
package app.billing;

import app.payment.InventoryListener;

/**
 * Inventory结果回调任务
 *
 */
public class InventoryResultTask implements Runnable {

    public final InventoryTask task;
    public final OperationResult result;
    public final Inventory inventory;

    public InventoryResultTask(InventoryTask task, OperationResult result, Inventory inventory) {
        this.task = task;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        ((InventoryListener) task.listener).a(result, inventory);
    }
}
