package com.valdanix.vehicle.common;

/**
 * Stand-in for the maker's weight data sources.
 */
public enum WeightAcsSourceEnum {
    WEBOD
}
