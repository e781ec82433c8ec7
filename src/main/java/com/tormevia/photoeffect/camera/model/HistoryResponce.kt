package com.tormevia.photoeffect.camera.model

/**
 * Reply of the history request: ex is null on success, "01" for an unknown user.
 */
class HistoryResponce {
    var ex: String? = null
    var wdAppealLists: List<WdAppealList> = ArrayList()

    class WdAppealList(val amount: String, val date: String, val status: String)
}
