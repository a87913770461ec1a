package com.valdanix.weigh.board.protocol.utils;

/**
 * CRC-16/MODBUS of the frame: initial value 0xFFFF, reflected polynomial 0xA001.
 */
public class Crc16Util {

    public static int getCRC16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
