package com.zentalia.lpmsdeezer.bean

/**
 * The device's Deezer2 account as it reports it ("Result" of its login and user info), with the
 * device it is on.
 */
class DeezerUserInfo {
    /** "Auto_Define" when logged in, "not login" when not */
    var msg: String? = null
    var userId: String? = null
    var userName: String? = null
    var token: String? = null
    var project: String? = null
    var hardware: String? = null
    var firmware: String? = null
    var deviceName: String? = null
    var uuid: String? = null
}
