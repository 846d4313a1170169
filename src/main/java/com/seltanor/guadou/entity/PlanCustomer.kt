/*
 * Serializable holder of three CustomerInfo lists, each starting empty rather than null.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class PlanCustomer :Serializable{
    var fentu : ArrayList<CustomerInfo> = arrayListOf()
    var official : ArrayList<CustomerInfo> = arrayListOf()
    var haimi : ArrayList<CustomerInfo> = arrayListOf()
}
