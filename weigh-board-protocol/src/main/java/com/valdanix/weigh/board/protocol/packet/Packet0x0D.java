/*
 * Reads an alarm report: a signed code byte, then extra fields that depend on the code, and stores
 * a readable message in alarmMsg.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 告警和异常信息
 *
 */
public class Packet0x0D extends PacketWeightBoard {

    public Packet0x0D() {
        super("0D");
    }

    public void unpack(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        int alarmCode = buf.readByte();
        super.put("alarmCode", alarmCode);
        
        /**
         * 1:故障传感器，2:开关量，3:电池电量低，4:存储空间满
         */
        StringBuffer sb=new StringBuffer();
        // Code 1 reads a sensor number byte and a float reading, and code 2 reads a switch number
        // byte. Codes 3 and 4 read nothing, and any other code leaves alarmMsg as an empty string.
        if(alarmCode==1){
            int sensorNo = buf.readByte();
            float sensorVal = Float.intBitsToFloat(buf.readIntLE());
            sb.append("传感器故障,").append("故障传感器号:").append(sensorNo).append(",数值:").append(sensorVal);
        }else if(alarmCode==2){
            sb.append("接近故障,").append("开关号:").append(buf.readByte());
        }else if(alarmCode==3){
            sb.append("电池电量低");
        }else if(alarmCode==4){
            sb.append("存储空间满");
        }
        
        
        super.put("alarmMsg", sb.toString());
    }
}
