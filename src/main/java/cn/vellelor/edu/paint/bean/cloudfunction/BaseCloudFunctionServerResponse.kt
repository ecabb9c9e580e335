/*
 * Generic wrapper for a cloud function reply, holding a status code, optional payload and message.
 */
package cn.vellelor.edu.paint.bean.cloudfunction

class BaseCloudFunctionServerResponse<T> {
    var code: Int = -1
    var data: T? = null
    var msg: String = "Unknow error"
}
