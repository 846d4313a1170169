/*
 * Aggregates wallet, tlj wallet, fan stats, estimate and settled figures, each created up front so
 * none starts null.
 */
package com.seltanor.guadou.entity

import com.seldalor.entity.TeamsStat

class CommissionSummary {
    var wallet = Wallet()
    var tlj_wallet = TljWallet()
    var fans = TeamsStat()
    var estimate = Estimate()
    var settled = Settled()
}
