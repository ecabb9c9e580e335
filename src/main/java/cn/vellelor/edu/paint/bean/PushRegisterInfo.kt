/*
 * Mutable push registration fields that default to zero, empty strings, and a deviceType of -1.
 */
package cn.vellelor.edu.paint.bean

class PushRegisterInfo {
    var isVip = 0
    var loginTime: Long = 0
    var accountId = ""
    var deviceType : Int = -1
    var pushToken = ""
}
