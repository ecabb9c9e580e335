/*
 * Marker interface with no methods; implementing it adds no callbacks.
 */
package cn.welrara.baselib.listener;

public interface OnMiPayListener {
}
