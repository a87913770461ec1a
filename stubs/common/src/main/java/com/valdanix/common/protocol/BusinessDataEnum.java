package com.valdanix.common.protocol;

/**
 * Stand-in for the maker's business data types.
 */
public enum BusinessDataEnum {
    VEHICLE_WEIGHT, VEHICLE_WEIGHT_STATUS, VEHICLE_RFID, VEHICLE_RFID_WEIGHT, VEHICLE_GPS
}
