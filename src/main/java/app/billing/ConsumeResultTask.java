/*
 * Delivers a consume outcome: run passes the task's first purchase and first result to its
 * listener, cast to ConsumeListener; both lists need at least one element, or get(0) throws.
 */
package app.billing;

import java.util.List;

import app.payment.ConsumeListener;

/**
 * Consume结果回调任务
 *
 */
public class ConsumeResultTask implements Runnable {

    public final ConsumeTask task;
    public final List results;

    public ConsumeResultTask(ConsumeTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        ((ConsumeListener) this.task.listener).a(this.task.purchases.get(0), (OperationResult) this.results.get(0));
    }
}
