/*
 * Marker interface with no methods; because it extends Serializable, every implementer is
 * Serializable too.
 */
package com.mivato.im.bean.bo;

import java.io.Serializable;

public interface IDescription extends Serializable {
}
