package com.valdanix.weigh.board.protocol.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.util.BusinessDataEnumUtil;
import com.valdanix.vehicle.common.WeightAcsSourceEnum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定重称重上传
 *
 */
public class Packet0x03 extends PacketWeightBoard {

    private static final Logger logger = LoggerFactory.getLogger(Packet0x03.class);

    public Packet0x03() {
        super("03");
    }

    /**
     * 报文内容解析
     * 
     **/
    public void unpack(byte[] bytes) {

        // Each record is gross, tare and net weight as three 4-byte little-endian floats.
        ByteBuf byteBuf = Unpooled.wrappedBuffer(bytes);

        List<Map<String, Object>> list = Lists.newArrayList();
        Map<String, Object> map = null;
        int index = 0;
        // The loop stops once fewer than 20 bytes remain, which keeps the last 8 for totalWeight
        // and totalCount, or once what remains is those 8 and one revise weight per record read.
        // For example, 32 bytes give 2 records, and 56 give 3 records with 3 revise weights.
        while (byteBuf.readableBytes() >= 20 && byteBuf.readableBytes() != 8 + 4 * list.size()) {
            map = Maps.newHashMap();
            // Sub-device ids are the record positions counted from "0".
            map.put("subDeviceId", String.valueOf(index++));
            map.put("grossWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
            map.put("tareWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
            map.put("netWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
            list.add(map);
        }

        super.put("acsSource", WeightAcsSourceEnum.WEBOD);
        super.put("totalWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
        super.put("totalCount", byteBuf.readIntLE());
        // Revise weights are matched to records in order, only while 4 bytes remain. Later records
        // get no reviseWeight key.
        for (Map<String, Object> dataMap : list) {
            if (byteBuf.readableBytes() >= 4) {
                dataMap.put("reviseWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
            }
        }
        super.put("dataList", list);
        super.put("businessDataType", BusinessDataEnumUtil
            .joinType(new BusinessDataEnum[] {BusinessDataEnum.VEHICLE_WEIGHT}));

    }
}
