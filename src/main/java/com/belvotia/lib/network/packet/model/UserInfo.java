/*
 * Empty serializable type with no fields, so an instance carries nothing beyond its type.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
}
