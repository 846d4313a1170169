/*
 * Receives a wrapped DefaultInviteCode response and stores its invite_code on the given
 * LoginActivity's inviteCode field.
 */
package com.seltanor.guadou

import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.entity.DefaultInviteCode

class DefaultInviteCodeCallback(private val activity: LoginActivity) : Function1<SeltanorIngoreE<DefaultInviteCode>, Unit> {
    override fun invoke(p1: SeltanorIngoreE<DefaultInviteCode>) {
        activity.inviteCode = p1.d!!.invite_code
    }
}
