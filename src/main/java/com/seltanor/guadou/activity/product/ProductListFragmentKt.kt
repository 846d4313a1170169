/*
 * Converts material results from the list request into product results so the product list code
 * can display them. Each Material field maps to a Product field, platform data included, and the
 * paging extra is carried over unchanged.
 */
@file:JvmName("ProductListFragmentKt")

package com.seltanor.guadou.activity.product

import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.entity.Product

fun materialToProduct(material: Material): Product {
    var product = Product()
    // Every converted item gets the same "-1" id.
    product.product_id = "-1"
    product.product_main_picture = material.article_cover
    product.country_icon = material.platform.country_icon
    product.platform_title = material.platform.platform_title
    product.plan_is_overseas = material.platform.plan_is_overseas
    product.platform_subtitle = material.platform.platform_subtitle
    product.product_title = material.article_title
    product.product_subtitle = material.article_subtitle
    product.platform_tags = material.platform.platform_tags
    product.articleUrl = material.article_url
    product.shopInfo = material.platform
    return product
}

fun materialListToProductList(materials: List<Material>): List<Product> {
    // Order is kept, and toMutableList yields an ArrayList, which the fragment's append cast
    // needs.
    return materials.map { materialToProduct(it) }.toMutableList()
}

fun materialResult2ProductResult(materialResult: SeltanorList<Material, Extra>): SeltanorList<Product, Extra> {
    var productResult = SeltanorList<Product, Extra>()
    // A null d throws here; an empty list gives an empty result.
    var productList = materialListToProductList(materialResult.d!!)
    productResult.d = productList
    productResult.e = materialResult.e
    return productResult
}
