/*
 * Empty class with no fields, constructors or methods.
 */
package com.mivato.im.bean.bo;

public class DraftDesc {
}
