/*
 * Keeps weighbridge device configurations in the central cache, one entry per device under the key
 * prefix followed by the device id. save writes a batch of entries, get and delete act on one
 * device's key, and empty removes every key that carries the prefix.
 */
package com.valdanix.weigh.hz.common.service;

import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.weigh.hz.dto.WeighHzDeviceConfigDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 电子地磅设备配置缓存服务
 */
@Service
public class WeighHzDataDeviceConfigService{
    //设备配置缓存键前缀
    public static final String CCS_KEY = "WTHZX:CONFIG:";
    @Autowired
    private ICentralCacheService ccs;
    public void save(List<WeighHzDeviceConfigDto> list){
        // A null or empty list returns without touching the cache.
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        for (WeighHzDeviceConfigDto dto:list) {
            // Two entries with the same device id, such as "A", both write to key
            // "WTHZX:CONFIG:A".
            ccs.putObject(CCS_KEY+dto.getDeviceId(),dto);
        }
    }



    public WeighHzDeviceConfigDto get(String deviceId) {
        return ccs.getObject(CCS_KEY+deviceId,WeighHzDeviceConfigDto.class);
    }

    public void delete(String deviceId) {
        ccs.removeObject(CCS_KEY+deviceId);
    }

    public void empty() {
        // Every key written by save starts with this prefix, so this removes all device
        // configurations.
        ccs.removeObjectsByPrefix(CCS_KEY);
    }


}
