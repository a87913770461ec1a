/*
 * Reads a weighing report into the packet map: a weigh number, a GPS fix, the totals, and a list
 * of per-sensor records, each with four weights and an optional RFID tag. The GPS values go into a
 * one-element list under dataContent and the records go under dataList. The fixed part is 24
 * bytes, and each record adds 17 bytes plus its tag.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.util.BusinessDataEnumUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

/**
 * 称重数据
 * 
 */
public class Packet0x0B extends PacketWeightBoard {
    
    public Packet0x0B() {
        super("0B");
    }
    
    public void unpack(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        
        long weighNo = buf.readUnsignedIntLE();
        super.put("weightNo", weighNo);
        
        // readByte is signed, so only 1 to 127 mark the fix as valid; 0 and 128 to 255 read as
        // invalid.
        boolean valid = buf.readByte() > 0;
        
        Map<String, Object> gpsParamMap = Maps.newHashMap();
        gpsParamMap.put("gpsValid", valid);
        byte[] temp = new byte[1];
        buf.readBytes(temp);
        // Each hemisphere is one ASCII byte. S and W make the following latitude and longitude
        // negative; any other letter keeps them positive.
        boolean isSouth = ByteUtil.getAsciiString(temp).equals("S");
        buf.readBytes(temp);
        boolean isWest = ByteUtil.getAsciiString(temp).equals("W");
        float lat = Float.intBitsToFloat(buf.readIntLE());
        gpsParamMap.put("gps_latitude", isSouth ? -lat : lat);
        float lng = Float.intBitsToFloat(buf.readIntLE());
        gpsParamMap.put("gps_longitude", isWest ? -lng : lng);
        
        super.put("totalWeight", Float.intBitsToFloat(buf.readIntLE()));
        super.put("totalCount", buf.readUnsignedIntLE());
        
        // The record count ranges from 0 to 255. For example, one record with an 8-byte tag makes
        // a 24 + 17 + 8 = 49-byte body.
        short weightCnt = buf.readUnsignedByte();
        List<Map<String, Object>> list = Lists.newArrayList();
        Map<String, Object> map = null;
        int index = 0;
        while(weightCnt > index){
            map = Maps.newHashMap();
            map.put("subDeviceId", String.valueOf(index++));
            map.put("grossWeight", Float.intBitsToFloat(buf.readIntLE()));
            map.put("tareWeight", Float.intBitsToFloat(buf.readIntLE()));
            map.put("netWeight", Float.intBitsToFloat(buf.readIntLE()));
            map.put("reviseWeight", Float.intBitsToFloat(buf.readIntLE()));
            // The tag length is a signed byte, and only a positive length reads the tag. The tag
            // is stored as one hex string with num set to 1.
            int rfidLength = buf.readByte();
            
            if(rfidLength > 0 ){
                temp=new byte[rfidLength];
                buf.readBytes(temp);
                map.put("num", 1);
                map.put("epsIdList", Lists.newArrayList(ByteUtil.bytesToHexString(temp)));
            }
            list.add(map);
        }
        super.put("dataList", list);
        
        List<Map<String, Object>> gpsParamMapList = Lists.newArrayList();
        gpsParamMapList.add(gpsParamMap);
        super.put("dataContent", gpsParamMapList);
        
        String businessDataTypes = BusinessDataEnumUtil
                .joinType(new BusinessDataEnum[] { BusinessDataEnum.VEHICLE_WEIGHT,
                        BusinessDataEnum.VEHICLE_RFID,
                        BusinessDataEnum.VEHICLE_RFID_WEIGHT });
        super.put("businessDataType", businessDataTypes);
    }
}
