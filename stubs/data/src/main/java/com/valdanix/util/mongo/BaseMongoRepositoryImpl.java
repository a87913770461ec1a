package com.valdanix.util.mongo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;

/**
 * Stand-in for the maker's MongoDB repository base: the implementation behind every Mongo
 * repository of the program.
 */
public class BaseMongoRepositoryImpl<T, ID> extends SimpleMongoRepository<T, ID> implements BaseMongoRepository<T, ID> {

    private final MongoEntityInformation<T, ID> entityInformation;

    private final MongoOperations mongoOperations;

    public BaseMongoRepositoryImpl(MongoEntityInformation<T, ID> entityInformation, MongoOperations mongoOperations) {
        super(entityInformation, mongoOperations);
        this.entityInformation = entityInformation;
        this.mongoOperations = mongoOperations;
    }

    @Override
    public Page<T> find(Query query, Pageable pageable) {
        long total = mongoOperations.count(query, entityInformation.getJavaType());
        return new PageImpl<>(mongoOperations.find(Query.of(query).with(pageable), entityInformation.getJavaType()),
            pageable, total);
    }
}
