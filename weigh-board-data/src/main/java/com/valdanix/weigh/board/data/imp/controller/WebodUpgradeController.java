/*
 * Accepts a JSON upgrade request by POST and starts a firmware upgrade through UpgradeService.
 * Success means the firmware was cached and packet 1 went to each connected device; offline
 * devices are skipped, and later packets follow device replies rather than this call.
 */
package com.valdanix.weigh.board.data.imp.controller;

import com.valdanix.device.upgrade.data.dto.MultiDeviceUpgradeDto;
import com.valdanix.dto.Result;
import com.valdanix.weigh.board.data.imp.service.UpgradeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/data/weigh/board/upgrade")
public class WebodUpgradeController {

    @Autowired
    private UpgradeService upgradeService;

    @PostMapping("/gotoUpgrade")
    public Result<?> gotoUpgrade(@RequestBody MultiDeviceUpgradeDto dto){
        try {
            upgradeService.gotoUpgrade(dto);
        } catch (Exception e) {
            return Result.newFaild(e.getMessage());
        }
        return Result.newSuccess();
    }
}
