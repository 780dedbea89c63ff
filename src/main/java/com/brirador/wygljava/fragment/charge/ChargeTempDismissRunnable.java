/*
 * Wraps a follow-up task so the owning fragment's dialog is dismissed first, then the wrapped
 * runnable runs on the same thread.
 */
package com.brirador.wygljava.fragment.charge;

class ChargeTempDismissRunnable implements Runnable {
    final ChargeTempAddFragment owner;
    final Runnable runnable;

    ChargeTempDismissRunnable(ChargeTempAddFragment chargeTempAddFragment, Runnable runnable) {
        this.owner = chargeTempAddFragment;
        this.runnable = runnable;
    }

    public void run() {
        this.owner.dialogDismiss();
        this.runnable.run();
    }
}
