package com.valdanix.device.upgrade.data.dto;

/**
 * Stand-in for the maker's firmware record: where the image is kept and its size in bytes.
 */
public class DeviceFirmwareDto {

    private final String fileId;

    private final Long size;

    public DeviceFirmwareDto(String fileId, Long size) {
        this.fileId = fileId;
        this.size = size;
    }

    public String getFileId() {
        return fileId;
    }

    public Long getSize() {
        return size;
    }
}
