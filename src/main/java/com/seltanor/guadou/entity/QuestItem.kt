/*
 * Quest record with a completion flag, texts, a non-null QuestReward and button target strings.
 */
package com.seltanor.guadou.entity

class QuestItem {
    var is_completed: Boolean = false
    var quest_title: String = ""
    var quest_desc: String = ""
    var quest_reward: QuestReward = QuestReward()
    var complete_button: String = ""
    var complete_page: String = ""
}
