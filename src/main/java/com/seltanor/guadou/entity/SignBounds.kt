/*
 * Pairs one QuestReward for today with a list of next_week rewards.
 */
package com.seltanor.guadou.entity

import java.util.ArrayList

class SignBounds {
    var today: QuestReward = QuestReward()
    var next_week: ArrayList<QuestReward> = ArrayList()
}
