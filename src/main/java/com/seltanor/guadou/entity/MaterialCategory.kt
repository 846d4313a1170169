/*
 * One material tab; children nests more categories into a tree whose leaves have empty lists.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class MaterialCategory : Serializable{
    var tab_id:String = ""
    var tab_title:String = ""
    var tab_type:String = ""  //tab类型 video，文案
    var tab_target:String = ""
    var children:ArrayList<MaterialCategory> = ArrayList()
}
