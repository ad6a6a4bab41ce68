package com.bun.miitmdid.supplier;

/** Stand-in for the OAID library's id holder. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
