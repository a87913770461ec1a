package com.valdanix.servers;

import com.github.fppt.jedismock.RedisServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.net.InetAddress;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Stand-in for the servers the programs talk to: a Kafka broker, MongoDB and Redis on 127.0.0.1,
 * served in-process by spring-kafka-test, mongo-java-server and jedis-mock. main() serves them on
 * their usual ports for running the programs by hand; the tests start them on their own ports.
 */
public final class LocalServers {

    private LocalServers() {
    }

    public static EmbeddedKafkaBroker kafka(int port) {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1).kafkaPorts(port);
        broker.afterPropertiesSet();
        return broker;
    }

    public static MongoServer mongo(int port) {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        return server;
    }

    public static RedisServer redis(int port) throws IOException {
        RedisServer server = RedisServer.newRedisServer(port, InetAddress.getLoopbackAddress());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        kafka(9092);
        mongo(27017);
        redis(6379);
        System.out.println("Kafka 127.0.0.1:9092, MongoDB 127.0.0.1:27017, Redis 127.0.0.1:6379 ready");
        Thread.currentThread().join();
    }
}
