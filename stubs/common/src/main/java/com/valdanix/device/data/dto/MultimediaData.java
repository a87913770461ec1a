package com.valdanix.device.data.dto;

/**
 * Stand-in for the maker's multimedia data; nothing here reads its contents.
 */
public class MultimediaData {
}
