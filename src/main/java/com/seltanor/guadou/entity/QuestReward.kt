/*
 * Holds a quest's reward as the tlj string, empty by default.
 */
package com.seltanor.guadou.entity

class QuestReward {
    var tlj: String = ""
}
