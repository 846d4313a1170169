/*
 * Plain holder of a popup's title and name strings, not Serializable.
 */
package com.seltanor.guadou.entity

class PopupDialogEntity {
    var popup_title = ""
    var popup_name = ""
}
