/*
 * Declares an empty class with no fields or behavior.
 */
package com.seltanor.guadou.entity

class CashItem {
}
