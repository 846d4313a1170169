/*
 * Drains a popup queue one entry at a time by looking up each entry's popup_name through
 * getAdData. If the lookup fails or returns nothing, it moves straight on to the next entry.
 * Otherwise it shows a PopupDialog whose dismissal moves on to the next one. The list is mutated
 * in place, and after runs only once it is empty.
 */
package com.seltanor.guadou.dialog

import android.content.Context
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.PopupDialogEntity
import com.seldalor.ad.entity.AdRecordItem

/**
 * Shows the queued popups one after another, starting with the last entry,
 * and calls [after] once the list is empty.
 */
fun showPopupDialog(
    context: Context,
    popupDialogList: ArrayList<PopupDialogEntity>,
    after: () -> Unit = {}
) {
    if (popupDialogList.isEmpty()) {
        after()
        return
    }
    val data = popupDialogList.removeAt(popupDialogList.size - 1)
    getAdData(data.popup_name, {
        showPopupDialog(context, popupDialogList, after)
    }, { item: AdRecordItem ->
        PopupDialog(context).apply {
            this.setOnDismissListener {
                showPopupDialog(context, popupDialogList, after)
            }
            this.doShow(item)
        }
    })

}

fun getAdData(
    dataId: String,
    error: () -> Unit = {},
    onDataRes: (AdRecordItem) -> Unit = {}
) {
    FentuApplication.retrofit.run {
        getAdData(dataId)
    }.request({ t ->
        var data = if (t.d.isNullOrEmpty()) null else t.d!![0].records
        if (data.isNullOrEmpty()) error() else onDataRes(data[0])
    }, error = {
        error()
    })
}
