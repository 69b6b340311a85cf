/*
 * Null-tolerant checks on item type codes, lists, arrays and vararg values, all built on isNull.
 * The item type checks return false for null and otherwise compare case-insensitively with one
 * fixed code, so "c" counts as class type.
 */
package com.belvotia.app.sssd.utils

object StringUtils {

    /**
     * 상품 구분값 class(Class) isItemTypeClass
     */
    @JvmStatic
    fun isItemTypeClass(itemType:String?): Boolean{
        if (isNull(itemType)) {
            return false;
        }
        return itemType.equals("C", true);
    }

    /**
     * 상품 구분값 store(Class) isItemTypeStore
     */
    @JvmStatic
    fun isItemTypeStore(itemType:String?): Boolean{
        if (isNull(itemType)) {
            return false;
        }
        return itemType.equals("S", true);
    }

    /**
     * 상품 구분값 NAP(Class) isItemTypeNA
     */
    @JvmStatic
    fun isItemTypeNA(itemType:String?): Boolean{
        if (isNull(itemType)) {
            return false;
        }
        return itemType.equals("NAP", true);
    }

    /**
     * 상품 구분값 Commerce(Class) isItemTypeCommerce
     */
    @JvmStatic
    fun isItemTypeCommerce(itemType:String?): Boolean{
        if (isNull(itemType)) {
            return false;
        }
        return itemType.equals("P", true);
    }

    /**
     * 값이 null 인지 체크
     */
    @JvmStatic
    fun isNullList(objects: List<*>?): Boolean {
        // Null and empty both count as empty: null gives true, emptyList() gives true, listOf(1)
        // gives false.
        if (isNull(objects)) {
            return true
        }
        return objects!!.isEmpty()
    }

    /**
     * 값이 null 인지 체크
     */
    @JvmStatic
    fun isNullList(objects: Array<Any?>): Boolean {
        // The result comes down to whether the array has no elements.
        if (isNull(objects)) {
            return true
        }
        return objects.isEmpty()
    }

    /**
     * 값이 null ! 체크
     */
    @JvmStatic
    fun isNotNullList(objects: Array<Any?>?): Boolean {
        // Inverse of isNullList: null gives false, and an array with at least one element gives
        // true.
        if (isNull(objects)) {
            return false
        }
        return objects!!.isNotEmpty()
    }

    /**
     * 값이 null 인지 체크
     */
    @JvmStatic
    fun isStringNull(vararg str: String?): Boolean {
        // Stops at the first null and returns true; with no arguments the loop never runs and the
        // result is false.
        for (s in str) {
            if (s == null) {
                return true
            }
        }
        return false;
    }

    @JvmStatic
    fun isIntegerNull(vararg integer: Int?): Boolean {
        // Same rule for Ints: isIntegerNull(1, null) is true, and isIntegerNull() is false.
        for (i in integer) {
            if (i == null) {
                return true
            }
        }
        return false;
    }

    @JvmStatic
    fun isAnyNull(vararg any: Any?): Boolean {
        // Same rule for any type: a vararg of mixed values is true as soon as one of them is null.
        for (a in any) {
            if (a == null) {
                return true
            }
        }
        return false;
    }

    /**
     * 값이 null 이 아닌지 체크
     */
    @JvmStatic
    fun isNotNull(any: Any?): Boolean{
        return any!=null
    }

    /**
     * 값이 null 인지 체크
     */
    @JvmStatic
    fun isNull(any: Any?): Boolean{
        return any==null
    }

}
