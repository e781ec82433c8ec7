package com.tormevia.photoeffect.camera.model

/**
 * Reply of the group request: the users who signed up with this user's referral code.
 */
class GroupResponce {
    internal var ex: String? = null
    internal var childs: List<Child>? = null

    fun getChilds(): List<Child> = childs!!

    class Child(val name: String, val mobile: String)
}
