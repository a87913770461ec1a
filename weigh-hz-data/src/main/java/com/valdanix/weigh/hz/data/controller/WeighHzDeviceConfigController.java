/*
 * Exposes HTTP endpoints under device/data/weigh/hz that forward device configuration saves,
 * lookups, deletions and an empty call to the injected configuration service. Each handler makes
 * one service call and catches any exception, logging it with its stack trace and answering with a
 * failure Result that carries the exception's text, so errors reach the caller as a normal
 * response body.
 */
package com.valdanix.weigh.hz.data.controller;

import com.valdanix.dto.Result;
import com.valdanix.weigh.hz.common.service.WeighHzDataDeviceConfigService;
import com.valdanix.weigh.hz.dto.WeighHzDeviceConfigDto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/weigh/hz")
public class WeighHzDeviceConfigController {

    private static final Logger LOGGER = LoggerFactory.getLogger(WeighHzDeviceConfigController.class);

    @Autowired
    private WeighHzDataDeviceConfigService configService;

    /**
     * The body is read as a JSON array, and the whole list goes to the service in one call.
     */
    @PostMapping("save")
    public Result<?> save(@RequestBody List<WeighHzDeviceConfigDto> list){
        try {
            this.configService.save(list);
            return Result.newSuccess();
        }catch (Exception e){
            LOGGER.error(e.toString(),e);
            return Result.newFaild(e.toString());
        }
    }

    /**
     * With no annotation, deviceId binds to the request parameter of that name; if the parameter
     * is absent it arrives as null and is passed on unchanged.
     */
    @GetMapping("get")
    public Result<?> get(String deviceId){
        try {
            WeighHzDeviceConfigDto dto = this.configService.get(deviceId);
            return Result.newSuccess(dto);
        }catch (Exception e){
            LOGGER.error(e.toString(),e);
            return Result.newFaild(e.toString());
        }
    }

    @PostMapping("delete")
    public Result<?> delete(String deviceId){
        try {
            this.configService.delete(deviceId);
            return Result.newSuccess();
        }catch (Exception e){
            LOGGER.error(e.toString(),e);
            return Result.newFaild(e.toString());
        }
    }


    /**
     * Takes no input, so no device id reaches the service here.
     */
    @PostMapping("empty")
    public Result<?> empty(){
        try {
            this.configService.empty();
            return Result.newSuccess();
        }catch (Exception e){
            LOGGER.error(e.toString(),e);
            return Result.newFaild(e.toString());
        }
    }

}
