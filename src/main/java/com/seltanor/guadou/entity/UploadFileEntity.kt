/*
 * Holds one file string, empty until it is assigned.
 */
package com.seltanor.guadou.entity

class UploadFileEntity {
    var file: String = ""
}
