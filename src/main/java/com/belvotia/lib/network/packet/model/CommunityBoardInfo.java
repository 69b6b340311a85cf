/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.belvotia.lib.network.packet.model;

public class CommunityBoardInfo {
}
