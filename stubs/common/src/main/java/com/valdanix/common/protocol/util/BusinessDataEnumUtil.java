package com.valdanix.common.protocol.util;

import com.valdanix.common.protocol.BusinessDataEnum;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Stand-in for the maker's business data type helper.
 */
public final class BusinessDataEnumUtil {

    private BusinessDataEnumUtil() {
    }

    public static String joinType(BusinessDataEnum[] types) {
        return Arrays.stream(types).map(Enum::name).collect(Collectors.joining(","));
    }
}
