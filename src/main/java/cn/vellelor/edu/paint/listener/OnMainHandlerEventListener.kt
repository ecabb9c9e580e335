/*
 * Declares a single callback that receives an Android Message to handle.
 */
package cn.vellelor.edu.paint.listener

import android.os.Message

interface OnMainHandlerEventListener {
    fun handleMessage(msg: Message)
}
