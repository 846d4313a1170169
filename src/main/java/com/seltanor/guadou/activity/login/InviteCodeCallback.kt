/*
 * Copies invite_code from the response's d payload into the activity's inviteCode field; a null d
 * throws.
 */
package com.seltanor.guadou.activity.login

import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.entity.DefaultInviteCode

class InviteCodeCallback(val activity: PerRegisterActivity) : (SeltanorIngoreE<DefaultInviteCode>) -> Unit {
    override fun invoke(it: SeltanorIngoreE<DefaultInviteCode>) {
        activity.inviteCode = it.d!!.invite_code
    }
}
