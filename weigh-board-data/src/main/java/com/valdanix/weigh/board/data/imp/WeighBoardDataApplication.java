package com.valdanix.weigh.board.data.imp;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;

/**
 * Scanning all of com.valdanix picks up beans from shared com.valdanix libraries, not just this
 * package.
 */
@SpringBootApplication(scanBasePackages = "com.valdanix")
@EnableEurekaClient
public class WeighBoardDataApplication {
	public static void main(String[] args) {
		SpringApplication.run(WeighBoardDataApplication.class, args);
	}
}
