/*
 * Defines one operation that takes a MultimediaData value and returns a MultimediaData result.
 */
package com.valdanix.weigh.data;

import com.valdanix.device.data.dto.MultimediaData;

public interface IMultimediaProcessService {
	/**
	 * 处理多媒体数据
	 */
	MultimediaData process(MultimediaData multimediaData);
}
