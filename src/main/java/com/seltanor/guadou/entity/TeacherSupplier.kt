/*
 * Holds teacher_account and teacher_qrcode strings, both empty by default.
 */
package com.seltanor.guadou.entity

class TeacherSupplier {
    var teacher_account: String = ""
    var teacher_qrcode: String = ""
}
