package com.valdanix.device.upgrade.data.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.dto.Result;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's firmware store: images are files named deviceType_fwVersion.bin in the
 * folder set by firmware.dir.
 */
@Service
public class FolderDeviceUpgradeService implements IDeviceUpgradeService {

    @Value("${firmware.dir}")
    private String firmwareDir;

    @Override
    public Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(String deviceType, String fwVersion) {
        Path file = Paths.get(firmwareDir, deviceType + "_" + fwVersion + ".bin");
        if (!Files.isRegularFile(file)) {
            return Result.newSuccess();
        }
        return Result.newSuccess(new DeviceFirmwareDto(file.getFileName().toString(), file.toFile().length()));
    }

    @Override
    public Result<String> getAllBytes(String fileId, int size) {
        try {
            return Result.newSuccess(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(firmwareDir, fileId))));
        } catch (IOException e) {
            return Result.newFaild(e.toString());
        }
    }
}
