/*
 * MongoDB repository for AlarmData documents with String IDs, used to save and page alarms.
 */
package com.valdanix.weigh.board.data.imp.dao;

import com.valdanix.util.mongo.BaseMongoRepository;
import com.valdanix.weigh.board.data.imp.model.AlarmData;

public interface AlarmDataDao extends BaseMongoRepository<AlarmData, String> {

}
