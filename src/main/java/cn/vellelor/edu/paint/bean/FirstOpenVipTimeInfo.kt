/*
 * Pairs two mutable Long values, firstOpenTime and onlineTime, in one data record.
 */
package cn.vellelor.edu.paint.bean

data class FirstOpenVipTimeInfo(
        var firstOpenTime: Long, var onlineTime: Long
)
