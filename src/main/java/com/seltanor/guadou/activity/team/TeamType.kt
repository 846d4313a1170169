/*
 * Maps each fan list to its own paged request on the shared Retrofit service; TeamFragment passes
 * its page number to getDatas and subscribes through request.
 */
package com.seltanor.guadou.activity.team

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.TeamItem
import io.reactivex.Observable as ApiRequest

enum class TeamType {
    All {
        override fun getDatas(i: Int) =
                FentuApplication.retrofit.getfans(i)
    },

    Directly {
        override fun getDatas(i: Int) =
                FentuApplication.retrofit.getDirectlyfans(i)
    },
    Indirectly {
        override fun getDatas(i: Int) =
                FentuApplication.retrofit.getIndirectlyfans(i)
    };

    abstract fun getDatas(i: Int = 1): ApiRequest<SeltanorList<TeamItem, Extra>>
}
