/*
 * Holds a target plus a mini program id and a page path.
 */
package com.seltanor.guadou.entity

class FansConfig {
    var target: String = ""
    var mini_original_id: String = ""
    var mini_page_path: String = ""
}
