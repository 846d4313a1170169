// Stand-in for the MSA OAID SDK: the device ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOaid();

    String getVaid();

    String getAaid();
}
