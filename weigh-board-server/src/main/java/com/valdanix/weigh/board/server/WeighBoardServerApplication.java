/*
 * Starts the Spring context, then fetches the Server bean and starts it, so listening begins only
 * after all beans are wired.
 */
package com.valdanix.weigh.board.server;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;

@VortexApplication
public class WeighBoardServerApplication {
	public static void main(String[] args) {
		ApplicationContext ctx =  SpringApplication.run(WeighBoardServerApplication.class, args);
		Server server = ctx.getBean(Server.class);
		server.start();
	}
}
