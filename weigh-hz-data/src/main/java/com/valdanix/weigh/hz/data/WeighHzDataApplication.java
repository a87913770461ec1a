/*
 * Starts the weighing device data service by handing this class, annotated with VortexApplication,
 * to Spring Boot.
 */
package com.valdanix.weigh.hz.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

/**
 * 称重设备数据服务
 *
 */
@VortexApplication
public class WeighHzDataApplication {

    public static void main(String[] args) {
        SpringApplication.run(WeighHzDataApplication.class, args);
    }


}
