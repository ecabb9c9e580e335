/*
 * Declares an empty interface with no members, so implementers need no methods.
 */
package cn.vellelor.edu.paint.listener

interface OnFullInsertAdListener
