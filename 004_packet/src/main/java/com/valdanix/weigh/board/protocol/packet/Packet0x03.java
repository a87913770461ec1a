package com.valdanix.weigh.board.protocol.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.common.util.BusinessDataEnumUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 空重称重数据上报
 */
public class Packet0x03 extends PacketWeightBoard {
	private static final Logger logger = LoggerFactory.getLogger(Packet0x03.class);

	public Packet0x03() {
		super("03");
	}

	@Override
	public void unpack(byte[] bytes) {
		ByteBuf byteBuf = Unpooled.wrappedBuffer(bytes);
		// 分车次的数据
		List<Map<String, Object>> list = Lists.newArrayList();
		Map<String, Object> map = null;
		// 不能确定有多少车次,取决于字节数组的长度
		while (byteBuf.readableBytes() >= 20) {
			map = Maps.newHashMap();
			// Weights are little-endian IEEE floats, so the raw int bits are reinterpreted rather
			// than converted.
			map.put("grossWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
			map.put("tareWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
			map.put("netWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
			list.add(map);
		}
		// 总重
		super.put("dataList", list);
		// Fewer than 8 bytes left here makes readIntLE throw.
		super.put("totalWeight", Float.intBitsToFloat(byteBuf.readIntLE()));
		super.put("totalCount", byteBuf.readIntLE());
		
		super.put("businessDataType",
				BusinessDataEnumUtil.joinType(new BusinessDataEnum[]{BusinessDataEnum.VEHICLE_WEIGHT}));
	}

}
