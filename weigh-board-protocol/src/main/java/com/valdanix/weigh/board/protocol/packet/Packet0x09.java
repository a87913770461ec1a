/*
 * Only fixes the packet id "09"; it adds no pack or unpack.
 */
package com.valdanix.weigh.board.protocol.packet;

/**
 * GPS信息
 * 
 * 此功能为自定义，
 * 无固定实体。
 * 
 */
public class Packet0x09 extends PacketWeightBoard {

    public Packet0x09() {
        super("09");
    }
}
