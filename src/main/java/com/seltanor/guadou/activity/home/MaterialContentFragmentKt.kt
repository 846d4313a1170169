@file:JvmName("MaterialContentFragmentKt")

package com.seltanor.guadou.activity.home

import android.content.Context
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.product.ProductControlFactory
import java.util.ArrayList

/**
 * Shared across recursive calls and reset after next has received the text, or when a request fails.
 */
var copyCpsContent: StringBuffer = StringBuffer()

/**
 * Fetches the CPS link of each valid product one after another, collecting them line by line,
 * and hands the collected text to [next] once all products are processed.
 */
fun transProduct(context: Context, items: ArrayList<Product>, next: (String) -> Unit) {

    // A copy is taken so the caller's list is never shortened; each call drops one item.
    val mutableList = items.clone() as ArrayList<Product>
    if (mutableList.isNotEmpty()) {
        val item = mutableList.removeAt(0)

        if (item.is_valid) {
            // The next product is fetched only from this callback, so requests run strictly one
            // after another.
            request(FentuApplication.retrofit.getProductDetailById(item.product_id), {
                val cpsContent = ProductControlFactory.createProductControl(context, it.d!!).getCpsLink()
                copyCpsContent.append(cpsContent + "\n")

                transProduct(context, mutableList, next)
            }, error = { copyCpsContent = StringBuffer() })
        } else {
            transProduct(context, mutableList, next)
        }
    } else {

        // Example: three products, the second invalid, give two lines, each ending in a newline.
        val cpsLinks = copyCpsContent.toString()
        next(cpsLinks)
        copyCpsContent = StringBuffer()
    }
}
