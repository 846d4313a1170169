/*
 * Parses the map returned by the Alipay auth SDK; every field stays an empty string when the map
 * or a key is absent.
 */
package com.seltanor.guadou.entity

/**
 * 支付宝授权结果：resultStatus/result/memo 取自 SDK 返回的 map，resultCode/authCode 取自 result 中的键值对
 * @param removeBrackets 是否去掉值两侧的引号
 */
class AliPayAuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String = ""
    var result: String = ""
    var memo: String = ""
    var resultCode: String = ""
    var authCode: String = ""

    init {
        rawResult?.let {
            resultStatus = it["resultStatus"] ?: ""
            result = it["result"] ?: ""
            memo = it["memo"] ?: ""
        }
        // result is split on '&' into key=value pairs; a pair without '=' gets an empty value.
        // E.g. with removeBrackets, result_code="200" yields resultCode 200 without quotes.
        result.split("&").forEach { pair ->
            val value = pair.substringAfter("=", "").let { v -> if (removeBrackets) v.removeSurrounding("\"") else v }
            // Unknown keys are ignored; a repeated key keeps its last value.
            when (pair.substringBefore("=")) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
            }
        }
    }

    override fun toString(): String {
        // The braces are literal text around each value.
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
