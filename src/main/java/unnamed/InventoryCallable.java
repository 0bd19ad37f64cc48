/*
 * Deferred call over an aggregated app-function inventory, where the byte fixed at construction
 * picks which of two static inventory methods runs on each call.
 */
package unnamed;

import androidx.appfunctions.internal.AggregatedAppFunctionInventory;

public final class InventoryCallable implements Initializer {
    public final byte kind;
    public final AggregatedAppFunctionInventory inventory;

    public InventoryCallable(AggregatedAppFunctionInventory inventory, byte kind) {
        this.kind = kind;
        this.inventory = inventory;
    }

    @Override
    public final Object call() {
        byte kind = this.kind;
        AggregatedAppFunctionInventory inventory = this.inventory;
        // Kind 0 selects a, and every other value, not only 1, falls through to b.
        switch (kind) {
            case 0:
                return AggregatedAppFunctionInventory.a(inventory);
            default:
                return AggregatedAppFunctionInventory.b(inventory);
        }
    }
}
