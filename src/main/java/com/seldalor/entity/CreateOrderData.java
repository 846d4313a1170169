/*
 * Carries a single escrow ID string through a plain getter and setter.
 */
package com.seldalor.entity;

public class CreateOrderData {
    private String EscrowID;

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }
}
