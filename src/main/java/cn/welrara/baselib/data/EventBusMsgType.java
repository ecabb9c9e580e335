package cn.welrara.baselib.data;

/**
 * An empty interface with no constants or methods.
 */
public interface EventBusMsgType {

}
