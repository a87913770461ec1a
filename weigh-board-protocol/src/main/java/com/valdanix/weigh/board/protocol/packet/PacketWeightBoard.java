/*
 * Base for weigh-board command packets; it passes a two-digit hex command code such as "11" to
 * AbstractPacket, and HEADER holds the bytes that Packet0x11 stores as "ac55a55a".
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketWeightBoard extends AbstractPacket {
	private final static Logger logger = LoggerFactory.getLogger(PacketWeightBoard.class);
	// 首标
	public static final byte[] HEADER = new byte[] {(byte)0xAC, 0x55, (byte)0xA5, 0x5A};
	public PacketWeightBoard(String packetId) {
		super(packetId);
	}
}
