/*
 * Pushes firmware to weigh boards in 800-byte packets, one packet per round trip. gotoUpgrade
 * fetches the firmware for the requested type and version, caches its bytes under the version, and
 * sends packet 1 to each connected device, caching that device's progress under its ID. When a
 * device reports success, processUpgradeResponse advances its counter and sends the next slice
 * from the cached firmware. It stops once the counter passes the total or the device reports
 * failure.
 */
package com.valdanix.weigh.board.data.imp.service;

import com.google.common.collect.Maps;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.MultiDeviceUpgradeDto;
import com.valdanix.device.upgrade.data.service.IDeviceUpgradeService;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dms.ui.IDmsFeignClient;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.weigh.board.common.dto.UpgradeDto;

import java.util.Base64;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UpgradeService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeService.class);

    @Autowired
    private IDeviceUpgradeService deviceUpgradeService;

    @Autowired
    private IDmsFeignClient dmsFeignClient;

    @Autowired
    private ICentralCacheService ccs;

    /**
     * Firmware bytes are keyed by version alone, so devices upgrading to the same version share
     * one cache entry.
     */
    private static final String PACKET_KEY_PREFIX = "webod_upgrade_";

    private static final String VERSION_KEY_PREFIX = "webod_version_";

    private static final Integer PACKET_LENGTH = 800;

    public void gotoUpgrade(MultiDeviceUpgradeDto multiDto) throws Exception {
        String deviceType = multiDto.getDeviceType();
        // Only the WEBOD device type is accepted; anything else fails before any firmware is
        // fetched.
        if (!deviceType.equals("WEBOD")) {
            throw new IllegalStateException("deviceType wrong");
        }
        String fwVersion = multiDto.getFwVersion();
        DeviceFirmwareDto fw = deviceUpgradeService.getByDeviceTypeAndFwVersion(deviceType, fwVersion).getRet();
        if (fw == null) {
            String msg = "no firmware for deviceType[%s], version[%s]";
            msg = String.format(msg, deviceType, fwVersion);
            log.error(msg);
            throw new IllegalStateException(msg);
        }
        // The file comes back as a Base64 string. A null result is treated as a download timeout,
        // while malformed Base64 makes the decoder throw IllegalArgumentException.
        String base64Str = deviceUpgradeService.getAllBytes(fw.getFileId(), fw.getSize().intValue()).getRet();
        byte[] buff = base64Str == null ? null : Base64.getDecoder().decode(base64Str);

        if (buff==null){
            throw new Exception("download file time out");
        }

        // Cached for 3600 s. Every later packet is cut from this entry, so the upgrade depends on
        // it still being present.
        ccs.putObjectWithExpireTime(PACKET_KEY_PREFIX + multiDto.getFwVersion(), buff, 3600L);

        for (String deviceId : multiDto.getDeviceCodeList()) {
            DeviceStatus deviceStatus = dmsFeignClient.getDeviceStatus(deviceId).getRet();
            if (!deviceStatus.isConnected()) {
                log.info("device [{}] is offline", deviceId);
                continue;
            }
            // Ceiling division: 2000 bytes gives 2 full packets plus a 400-byte remainder, so
            // totalPacket is 3.
            int totalPacket = buff.length / PACKET_LENGTH;
            if (buff.length % PACKET_LENGTH != 0) {
                totalPacket++;
            }
            UpgradeDto upgradeDto = new UpgradeDto(multiDto.getFwVersion(),1,totalPacket);
            sendMsg(deviceId, upgradeDto,buff);
        }
    }

    /**
     * Called for reply code 12. The device key is rebuilt as source type plus source ID, which
     * must equal the ID used in gotoUpgrade for the progress entry to be found.
     */
    public void processUpgradeResponse(IMsg msg) {
        String deviceId = msg.getSourceDeviceType()+msg.getSourceDeviceId();
        if (Integer.valueOf(String.valueOf(msg.getParams().get("resultCode"))) != 0) {
            log.error("device [{}] upgrade fail", deviceId);
            return;
        }
        UpgradeDto upgradeDto = ccs.getObject(VERSION_KEY_PREFIX + deviceId,UpgradeDto.class);
        if (upgradeDto == null) {
            log.error("device [{}] has no upgrade in progress", deviceId);
            return;
        }
        // With 3 packets, a success for packet 3 raises the counter to 4, past the total, so
        // nothing more is sent and the entry is left to expire.
        upgradeDto.setPacketNum(upgradeDto.getPacketNum()+1);
        if (upgradeDto.getPacketNum() > upgradeDto.getTotalPacket()) {
            log.error("device [{}] upgrade finished", deviceId);
            return;
        }
        // The next slice is cut from the cached firmware, which is read back as a string and
        // Base64-decoded first.
        String base64Str = ccs.getObject(PACKET_KEY_PREFIX + upgradeDto.getVersion(),String.class);
        sendMsg(deviceId, upgradeDto,Base64.getDecoder().decode(base64Str));
    }

    private void sendMsg(String deviceId, UpgradeDto upgradeDto,byte[] buff) {
        // Progress per device lives for 600 s. A reply arriving later finds no state and ends there.
        ccs.putObjectWithExpireTime(VERSION_KEY_PREFIX + deviceId, upgradeDto, 600L);
        DeviceMsg sendMsg = DeviceMsg.newMsgFromCloud();
        // Splits the device key after five characters: the first five become the target type and
        // the rest the target ID.
        sendMsg.setTargetDeviceType(deviceId.substring(0,5));
        sendMsg.setTargetDeviceId(deviceId.substring(5));
        sendMsg.setMsgCode("11");
        Map<String,Object> paramMap = Maps.newHashMap();
        // Packet numbers start at 1. For packet 3 of 2000 bytes, start is 1600 and the length is
        // min(800, 400) = 400, so the last slice is shorter.
        int start = (upgradeDto.getPacketNum() - 1) * PACKET_LENGTH;
        int packetLength = Math.min(PACKET_LENGTH, buff.length - start);
        byte[] groupBytes = new byte[packetLength];
        System.arraycopy(buff, start, groupBytes, 0, packetLength);
        paramMap.put("totalPacket",upgradeDto.getTotalPacket());
        paramMap.put("currentPacket",upgradeDto.getPacketNum());
        paramMap.put("packetBytes",ByteUtil.bytesToHexString(groupBytes));
        sendMsg.setParams(paramMap);
        dmsFeignClient.sendMsg(sendMsg);
    }
}
