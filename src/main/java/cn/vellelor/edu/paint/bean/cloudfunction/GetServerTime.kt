package cn.vellelor.edu.paint.bean.cloudfunction

/**
 * 获取云端服务器时间
 */
class GetServerTime {
}
