package com.seltanor.guadou.entity

data class Version (
        var version:String = "",
        var description:String = "",
        var download_url:String = "",
        var force: String = "",
        var toast: String = ""
){
    fun hasNew():Boolean
    {   val parts = version.split(".").map { it.toIntOrNull() ?: return false }
        // Needs a version above 2.9.6, compared segment by segment, and a download_url. Text that
        // fails to parse never counts as new.
        val current = listOf(2, 9, 6)
        for (i in 0 until maxOf(parts.size, current.size)) {
            val a = parts.getOrElse(i) { 0 }
            val b = current.getOrElse(i) { 0 }
            if (a != b) return a > b && download_url.isNotEmpty()
        }
        return false
    }

}
