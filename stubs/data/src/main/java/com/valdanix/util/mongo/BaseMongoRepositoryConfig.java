package com.valdanix.util.mongo;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

/**
 * Stand-in for the maker's MongoDB set-up: repositories under com.valdanix are built on
 * BaseMongoRepositoryImpl.
 */
@Configuration
@EnableMongoRepositories(basePackages = "com.valdanix", repositoryBaseClass = BaseMongoRepositoryImpl.class)
public class BaseMongoRepositoryConfig {
}
