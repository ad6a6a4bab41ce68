package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/** Stand-in for the OAID library's listener that receives the ids. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
