package com.valdanix.device.util.bean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the maker's bean helper: copies each element's properties into a new instance.
 */
public final class BeanUtil {

    private BeanUtil() {
    }

    public static <T> List<T> copy(List<?> sources, Class<T> type) throws ReflectiveOperationException {
        List<T> copies = new ArrayList<>(sources.size());
        for (Object source : sources) {
            T copy = type.getDeclaredConstructor().newInstance();
            BeanUtils.copyProperties(source, copy);
            copies.add(copy);
        }
        return copies;
    }
}
