package com.seltanor.guadou.entity

data class Version (
        var version:String = "",
        var description:String = "",
        var download_url:String = "",
        var force: String = "",
        var toast: String = ""
){
    /**
     * Dots are stripped and the digits read as one number, e.g. "2.9.7" gives 297. Text that still
     * fails to parse gives -1.
     */
    private val versionCode: Int
        get() {
            var code = -1
            try {
                code = Integer.parseInt(version.replace(".", ""))
            } catch (e: NumberFormatException) {
            }
            return code
        }

    fun hasNew():Boolean
    {   val code = versionCode
        // Needs a parsed code above 296 and a download_url. A -1 from a parse failure never counts
        // as new.
        return code > 296 && download_url.isNotEmpty()
    }

}
