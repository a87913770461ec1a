/*
 * Handles device messages from Kafka and backs the alarm query. Each JSON message is unwrapped
 * into an IMsg and dispatched by message code. Alarms are stored in MongoDB and upgrade
 * acknowledgements go to UpgradeService. Revise-related codes read or clear the JPA revise rows
 * and may send replies through the DMS client. Revise rows are keyed by the bare source device ID,
 * while alarms and upgrade state use source type plus ID.
 */
package com.valdanix.weigh.board.data.imp.service;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.device.util.bean.Utils;
import com.valdanix.dms.ui.IDmsFeignClient;
import com.valdanix.dto.QueryResult;
import com.valdanix.weigh.board.data.imp.dao.AlarmDataDao;
import com.valdanix.weigh.board.data.imp.dao.DeviceReviseDao;
import com.valdanix.weigh.board.data.imp.dto.AlarmDataDto;
import com.valdanix.weigh.board.data.imp.model.AlarmData;
import com.valdanix.weigh.board.data.imp.model.DeviceReviseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息处理类
 */
@Service
public class WeighBoardDataService {

    @Autowired
    private IDmsFeignClient dmsFeignClient;

    @Autowired
    DeviceReviseDao deviceReviseDao;

    @Autowired
    AlarmDataDao alarmDataDao;

    @Autowired
    private UpgradeService upgradeService;


    private static final Logger LOGGER = LoggerFactory.getLogger(WeighBoardDataService.class);

    /**
     * A parse failure, a null wrapper or a null inner message drops the message after logging.
     * Exceptions from handling are logged, not rethrown to the Kafka receiver.
     */
    public void handleMessage(String topic, String jsonMsg) {
        LOGGER.info("received published msg.  topic:{}\n{}", topic, jsonMsg);

        CacheMsgWrap wrap;
        try {
            wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        } catch (Exception e) {
            wrap = null;
        }
        if (wrap == null) {
            LOGGER.error("received msg is not CacheMsgWrap type");
            return;
        }

        // 数据处理
        IMsg msg = wrap.getMsg();
        if (msg == null) {
            LOGGER.error("received DeviceMessage is null");
            return;
        }

        try {
            responseMsg(msg);

        }catch (Exception e){
            LOGGER.error(e.getMessage(),e);
        }

    }

    /**
     * A blank code, or any code other than the five below, is ignored.
     */
    private void responseMsg(IMsg msg) {
        String msgCode = msg.getMsgCode();
        if(StringUtils.isBlank(msgCode)){
            return;
        }

        switch (msgCode){
            // 0D stores an alarm and 12 advances an upgrade. 10 handles the reply to the revise
            // command, 07 sends stored revise values as code 0F, and 03 replies with code 04 only
            // on the last item.
            case "0D":
                processAlarm(msg);
                break;
            case "12":
                upgradeService.processUpgradeResponse(msg);
                break;
            case "10":
                processReviseResponse(msg);
                break;
            case "07":
                sendWeightReviseMsg(msg);
                break;
            case "03":
                //是否是最后一个子设备，构造通用指令，设备下发地磅配置时修正量字段查询
                Object isLast=msg.get("IS_LAST_ITEM");
                // The flag is read through toString, so Boolean true and the string "true" in any
                // case both qualify; an absent flag means no reply.
                if (isLast!=null&&Boolean.parseBoolean(isLast.toString())){
                    buildResponseMsg(msg);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 地磅填写设置重量修正值指令回复
     */
    @Transactional
    void processReviseResponse(IMsg msg){
        // Uses the bare source device ID as the device code. On resultCode 0 all of that device's
        // revise rows are deleted, and any other code keeps them. A missing resultCode throws,
        // which handleMessage logs.
        String deviceCode=msg.getSourceDeviceId();
        int result=Integer.valueOf(msg.getParams().get("resultCode").toString());
        if (result==0){
            LOGGER.info("device [{}] set revise success", deviceCode);
            deviceReviseDao.deleteByDeviceCode(deviceCode);
        }
    }

    /**
     ***************************************** 设备主动上报消息 告警  ****************************************
     */
    private void processAlarm(IMsg msg) {
        // The device ID is source type plus source ID, the same form callers must pass to
        // findAlarm.
        AlarmData alarmData=new AlarmData();
        alarmData.setDeviceId(msg.getSourceDeviceType()+msg.getSourceDeviceId());
        Map<String,Object> map=msg.getParams();
        // A missing alarmCode or alarmMsg is stored as the text "null". The time must parse as a
        // long, or the message is dropped with a logged exception.
        alarmData.setAlarmCode(String.valueOf(map.get("alarmCode")));
        alarmData.setAlarmMsg(String.valueOf(map.get("alarmMsg")));
        alarmData.setTime(Long.parseLong(String.valueOf(map.get("time"))));
        alarmDataDao.save(alarmData);
    }
    /**
     ****************************************** 设备主动上报消息 终 ********************************************
     */

    /*
    发送修正值指令
     */
    private void sendWeightReviseMsg(IMsg msg) {

        // Reads rows for sub-device IDs "0", "1" and so on until the first missing one, so rows 0,
        // 1 and 3 yield only the values for 0 and 1.
        List<Float> list= Lists.newLinkedList();
        int index=0;
        while (true){
            DeviceReviseModel deviceReviseModel = deviceReviseDao.findByDeviceCodeAndSubDeviceId(msg.getSourceDeviceId(),String.valueOf(index));
            if (deviceReviseModel==null){
                break;
            }
            list.add(deviceReviseModel.getDeviceReviseValue());
            index++;
        }
        if (list.size()>0){
            DeviceMsg res = DeviceMsg.newMsgFromCloud();
            res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());
            res.setMsgCode("0F");
            Map<String, Object> resBody = new HashMap<>(1);
            resBody.put("reviceWeightList",list);
            if (!Strings.isNullOrEmpty(res.getMsgCode())) {
                // The reply copies every parameter of the incoming message, then adds the list
                // under reviceWeightList, replacing any incoming key of that name.
                res.getParams().putAll(msg.getParams());
                res.getParams().putAll(resBody);
                try {
                    dmsFeignClient.sendMsg(res);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
                LOGGER.info("dms sendMsg[{}],data:{} ", JSON.toJSON(res));
            }
        }else {
            LOGGER.info("device[{}] no revise config",msg.getSourceDeviceId());
        }
    }
    /**
     * Replies with code 04 and resultCode 0, overriding same-named parameters copied from the
     * incoming message. Send errors are only logged.
     */
    private void buildResponseMsg(IMsg msg) {
        DeviceMsg res = DeviceMsg.newMsgFromCloud();
        res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        res.setMsgCode("04");
        Map<String, Object> resBody = new HashMap<>(10);
        resBody.put("resultCode",0);
        // Reply code 04 carries at most two revise values. A missing row, or a board with one
        // sub-device, yields null for that position.
        List<Float> list=deviceReviseData(msg);
        resBody.put("reviseWeight1", list.get(0));
        resBody.put("reviseWeight2", list.size() > 1 ? list.get(1) : null);

        // subDeviceId must be a String parameter; it is cast here and parsed as an integer in
        // deviceReviseData.
        String subDeviceId = (String)msg.get("subDeviceId");
        LOGGER.info("buildResponseMsg[{}],data:{} ", subDeviceId, JSON.toJSON(resBody));
        if (!Strings.isNullOrEmpty(res.getMsgCode())) {
            res.getParams().putAll(msg.getParams());
            res.getParams().putAll(resBody);
            try {
                dmsFeignClient.sendMsg(res);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
            LOGGER.info("dms sendMsg[{}],data:{} ", subDeviceId, JSON.toJSON(res));
        }
    }
    private List<Float> deviceReviseData(IMsg msg) {
        String deviceId=msg.getSourceDeviceId();
        List<Float> list=new ArrayList<>();

        String subDeviceId = (String)msg.get("subDeviceId");

        // 应答只携带 reviseWeight1 与 reviseWeight2 两个修正值
        int lastIndex = Math.min(Integer.parseInt(subDeviceId), 1);
        // Reads indexes 0 through min(subDeviceId, 1): "0" reads only row 0, while "1" or "5" read
        // rows 0 and 1. A missing row adds null, keeping positions aligned. A non-numeric ID
        // throws NumberFormatException.
        for (int index=0;index<=lastIndex;index=index+1){
            DeviceReviseModel deviceReviseModel = deviceReviseDao.findByDeviceCodeAndSubDeviceId(deviceId,String.valueOf(index));
            list.add((deviceReviseModel == null) ? null : deviceReviseModel.getDeviceReviseValue());
        }

        return list;
    }

    /**
     * Paging and time span are checked by Utils first. The time filter is strict at both ends, so
     * alarms at exactly startTime or endTime are excluded; pageIndex is zero-based as in
     * PageRequest.
     */
    public QueryResult<AlarmDataDto> findAlarm(String deviceId,long startTime,long endTime,int pageIndex,int pageSize) {
        Utils.checkPageParam(pageIndex, pageSize);
        Utils.checkDateSpanParams(startTime, endTime);
        Query query = new Query(Criteria.where("deviceId").is(deviceId));
        query.addCriteria(Criteria.where("time").gt(startTime).lt(endTime));
        Page<AlarmData> page=alarmDataDao.find(query,PageRequest.of(pageIndex,pageSize));
        List<AlarmDataDto> lists= Lists.newArrayList();
        for (AlarmData alarmData:page.getContent()){
            AlarmDataDto alarmDataDto=new AlarmDataDto();
            // Fields are copied by matching property names. The total is the full match count
            // across all pages, not the size of this page.
            BeanUtils.copyProperties(alarmData,alarmDataDto);
            lists.add(alarmDataDto);
        }
        QueryResult<AlarmDataDto> queryResult=new QueryResult<>(lists,page.getTotalElements());
        return queryResult;
    }
}
